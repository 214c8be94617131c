/*
 * Shows video MediaModel items as rounded thumbnails with their duration and lets at most one of
 * them be checked. checkPosition holds the checked index, or -1 for none. convert shows the
 * iv_item2 marker only on that row. A click on a row toggles the check and reports the result to
 * the listener.
 */
package com.lu.lu.ping.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lu.lu.ping.R;
import com.lu.lu.ping.entity.MediaModel;

import java.util.List;

public class PickerVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private Listener mListener;
    private int checkPosition;

    public PickerVideoAdapter(List<MediaModel> data) {
        super(R.layout.item_picker_video, data);
        checkPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView imageView = helper.getView(R.id.iv_item1);
        // The image is center-cropped, then given 20 px rounded corners. ic_video shows while
        // loading and on failure.
        Glide.with(getContext()).load(item.getPath())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))
                .placeholder(R.mipmap.ic_video)
                .error(R.mipmap.ic_video)
                .into(imageView);
        helper.setText(R.id.tv_time, item.getDuration());

        int position = getItemPosition(item);
        helper.setGone(R.id.iv_item2, checkPosition != position);

        helper.itemView.setOnClickListener(v -> {
            // For example, with row 2 checked, tapping row 5 sets checkPosition to 5, rebinds rows
            // 2 and 5 and passes item 5 to the listener. Tapping row 5 again sets checkPosition to
            // -1 and passes null.
            int oldPosition = checkPosition;
            if (checkPosition == position) {
                checkPosition = -1;
                notifyItemChanged(position);
                if (null != mListener)
                    mListener.updateCheck(null);
            } else {
                checkPosition = position;
                notifyItemChanged(oldPosition);
                notifyItemChanged(checkPosition);
                if (null != mListener)
                    mListener.updateCheck(item);
            }
        });
    }

    public interface Listener {
        void updateCheck(MediaModel mediaModel);
    }

    public PickerVideoAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }
}
