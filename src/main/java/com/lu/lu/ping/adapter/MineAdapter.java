/*
 * Lists drawable resource ids as item_mine rows, setting each row's iv_item image from its Integer
 * item.
 */
package com.lu.lu.ping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lu.lu.ping.R;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
