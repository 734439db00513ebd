/*
 * Renders the approval records of a form as a flat list in which each row is either a batch title
 * row or a person row with name, company, time and result. For person rows, convert reads the
 * previous item in getData() to decide whether a batch header starts here and to number the
 * approval nodes. It writes that number back into the item so the next row can read it. Two flags
 * fixed at construction shape the output: one switches to numbered batch labels and the other
 * shows an add-person icon on title rows, whose taps reach the child click listener.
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
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.model.RelatedInfo;

import java.util.List;

public class ApprovalAllMsgAdapter extends BaseQuickAdapter<RelatedInfo, BaseViewHolder> {

    /**
     * Set only by the three-argument constructor; shows the add-person icon on batch title rows.
     */
    private boolean isEdit = false;
    /**
     * Set by the boolean argument of the two- and three-argument constructors. When true, titles
     * read as batch labels and each person row gets a "batch.node" number.
     */
    private boolean isShowNumber = false;

    public ApprovalAllMsgAdapter(@Nullable List<RelatedInfo> data) {
        super(R.layout.item_approval_all_msg, data);
    }

    public ApprovalAllMsgAdapter(@Nullable List<RelatedInfo> data,boolean params) {
        super(R.layout.item_approval_all_msg, data);
        this.isShowNumber = params;
    }
    public ApprovalAllMsgAdapter(@Nullable List<RelatedInfo> data,boolean params,boolean isEdit) {
        super(R.layout.item_approval_all_msg, data);
        this.isShowNumber = params;
        this.isEdit = isEdit;
    }
    @Override
    protected void convert(BaseViewHolder helper, RelatedInfo item) {
        List<RelatedInfo> data = getData();
        // The holder's layout position indexes getData() directly when this row is compared with
        // the previous item.
        int layoutPosition = helper.getLayoutPosition();
        helper.addOnClickListener(R.id.add_person_iv);
            // Title-only rows hide and blank every person field, because the holder may have been
            // bound to a person row before.
            if(item.isJustBatchTitle()){
                helper.setGone(R.id.number_tv, false);
                helper.setGone(R.id.user_name_tv, false);
                helper.setGone(R.id.approval_state_tv, false);
                helper.setGone(R.id.company_name_tv, false);
                helper.setGone(R.id.time_tv, false);
                helper.setText(R.id.number_tv, "");
                helper.setText(R.id.user_name_tv, "");
                helper.setText(R.id.approval_state_tv, "");
                helper.setText(R.id.company_name_tv, "");
                helper.setText(R.id.time_tv, "");
                if (isEdit) {
                    helper.setGone(R.id.add_person_iv, true);
                } else {
                    helper.setGone(R.id.add_person_iv, false);
                }
                if (isShowNumber){
                    //查看状态
                    helper.setGone(R.id.approval_title, true);
                    helper.setText(R.id.approval_title, "审批批次：" + item.getBatchNumber());
                } else{
                    helper.setGone(R.id.approval_title, false);

                }
            }else {
                helper.setGone(R.id.number_tv, true);
                helper.setGone(R.id.user_name_tv, true);
                helper.setGone(R.id.approval_state_tv, true);
                helper.setGone(R.id.company_name_tv, true);
                helper.setGone(R.id.time_tv, true);
                helper.setGone(R.id.add_person_iv, false);
                // The header is shown at row 0 together with the view9 separator. After that it
                // shows only when the batch number differs from the previous row's non-null batch
                // number, and the separator stays hidden.
                if (!StringUtil.isEmpty(item.getBatchNumber())) {
                    if (layoutPosition == 0) {
                        helper.setGone(R.id.view9, true);
                        helper.setGone(R.id.approval_title, true);
                    } else {
                        if(item.getBatchNumber()!=null){
                            if (null != data.get(layoutPosition - 1).getBatchNumber() && !item.getBatchNumber().equals(data.get(layoutPosition - 1).getBatchNumber())) {
                                helper.setGone(R.id.approval_title, true);
                                helper.setGone(R.id.view9, false);
                            } else {
                                helper.setGone(R.id.approval_title, false);
                                helper.setGone(R.id.view9, false);
                            }
                        }else {
                            helper.setGone(R.id.approval_title, false);
                            helper.setGone(R.id.view9, false);
                        }
                    }
                }
                // Node numbers restart at 1 on the first row and whenever the node ID differs from
                // the previous row's non-null ID. Otherwise they continue from the previous row's
                // stored number, so IDs A, A, B give 1, 2, 1. The previous number is the one
                // written when that row was bound.
                if (!StringUtil.isEmpty(item.getWorkTemplateNodeId())) {
                    if (layoutPosition == 0) {
                        item.setApprovalNodeNumber(1);
                    } else {
                        if(item.getWorkTemplateNodeId()!=null){
                            if (null != data.get(layoutPosition - 1).getWorkTemplateNodeId() && !item.getWorkTemplateNodeId().equals(data.get(layoutPosition - 1).getWorkTemplateNodeId())) {
                                item.setApprovalNodeNumber(1);
                            } else {
                                item.setApprovalNodeNumber(data.get(layoutPosition - 1).getApprovalNodeNumber() + 1);
                            }
                        }else {
                            item.setApprovalNodeNumber(data.get(layoutPosition - 1).getApprovalNodeNumber() + 1);
                        }
                    }
                }
                // Only the title text is set here; its visibility was decided above. Without
                // numbering, batch "1" gets a plain label and batch "3" becomes "3" plus a suffix.
                if (isShowNumber) {
                    helper.setText(R.id.approval_title, "审批批次：" + item.getBatchNumber());
                } else {
                    if ("1".equals(item.getBatchNumber())) {
                        helper.setText(R.id.approval_title, "审批");
                    } else {
                        helper.setText(R.id.approval_title, item.getBatchNumber() + "审");
                    }
                }
                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableStringBuilder sb1 = new SpannableStringBuilder();
                if (item.getApprovalNodeNumber() > 0) {
                    String istr = item.getApprovalNodeNumber() + ".";
                }
                // Rows whose delFlag is "1" draw the user and company names in grey over their
                // full length, and the company gets a trailing space.
                if ("1".equals(item.getDelFlag())) {
                    SpannableString deleteSpannableString = new SpannableString(item.getUserName());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color));
                    deleteSpannableString.setSpan(colorSpan, 0, item.getUserName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.append(deleteSpannableString);
                    SpannableString deleteSpannableString1 = new SpannableString(item.getCompanyName());
                    deleteSpannableString1.setSpan(colorSpan, 0, item.getCompanyName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb1.append(deleteSpannableString1).append(" ");
                } else {
                    sb.append(item.getUserName());
                    sb1.append(item.getCompanyName());
                }
                if (isShowNumber) {
                    // With batch "2" and node number 3, the label reads "2.3".
                    helper.setText(R.id.number_tv, item.getBatchNumber() + "." + item.getApprovalNodeNumber());
                    helper.setText(R.id.user_name_tv, sb);
                } else {
                    helper.setText(R.id.user_name_tv, sb);
                }
                helper.setText(R.id.company_name_tv, sb1);
                helper.setText(R.id.time_tv, item.getApprovalDate());
                // Result codes "4", "5" and "6" each pick a label and a colour; this method sets
                // neither for other codes.
                if ("4".equals(item.getParStatus())) {
                    helper.setText(R.id.approval_state_tv, R.string.approval_agree);
                    helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
                } else if ("5".equals(item.getParStatus())) {
                    helper.setText(R.id.approval_state_tv, R.string.approval_disagree);
                    helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.red));
                } else if ("6".equals(item.getParStatus())) {
                    helper.setText(R.id.approval_state_tv, "发起申请");
                    helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
                }
            }
    }
}
