/*
 * Renders approval records under two levels of headings: a main title per template batch number
 * and a sub title per batch number within it. The constructor scans the initial list once and
 * records, in two maps, the first record of each template batch and the first record of each batch
 * inside it. convert then shows a heading only when the record being bound matches one of those
 * recorded first records. Every optional view is hidden at the start of each bind and shown again
 * only as the record requires.
 */
package com.ixrefen.app.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalBatchMsgListAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    /**
     * The first record for each template batch number, keyed by that number.
     */
    private Map<String, RelatedInfo> itemWithMainTitlePool;
    /**
     * For each template batch number, the first record for each batch number; records with a null
     * batch number are never entered.
     */
    private Map<String, Map<String, RelatedInfo>> itemWithSubTitlePool;
    private boolean isEdit = false;
    private boolean isShowNumber = true;

    public ApprovalBatchMsgListAdapter(@Nullable List<RelatedInfo> data) {
        super(R.layout.item_batch_approval_all_msg, data);
        // Iterates the adapter's own list rather than the argument, which may be null.
        data = getData();

        itemWithMainTitlePool = new HashMap<>();
        itemWithSubTitlePool = new HashMap<>();

        // Only the first occurrence of each key is kept. For records (T1,b1), (T1,b1), (T1,b2),
        // (T2,b1), the main titles go on rows 0 and 3 and the sub titles on rows 0, 2 and 3.
        for (RelatedInfo item : data) {
            if (!itemWithMainTitlePool.containsKey(item.getWorkTemplateBatchNumber())) {
                itemWithMainTitlePool.put(item.getWorkTemplateBatchNumber(), item);
            }
        }

        for (RelatedInfo item : data) {
            if ( item.getBatchNumber() == null){
                continue;
            }

            // Creating the inner map already stores the current record, so the check below only
            // adds records for batch numbers not yet seen under this template batch.
            if (!itemWithSubTitlePool.containsKey(item.getWorkTemplateBatchNumber())) {
                HashMap<String, RelatedInfo> subPool = new HashMap<>();
                subPool.put(item.getBatchNumber(), item);
                itemWithSubTitlePool.put(item.getWorkTemplateBatchNumber(), subPool);
            }

            if ( !itemWithSubTitlePool.get(item.getWorkTemplateBatchNumber()).containsKey(item.getBatchNumber()) ){
                itemWithSubTitlePool.get(item.getWorkTemplateBatchNumber()).put(item.getBatchNumber(), item);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        List<RelatedInfo> data = getData();
        int layoutPosition = helper.getLayoutPosition();
        helper.addOnClickListener(R.id.add_person_iv);

        // Holders are reused, so every optional view starts hidden and is shown again only when
        // this record needs it.
        helper.setGone(R.id.approval_main_title, false);
        helper.setGone(R.id.approval_title, false);
        helper.setGone(R.id.number_tv, false);
        helper.setGone(R.id.user_name_tv, false);
        helper.setGone(R.id.approval_state_tv, false);
        helper.setGone(R.id.company_name_tv, false);
        helper.setGone(R.id.time_tv, false);
        helper.setGone(R.id.add_person_iv, false);

        // containsValue compares using the record's equals, so a row gets the heading when it
        // matches a recorded first record.
        if ( itemWithMainTitlePool.containsValue(item) ){
            // show main title
            helper.setGone(R.id.approval_main_title, true);
            helper.setText(R.id.approval_main_title, "审批批次："+ item.getWorkTemplateBatchNumber());
        } else {
            helper.setGone(R.id.approval_main_title, false);
        }

        // A record with an empty user name only carries a heading, so only the main title is
        // drawn.
        if ( TextUtils.isEmpty(item.getUserName())){
            // just show main title
            return;
        }

        // 一级批次
        if (item.getBatchNumber() != null) {
            if ( itemWithSubTitlePool.get(item.getWorkTemplateBatchNumber()).containsValue(item) ){
                // show sub title
                helper.setGone(R.id.approval_title, true);
                // Batch "1" gets a plain label; batch "2" becomes "2" followed by a suffix.
                helper.setText(R.id.approval_title, "1".equals(item.getBatchNumber())? "审批": item.getBatchNumber()+"审");
            } else {
                helper.setGone(R.id.approval_title, false);
            }
        } else {
            // 数据不合法
            helper.setGone(R.id.approval_title, false);
        }


        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableStringBuilder sb1 = new SpannableStringBuilder();
        if(item.getApprovalNodeNumber() > 0){
            String istr = item.getApprovalNodeNumber() + ".";
        }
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
        helper.setGone(R.id.user_name_tv, true);

        // The number label joins the template batch number and the record's batch position, so
        // template batch 1 with position 3 reads "1.3".
        if (!TextUtils.isEmpty(item.getBatchNum())) {
            helper.setGone(R.id.number_tv, true);
            helper.setText(R.id.number_tv, item.getWorkTemplateBatchNumber() + "."+ item.getBatchNum());
        } else {
            helper.setGone(R.id.number_tv, false);
        }

        helper.setText(R.id.company_name_tv, sb1);
        helper.setGone(R.id.company_name_tv, true);

        helper.setText(R.id.time_tv, item.getApprovalDate());
        helper.setGone(R.id.time_tv, true);

        // Result codes "4", "5" and "6" set the label, colour and visibility; for any other code
        // the label stays hidden from the reset above.
        if ("4".equals(item.getParStatus()) ) {
            helper.setText(R.id.approval_state_tv, R.string.approval_agree);
            helper.setGone(R.id.approval_state_tv, true);
            helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
        } else if ("5".equals(item.getParStatus())) {
            helper.setText(R.id.approval_state_tv, R.string.approval_disagree);
            helper.setGone(R.id.approval_state_tv, true);
            helper.setTextColor(R.id.approval_state_tv,  ContextCompat.getColor(mContext, R.color.red));
        } else if ("6".equals(item.getParStatus())) {
            helper.setText(R.id.approval_state_tv, "发起申请");
            helper.setGone(R.id.approval_state_tv, true);
            helper.setTextColor(R.id.approval_state_tv,  ContextCompat.getColor(mContext, R.color.theme_green));
        }

    }
}
