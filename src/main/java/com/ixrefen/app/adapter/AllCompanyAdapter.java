/*
 * Binds each invited-company entry to one list row, filling names, contacts, staff count, invite
 * time and inviter, and colouring two fields from state. The adapter-wide type chooses the
 * staff-count colour, and each item's office-project flag decides whether the company name is
 * clickable. Taps on registered child views reach the adapter's child click listener.
 */
package com.ixrefen.app.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.InviteCompanyModel;

import java.util.List;

public class AllCompanyAdapter extends BaseQuickAdapter<InviteCompanyModel.InviteCompanyList, BaseViewHolder> {
    /**
     * Defaults to "1", which shows the staff count in black; setAdapterType with any other value
     * switches it to the theme blue on the next bind.
     */
    private String type = "1";

    public AllCompanyAdapter(@Nullable List<InviteCompanyModel.InviteCompanyList> data) {
        super(R.layout.listview_item_invite_company, data);
    }

    public void setAdapterType(String type){
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteCompanyModel.InviteCompanyList item) {
        helper.setGone(R.id.edit, false);
        helper.setText(R.id.itemName, item.getCompanyName());
        // The sort number is wrapped in a fixed prefix and suffix to form its label.
        helper.setText(R.id.itemNum, "第" + item.getSortNum() + "号");
        helper.setText(R.id.itemNeirong, item.getContractContent());
        helper.setText(R.id.itemproFuzerenname, item.getChargeName());
        helper.setText(R.id.itemproFuzerenTel, item.getChargeMobile());
        helper.setText(R.id.itemproManagerName, item.getManagerName());
        helper.setText(R.id.itemproManagerTel, item.getManagerMobile());
        helper.setText(R.id.itemproStaffNum, item.getpNum());
        helper.setText(R.id.itemproInviteTime, item.getCreateDate());
        helper.setText(R.id.invite_name, item.getInviterName());
        helper.addOnClickListener(R.id.itemproStaffNum);
        if ("1".equals(type)){
            helper.setTextColor(R.id.itemproStaffNum, ContextCompat.getColor(mContext, R.color.default_black_color));
        } else {
            helper.setTextColor(R.id.itemproStaffNum, ContextCompat.getColor(mContext, R.color.theme_blue));
        }
        if ("1".equals(item.getIsOfficeProjectCompany())){
            helper.addOnClickListener(R.id.itemName);
            helper.setTextColor(R.id.itemName, ContextCompat.getColor(mContext, R.color.theme_blue));
        } else {
            // Recycled holders may carry a listener from an earlier office-project row, so the
            // name's listener is removed and the view is made non-clickable explicitly.
            helper.setTextColor(R.id.itemName, ContextCompat.getColor(mContext, R.color.default_blak_color));
            helper.getView(R.id.itemName).setOnClickListener(null);
            helper.getView(R.id.itemName).setClickable(false);
        }


    }
}
