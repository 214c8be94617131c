/*
 * Lists video MediaModel items as item_spx rows. Each row shows a Glide-loaded image from the item
 * path, the item name, and its duration and size after fixed labels.
 */
package com.lu.lu.ping.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lu.lu.ping.R;
import com.lu.lu.ping.entity.MediaModel;

import java.util.List;

public class WdAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public WdAdapter(List<MediaModel> data) {
        super(R.layout.item_spx, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_sp));
        helper.setText(R.id.tv_name, item.getName());
        // Duration and size are shown exactly as the getters return them, with no formatting here.
        helper.setText(R.id.tv_time, "时长:" + item.getDuration());
        helper.setText(R.id.tv_size, "大小:" + item.getSize());
    }
}
