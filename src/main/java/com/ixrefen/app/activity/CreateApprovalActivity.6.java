package com.ixrefen.app.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.CollectionUtils.EmptyUtils;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.WeatherBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for creating an approval: fills the approval and cc lists, builds the column adapter
 * with its listeners, and formats receipt columns and attachments.
 */
public class CreateApprovalActivity extends BaseActivity implements
        View.OnClickListener,
        FileTypeGridView.Delegate, View.OnTouchListener,
        BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ListView mApprovalListView;
    private ListView mCcListView;
    private View mCcListViewLine;
    private FilesListView mFilesRv;

    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private int mColumnContentAddPosition;
    private MapRoles mapRoles;
    private String mProjectName;
    private String projectId;
    private String mViewType;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    //附件集合
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private String limitFlag;
    private ApprovalTemplateList mApprovalTemplate;
    private String workTemplateTitle;
    private View mApprovalTemplateLineWide;
    private View mContentLine;
    private View mContentLl;
    private LinearLayout mContentView;
    private TextView mSelectApprovalTv;
    private ImageView sh_approval_lv, sh_cc_lv;
    private WeatherBean weatherBean;
    private String leaveTime;
    private RelativeLayout rlAboutWorkRoot;
    private SpinnerPopWindow projectTipsWindow;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private double total = 0.0;
    private boolean isLoanOn = false;

    /**
     * Expects statisticsRl and statisticsNameTv to be bound already. An empty or missing parent
     * template id means the approval is not created from a statistics flow.
     */
    private void setStatisticsAndUI(Intent data) {
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");

        // TextUtils.isEmpty is true for both null and "". The reset turns any missing extras into
        // "" and also clears the attachment id fields, which this method never reads from the
        // intent.
        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) {
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        } else {
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            //根据统计流程创建一个新的流程时，回显统计附件
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }

    }

    /**
     * Works only on columns whose child template and group ids equal the given ones; both ids must
     * be non-null. The boolean parameter is passed by value, so the caller sees any change only
     * through the return value.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> mFormatColumnBankName, ArrayList<AttachmentBean> pzAttachment,
                                          ArrayList<String> deletedFiles, String childWorkTemId, String childGroupId, boolean uploadFlag) {
        for (int i = 0; i < mFormatColumnBankName.size(); i++) {
            RelatedColumnListBean rb5 = mFormatColumnBankName.get(i);
            if (childWorkTemId.equals(rb5.getChildWorkTemId()) && childGroupId.equals(rb5.getChildGroupId())) {
                // Type "2" columns named after a deleted file are emptied and made editable again,
                // with readonly flag "0".
                if ("2".equals(rb5.getLabelType())) {
                    if (rb5.getLabelName() != null) {
                        if (deletedFiles.contains((rb5.getLabelName()))) {
                            rb5.setContent("");
                            rb5.setReceiptColumnEditable(true);
                            rb5.setReadonlyFlag("0");
                        }
                    }
                }
                if ("1010".equals(rb5.getLabelType())) {
                    if (rb5.getChildReceiptAttachmentList() != null
                            && rb5.getChildReceiptAttachmentList().size() > 0) {
                        // When the receipt list holds exactly as many attachments as pzAttachment,
                        // the returned flag becomes false. The list is cleared either way, so it
                        // must be refilled afterwards.
                        if (rb5.getChildReceiptAttachmentList().size() == pzAttachment.size()) {
                            uploadFlag = false;
                        }
                        rb5.getChildReceiptAttachmentList().clear();
                    }

                }
            }
        }
        return uploadFlag;
    }

    /**
     * Pass one sums attachment amounts per file version name; for example two attachments of
     * version "A" with amounts "10" and "5" map "A" to their ComputeUtil.addString sum. Pass two
     * writes those sums into matching amount columns of the same child template and group.
     */
    private void formatColumnReceiptAmount(List<String> deletedFiles, String childWorkTemId, String childGroupId) {
        HashMap<String, String> labelMap = new HashMap<>();//版本名 -> 金额合计
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean lb = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(lb.getColumnType())) {
                if (childWorkTemId.equals(lb.getChildWorkTemId()) && childGroupId.equals(lb.getChildGroupId())) {
                    if ("1010".equals(lb.getLabelType())) {
                        List<? extends AttachmentBean> cAttachments = lb.getChildReceiptAttachmentList();
                        for (int j = 0; j < cAttachments.size(); j++) {
                            AttachmentBean files = cAttachments.get(j);
                            String labelName = files.getFileVersionName();
                            String amount = files.getAmount();
                            if (!TextUtils.isEmpty(labelName)) {
                                // A null stored for a name reads as absent here, so the next
                                // amount for that name replaces it instead of adding to it.
                                if (labelMap.get(labelName) == null) {
                                    labelMap.put(labelName, amount);
                                } else {
                                    labelMap.put(labelName, ComputeUtil.addString(amount, labelMap.get(labelName), 2));
                                }
                            }
                        }
                        // Only the first non-"pre" "1010" column of the group is summed; any later
                        // receipt column in the same group is ignored.
                        break;
                    }
                }
            }
        }

        // Both lists are rebuilt on each call and stay parallel: entry k of the position list is
        // the adapter index of column k.
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean lb = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(lb.getColumnType())) {
                if (childWorkTemId.equals(lb.getChildWorkTemId()) && childGroupId.equals(lb.getChildGroupId())) {
                    // Only label types "1", "2" and "4" can receive a sum; an empty or other label
                    // type never does.
                    boolean isEffectiveLabelType = true;
                    if (!TextUtils.isEmpty(lb.getLabelType())) {
                        switch (lb.getLabelType()) {
                            case "1":
                            case "2":
                                isEffectiveLabelType = true;
                                break;
                            case "4":
                                // textarea columns count whatever their textarea type
                                isEffectiveLabelType = true;
                                break;
                            default:
                                isEffectiveLabelType = false;
                                break;
                        }
                    } else {
                        isEffectiveLabelType = false;
                    }
                    //金额列才处理
                    if (!TextUtils.isEmpty(lb.getLabelName()) && (labelMap.containsKey(lb.getLabelName()) || deletedFiles.contains(lb.getLabelName()))
                            && isEffectiveLabelType) {
                        // A deleted version wins over a computed sum, so its column is emptied
                        // even when labelMap still holds a total.
                        if (deletedFiles.contains(lb.getLabelName())) {
                            lb.setContent("");
                        } else {
                            lb.setContent(labelMap.get(lb.getLabelName()));
                        }
                        mFormatColumnReceiptColumnList.add(lb);
                        mFormatColumnReceiptColumnPosList.add(i);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the approver and cc lists, then builds a new column adapter with all its listeners,
     * so every listener below has to be set again on each call.
     */
    private void setApprovalColumn(ApprovalTemplateList mTemplateBean) {
        mApprovalList.clear();
        mCcList.clear();
        if (mTemplateBean != null
                && mTemplateBean.getRelatedInfoVoList() != null) {
            for (RelatedInfo related : mTemplateBean.getRelatedInfoVoList()) {
                // Only entries with batch number "1" become approvers. parName and parId are
                // copied from company name and user id so the list rows can show them.
                if (related.getBatchNum() != null &&
                        related.getBatchNum().equals("1")) {
                    related.setParName(related.getCompanyName());
                    related.setParId(related.getUserId());
                    mApprovalList.add(related);
                }
            }
        }

        // Final cc "1" overwrites the template's cc list with an empty one, so mCcList stays empty
        // and the template object itself is changed.
        if (mTemplateBean != null && "1".equals(mTemplateBean.getFinalCc())) {
            mTemplateBean.setRelatedCCPeopleList(new ArrayList<>());
        }

        if (mTemplateBean != null
                && mTemplateBean.getRelatedCCPeopleList() != null) {
            for (RelatedInfo related : mTemplateBean.getRelatedCCPeopleList()) {
                if (related.isSelect()) {
                    related.setParName(related.getCompanyName());
                    related.setParId(related.getUserId());
                    mCcList.add(related);
                }
            }
        }
        mApprovalAdapter.replaceAll(mApprovalList);
        mCcAdapter.replaceAll(mCcList);
        setLineVisible(mCcListViewLine, 0);
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mSelectApprovalTv.setVisibility(View.INVISIBLE);

        //处理mRelatedColumnListBeanList数据
        if (mTemplateBean != null) {
            // mRelatedColumnListBeanList is filled here. With a null template it keeps its earlier
            // value, and the adapter below is built on that.
            formatColumnList(mTemplateBean);
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);

        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        //模板表单统计
        mApprovalColumnAdapter.setOnCalculateNumberListener((mRelatedColumnListBean, sum) -> {
            // Only the column labelled "合计" updates total and triggers the refund refresh; other
            // calculated columns are ignored here.
            if ("合计".equals(mRelatedColumnListBean.getLabelName())) {
                this.total = sum;
                refreshRefund();
            }
        });
        mApprovalColumnAdapter.setLimitFlag(limitFlag);
        mApprovalColumnAdapter.setWorkTemplateTitle(workTemplateTitle);

        // In leave templates the "本年已请假" column is filled from leaveTime, and a null leaveTime is
        // shown as "".
        if (workTemplateTitle != null && workTemplateTitle.contains("请假申请")) {
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                RelatedColumnListBean relatedBean = mRelatedColumnListBeanList.get(i);
                String columnName = relatedBean.getLabelName();
                if (columnName != null) {
                    if (columnName.contains("本年已请假")) {
                        if (leaveTime == null) {
                            leaveTime = "";
                        }
                        relatedBean.setContent(leaveTime);
                        mApprovalColumnAdapter.refreshNotifyItemChanged(i);
                    }
                }
            }
        }


        mApprovalTemLayoutManager = new LinearLayoutManager(this) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // With no item animator, the many single-item change notifications below redraw in place
        // instead of animating.
        mApprovalTemplateRv.setItemAnimator(null);

        // Positions are refreshed 200 ms later on the handler of the current thread. Each position
        // is notified separately.
        mApprovalColumnAdapter.setRefreshColumnListListener(positionArrayList -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < positionArrayList.size(); i++) {
                    mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                }
            }
        }, 200));

        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int itemPosition, int columnType) {
                // The clicked position is kept so the result codes 256, 69 and 72 can be applied
                // to the right column.
                mColumnContentAddPosition = itemPosition;
                Intent intent;
                switch (columnType) {
                    case 1002:
                    case 1003:
                    case 1007:

                        if (mApprovalColumnAdapter == null) return;
                        RelatedColumnListBean current = mApprovalColumnAdapter.getItem(itemPosition);
                        if ("1".equals(current.getSelectPersonFlag())) {
                            // Persons chosen earlier are stored per adapter position and passed
                            // back in. With none stored, an empty list is passed.
                            List<RelatedInfo> selectedList = selectedListMap.get(mColumnContentAddPosition);
                            if (selectedList == null) {
                                selectedList = new ArrayList<>();
                            }
                            intent = new Intent(CreateApprovalActivity.this, SelectPartakerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectId", projectId);
                            bundle.putString("projectName", mProjectName);
                            bundle.putString("createType", "documentary");
                            intent.putExtras(bundle);
                            intent.putExtra("List", (Serializable) selectedList);
                            intent.putExtra("ccList", new ArrayList<RelatedInfo>());
                            startActivityForResult(intent, 256);
                        } else {
                            intent = new Intent(CreateApprovalActivity.this, DocumentActivity.class);
                            intent.putExtra("contentType", "2");
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("columnType", columnType);
                            startActivityForResult(intent, 69);
                        }

                        break;
                    case 1005:
                        initTimePicker();
                        break;
                    case 1008: //查询字典
                        // The loan check below reads the column content as it is at the moment of
                        // the click. "是" shows rlAboutWorkRoot and sets isLoanOn; any other value,
                        // including null, hides it.
                        getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), itemPosition);
                        String labelName = mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName();
                        String content = mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent();
                        if (labelName != null && labelName.equals("是否冲借款")) {
                            if (content != null && content.equals("是")) {
                                isLoanOn = true;
                                rlAboutWorkRoot.setVisibility(View.VISIBLE);
                            } else {
                                isLoanOn = false;
                                rlAboutWorkRoot.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int itemPosition, String testing) {
                Intent intent = new Intent(CreateApprovalActivity.this, WorkTempIdListActivity.class);
                // Adapter positions are used as indexes into mRelatedColumnListBeanList, which
                // holds only because the adapter was built on that same list.
                intent.putExtra("preBaseInfoId", mRelatedColumnListBeanList.get(itemPosition).getPreBasicInformationId());
                intent.putExtra("workTemplateId", testing);
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnListBeanList);
                startActivityForResult(intent, 72);
            }
        });
        mApprovalColumnAdapter.setContextActivity(CreateApprovalActivity.this);
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);


        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalColumnAdapter.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        mApprovalColumnAdapter
                .setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
                    @Override
                    public void onSearchColumnDictionaryListener(String labelName, String labelContent, String childWorkTemId,
                                                                 String childGroupId, int itemPosition, EditText editText) {

                        sColumnName = labelName;
                        sColumnContent = labelContent;
                        if (projectTipsWindow != null) {
                            if (projectTipsWindow.isShowing()) {
                                projectTipsWindow.dismiss();
                            }
                        }
                        // For project name columns, a non-empty local match shows the spinner and
                        // skips the dictionary query.
                        if (labelName.equals("项目名称") || labelName.equals("主项目名称")) {
                            View focusView = CreateApprovalActivity.this.getWindow().getDecorView().findFocus();
                            List autoList = matchProjectName(labelContent);
                            if (!EmptyUtils.isNullOrEmpty(autoList)) {
                                showSpinnerPopWindow(focusView, autoList);
                                return;
                            }
                        }
                        // Debounce: at most one query is queued per 500 ms. It uses the latest
                        // name and content stored in the fields, but the template id, group id and
                        // position captured by the first call.
                        if (postDelay) {
                            postDelay = false;
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    postDelay = true;
                                    getColumnDictionary(sColumnName, sColumnContent, childWorkTemId, childGroupId, itemPosition);

                                }
                            }, 500);
                        }

                    }
                });

        // Groups are rebuilt from scratch and the attachment list is cleared. A repeated group id
        // appears twice in the id list, but the name maps keep only its last name.
        if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
            List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> mWorkTemplateEnclosureGroupList = mApprovalTemplate.getWorkTemplateEnclosureGroupList();
            mFileIdsList = new ArrayList<>();
            mFileNamesMap = new HashMap<>();
            mFileNamesDataMap = new HashMap<>();
            attachmentBeen.clear();
            for (int i = 0; i < mWorkTemplateEnclosureGroupList.size(); i++) {
                mFileIdsList.add(mWorkTemplateEnclosureGroupList.get(i).getIdX());
                mFileNamesMap.put(mWorkTemplateEnclosureGroupList.get(i).getIdX(), mWorkTemplateEnclosureGroupList.get(i).getEnclosureGroupName());
                mFileNamesDataMap.put(mWorkTemplateEnclosureGroupList.get(i).getIdX(), mWorkTemplateEnclosureGroupList.get(i).getEnclosureGroupName());
            }
            // The group header is shown only when at least one enclosure group exists.
            if (mFileIdsList.size() > 0) {
                mFilesRv.setTopRlVis(true);
            } else {
                mFilesRv.setTopRlVis(false);
            }
            mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        }

        // The expand arrows appear only for more than 9 entries; list heights are then reset from
        // three children.
        if (mApprovalList.size() > 9) {
            sh_approval_lv.setVisibility(View.VISIBLE);
        } else {
            sh_approval_lv.setVisibility(View.GONE);
        }
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

        refreshAttachmentLayoutVis();
    }


}
