package com.ixrefen.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.model.RelatedInfo;

import java.util.List;

/**
 * A template's persons to pick from: a check box (its taps go to the host through the item child
 * click of retrial_person_select_cb), name and company.
 */
public class ApprovalTemplatePersonAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    public ApprovalTemplatePersonAdapter(@Nullable List<RelatedInfo> data) {
        super(R.layout.item_approval_template_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        ((StatusCheckBox) helper.getView(R.id.retrial_person_select_cb)).setSelectStatus(item.isSelect() ? 2 : 0);
        helper.addOnClickListener(R.id.retrial_person_select_cb);
        helper.setText(R.id.user_name_tv, item.getUserName());
        helper.setText(R.id.company_name_tv, item.getCompanyName());
    }
}
