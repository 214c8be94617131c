/*
 * Lists drawable resource ids as item_edit_type rows, setting each row's iv_type image from its
 * Integer item.
 */
package com.lu.lu.ping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lu.lu.ping.R;

import java.util.List;

/**
 * 编辑类别
 */

public class EditTypeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public EditTypeAdapter(List<Integer> data) {
        super(R.layout.item_edit_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The item goes straight to setImageResource, so it must be a valid drawable id.
        helper.setImageResource(R.id.iv_type, item);
    }
}
