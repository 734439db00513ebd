/*
 * Binds each MyCompanyModel to a row showing only its company name.
 */
package com.ixrefen.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.MyCompanyModel;

import java.util.List;

/**
 * Rows of "我的公司": one company the user belongs to, by name.
 */
public class MyCompanyListAdapter extends BaseQuickAdapter<MyCompanyModel, BaseViewHolder> {

    public MyCompanyListAdapter(@Nullable List<MyCompanyModel> data) {
        super(R.layout.item_my_company, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCompanyModel item) {
        helper.setText(R.id.company_name_tv, item.getCompanyName());
    }
}
