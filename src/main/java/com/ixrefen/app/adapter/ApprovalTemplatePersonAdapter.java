/*
 * Lists a template's persons read-only, numbering each by its node number, or by its position when
 * that number is not set.
 */
package com.ixrefen.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.util.List;

/**
 * The persons of a work template: their order in the flow, name and company.
 */
public class ApprovalTemplatePersonAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    public ApprovalTemplatePersonAdapter(List<RelatedInfo> data) {
        super(R.layout.item_approval_template_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        // A node number of 0 or less falls back to the row position. Example: the third row gives
        // "3.".
        int number = item.getApprovalNodeNumber() > 0 ? item.getApprovalNodeNumber() : helper.getAdapterPosition() + 1;
        helper.setText(R.id.number_tv, number + ".");
        helper.setText(R.id.person_name_tv, item.getUserName());
        helper.setText(R.id.company_name_tv, item.getCompanyName() == null ? "" : item.getCompanyName());
        // The checkbox in the shared person layout is hidden, since this list only shows persons.
        helper.setGone(R.id.person_cb, false);
    }
}
