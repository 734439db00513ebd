/*
 * Fills bottom-sheet menu rows by pairing each text label with an icon taken from a parallel array
 * set through setItem.
 */
package com.ixrefen.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;

import java.util.List;

/**
 * 描述：底部弹出对话框
 */
public class BottomDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Must be set before any row binds and hold at least as many entries as the label list.
     */
    private int[] itemIcon;

    public BottomDialogAdapter(@Nullable List<String> data) {
        super(R.layout.item_bottom_dialog, data);
    }

    public void setItem(int[] icon) {
        this.itemIcon = icon;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row's adapter position picks the icon, so icon order must match label order.
        int position = helper.getAdapterPosition();
        helper.setImageResource(R.id.item_icon_iv,itemIcon[position]);
        helper.setText(R.id.item_name_tv,item);
    }
}
