package com.ixrefen.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.model.ApprovalRelateBatch;
import com.ixrefen.model.ApprovalRelateList;
import com.ixrefen.model.MapRoles;

import java.util.ArrayList;
import java.util.List;

/**
 * The opinions of a work by approval round (ApprovalRelateBatch): a header per round (第N轮审批, the
 * current one marked) with its 全部审批流程 entry (an item child click: the host opens the whole flow
 * of that round), and, while the round is expanded, a row per opinion (who, agreed or rejected, when,
 * the opinion). A tap on the header expands or collapses the round. When the work's template has
 * retrial or opinion columns, 补充信息 opens their filled values.
 */
public class ApprovalOpinionAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Fragment mFragment;
    private String mProjectName, mProjectId, mInfoId;
    private boolean mHasRetrialTem, mHasCommentsTem;
    private String mBatchNumber;
    private List<MultiItemEntity> mDatas = new ArrayList<>();
    private final List<ApprovalRelateBatch> mExpanded = new ArrayList<>();

    public ApprovalOpinionAdapter(List<MultiItemEntity> data) {
        super(R.layout.item_approval_opinion_batch, data);
    }

    /** The fragment that shows the list: it opens the pages the rounds link to. */
    public void setContext(Fragment fragment) {
        mFragment = fragment;
    }

    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        mProjectName = projectName;
        mProjectId = projectId;
        mInfoId = infoId;
    }

    /** Whether the work's template has retrial columns and opinion (comments) columns. */
    public void setRetrialAndCommentsTem(boolean hasRetrialTem, boolean hasCommentsTem) {
        mHasRetrialTem = hasRetrialTem;
        mHasCommentsTem = hasCommentsTem;
    }

    /** The rounds shown; expanded rounds not among them are forgotten. */
    public void setDatas(List<MultiItemEntity> datas) {
        mDatas = datas == null ? new ArrayList<MultiItemEntity>() : datas;
        mExpanded.retainAll(mDatas);
    }

    /** The work's current round, marked in its header. */
    public void setBatchNumber(String batchNumber) {
        mBatchNumber = batchNumber;
        notifyDataSetChanged();
    }

    /** Opens the round at this position (its opinions show). */
    @Override
    public int expand(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return 0;
        }
        ApprovalRelateBatch batch = (ApprovalRelateBatch) mDatas.get(position);
        if (!mExpanded.contains(batch)) {
            mExpanded.add(batch);
        }
        notifyItemChanged(position);
        return batch.getApprovalRelateList() == null ? 0 : batch.getApprovalRelateList().size();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        final ApprovalRelateBatch batch = (ApprovalRelateBatch) item;
        boolean current = !TextUtils.isEmpty(mBatchNumber) && mBatchNumber.equals(batch.getBatchNumber());
        helper.setText(R.id.opinion_batch_title_tv, mContext.getString(R.string.approval_round, batch.getBatchNumber())
                + (current ? mContext.getString(R.string.approval_round_current) : ""));
        helper.addOnClickListener(R.id.opinion_all_flow_tv);
        boolean expanded = mExpanded.contains(batch);
        helper.setText(R.id.opinion_batch_arrow_tv, expanded ? "▲" : "▼");
        helper.getView(R.id.opinion_batch_header_ll).setOnClickListener(v -> {
            if (!mExpanded.remove(batch)) {
                mExpanded.add(batch);
            }
            notifyItemChanged(helper.getAdapterPosition());
        });
        TextView more = helper.getView(R.id.opinion_more_tv);
        more.setVisibility(mHasRetrialTem || mHasCommentsTem ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> CommonWebViewLandscapeActivity.startActivity(mFragment.getActivity(),
                Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST + "?infoId=" + mInfoId + "&typeFlag=" + (mHasRetrialTem ? "2" : "3")
                        + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId, mProjectName));
        LinearLayout rows = helper.getView(R.id.opinion_rows_ll);
        rows.removeAllViews();
        rows.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (!expanded || batch.getApprovalRelateList() == null) {
            return;
        }
        for (ApprovalRelateList opinion : batch.getApprovalRelateList()) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_approval_opinion_row, rows, false);
            ((TextView) row.findViewById(R.id.opinion_name_tv)).setText(opinion.getUserName());
            TextView state = row.findViewById(R.id.opinion_state_tv);
            if ("4".equals(opinion.getParStatus())) {
                state.setText(R.string.opinion_agreed);
                state.setTextColor(mContext.getResources().getColor(R.color.theme_green));
            } else if ("5".equals(opinion.getParStatus())) {
                state.setText(R.string.opinion_rejected);
                state.setTextColor(mContext.getResources().getColor(R.color.task_default_red));
            } else {
                state.setText(R.string.opinion_application);
                state.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            ((TextView) row.findViewById(R.id.opinion_date_tv)).setText(opinion.getApprovalDate());
            ((TextView) row.findViewById(R.id.opinion_advice_tv)).setText(opinion.getAdvice());
            rows.addView(row);
        }
    }
}
