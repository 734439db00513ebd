/*
 * Shows attachment beans as numbered term rows with uploader, upload date, hour and minute, and an
 * optional check box. Check state lives on each AttachmentBean, so a toggle writes to the bean and
 * the whole list is redrawn from the beans. Tapping a row opens a dialog with the full display
 * name in a scrollable view. The showCheckbox flag is fixed at construction and applies to every
 * row.
 */
package com.ixrefen.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.model.AttachmentBean;

import java.util.List;

public class BusinessTermsAdapter extends RecyclerView.Adapter<BusinessTermsAdapter.BusinessTermsViewHolder> {
    /**
     * Used to inflate row and dialog layouts and to build the detail dialog.
     */
    private Context mContext;
    /**
     * Kept by reference, so check toggles change the caller's beans; a null list counts as empty
     * in getItemCount.
     */
    private List<AttachmentBean> mAttachmentBeen;
    private boolean showCheckbox;

    public BusinessTermsAdapter(Context context, List<AttachmentBean> attachmentBeen, boolean showCheckbox) {
        mContext = context;
        mAttachmentBeen = attachmentBeen;
        this.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BusinessTermsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_business_terms, viewGroup, false);
        return new BusinessTermsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessTermsViewHolder holder, int i) {
        AttachmentBean attachmentBean = mAttachmentBeen.get(i);
        // Parses the stored upload date text as a long; a null or non-numeric value throws
        // NumberFormatException.
        long uploadDate = Long.valueOf(attachmentBean.getUploadDate());
        // The same timestamp is formatted twice, once with the date pattern and once with the hour
        // and minute pattern, for two separate views.
        String uploaderTime = DateTimeUtil.dateToString(uploadDate, DateTimeUtil.DEFAULT_DATE_PATTERN);
        String HHmmTime = DateTimeUtil.dateToString(uploadDate, DateTimeUtil.DEFAULT_DATE_HH_MM);
        holder.itemContent.setText(attachmentBean.getDisplayName());
        holder.uploaderTime.setText(uploaderTime);
        holder.HHmmTimeTv.setText(HHmmTime);
        holder.uploaderName.setText("上传人:" + attachmentBean.getUserName());
        // Wraps the sort number, so sortNum 3 shows as 第3号.
        holder.itemNum.setText("第" + attachmentBean.getSortNum() + "号");
        // GONE rather than INVISIBLE, so a hidden box takes no space in the row layout.
        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Reapplied on every bind because a recycled holder still shows the previous row's check
        // state.
        holder.checkBox.setChecked(attachmentBean.isChecked());

        // A new listener captures this row's bean on each bind and replaces the one left by the
        // holder's earlier row. The box has already flipped itself on click, so setChecked only
        // keeps it in step with the bean's new flag.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentBean.isChecked()) {
                    attachmentBean.setChecked(false);
                    holder.checkBox.setChecked(false);
                } else {
                    attachmentBean.setChecked(true);
                    holder.checkBox.setChecked(true);
                }
                // Rebinds every row so each box reads its state back from its bean.
                notifyDataSetChanged();
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated with no parent because the dialog supplies the container.
                View view_dialog = LayoutInflater.from(mContext).inflate(R.layout.business_terms_info, null);
                TextView dialogContent = view_dialog.findViewById(R.id.business_terms_info);
                // Lets a long display name scroll inside the dialog's text view.
                dialogContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                dialogContent.setText(attachmentBean.getDisplayName());

                Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
                // A tap outside the dialog dismisses it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(view_dialog);
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAttachmentBeen == null ? 0 : mAttachmentBeen.size();
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the view
     * tree again.
     */
    class BusinessTermsViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNum, uploaderName, uploaderTime, HHmmTimeTv, itemContent;
        private RelativeLayout itemLayout;
        private final CheckBox checkBox;

        public BusinessTermsViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNum = (TextView) itemView.findViewById(R.id.item_num);
            uploaderName = (TextView) itemView.findViewById(R.id.uploader_name);
            uploaderTime = (TextView) itemView.findViewById(R.id.uploader_time);
            HHmmTimeTv = (TextView) itemView.findViewById(R.id.hh_mm_time_tv);
            itemContent = (TextView) itemView.findViewById(R.id.item_content);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }
}
