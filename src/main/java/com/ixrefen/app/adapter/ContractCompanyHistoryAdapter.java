package com.ixrefen.app.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.contract.ContractCompanyRelatedListModel.ContractCompanyRelatedRecordListBean;

import java.util.List;

/**
 * A contract company's history (ContractCompanyHistoryFragment): who wrote each record and when, and
 * its text: a note (type "0") shows its content, a contract release its contract's title. The text
 * opens the contract, the eye icon the record itself.
 */
public class ContractCompanyHistoryAdapter extends BaseQuickAdapter<ContractCompanyRelatedRecordListBean, BaseViewHolder> {

    public ContractCompanyHistoryAdapter(Context context, @Nullable List<ContractCompanyRelatedRecordListBean> data) {
        super(R.layout.item_contract_company_history, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractCompanyRelatedRecordListBean item) {
        helper.setText(R.id.item_history_name_tv, item.getOperatorName());
        helper.setText(R.id.item_history_time_tv, item.getCreateDate());
        helper.setText(R.id.item_history_content, "0".equals(item.getType()) ? item.getContent()
                : mContext.getString(R.string.contract_released, item.getTitle()));
        helper.addOnClickListener(R.id.item_history_iv, R.id.item_history_content);
    }
}
