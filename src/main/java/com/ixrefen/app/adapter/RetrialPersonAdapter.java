/*
 * Shows one row per RelatedInfo with the user name and company name; BaseQuickAdapter inflates the
 * fixed row layout and calls convert for each position.
 */
package com.ixrefen.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.util.List;

/**
 * The persons a retrial is asked of: name and company, one row each.
 */
public class RetrialPersonAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    public RetrialPersonAdapter(@Nullable List<RelatedInfo> data) {
        super(R.layout.item_retrial_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        // Both texts are set on every bind, so a recycled row never keeps the previous person's
        // name.
        helper.setText(R.id.user_name_tv, item.getUserName());
        helper.setText(R.id.company_name_tv, item.getCompanyName());
    }
}
