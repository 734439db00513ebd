/*
 * Binds each related approval record to a row with the user name, company name and a coloured
 * result label. Records flagged as deleted are shown in grey, and the result code picks both the
 * label text and its colour.
 */
package com.ixrefen.app.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.util.List;

public class ApprovalAllRelatedAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {


    public ApprovalAllRelatedAdapter(@Nullable List<RelatedInfo> data) {
        super(R.layout.item_approval_all_related, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        // Two builders collect the user name and the company name separately, so each can carry
        // its own spans before it is set on its view.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableStringBuilder sb1 = new SpannableStringBuilder();
        if(item.getApprovalNodeNumber() > 0){
            String istr = item.getApprovalNodeNumber() + ".";
        }
        // A delFlag of "1" greys the whole user name and company name with one shared colour span
        // and appends a space after the company. Other values append both names unstyled.
        if("1".equals(item.getDelFlag())){
            SpannableString deleteSpannableString = new SpannableString(item.getUserName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color));
            deleteSpannableString.setSpan(colorSpan,0,item.getUserName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(deleteSpannableString);
            SpannableString deleteSpannableString1 = new SpannableString(item.getCompanyName());
            deleteSpannableString1.setSpan(colorSpan,0,item.getCompanyName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb1.append(deleteSpannableString1).append(" ");
        }else{
            sb.append(item.getUserName());
            sb1.append(item.getCompanyName());
        }

        helper.setText(R.id.user_name_tv, sb);
        helper.setText(R.id.company_name_tv, sb1);
        // Code "4" shows the agree string in green, "5" the disagree string in red, and "6" a
        // fixed literal in green. This method sets neither text nor colour for any other code.
        if ("4".equals(item.getParStatus()) ) {
            helper.setText(R.id.approval_state_tv, R.string.approval_agree);
            helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
        } else if ("5".equals(item.getParStatus())) {
            helper.setText(R.id.approval_state_tv, R.string.approval_disagree);
            helper.setTextColor(R.id.approval_state_tv,  ContextCompat.getColor(mContext, R.color.red));
        } else if ("6".equals(item.getParStatus())) {
            helper.setText(R.id.approval_state_tv, "发起申请");
            helper.setTextColor(R.id.approval_state_tv,  ContextCompat.getColor(mContext, R.color.theme_green));
        }
    }
}
