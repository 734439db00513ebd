package com.ixrefen.app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.ApprovalOpinionAdapter;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalRelateBatch;
import com.ixrefen.model.ApprovalRelateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SelectTagInfo;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.XGR;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the basic information of an approval task. Its activity and context are cast to
 * TaskDetailsActivity, so it must be hosted by that activity or those casts throw
 * ClassCastException.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, View.OnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {


    String parId = "";
    /**
     * 审批人列表
     */
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<RelatedInfo> tempCcList = new ArrayList<>();


    /**
     * Static, so shared by every instance of this fragment. setUI only adds or overwrites entries
     * by tag id and never clears them, so entries from earlier loads stay.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private List<XGR> mLocationTagList = new ArrayList<>();
    private List<XGR> mTypeTagList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> adapterCc;
    private ArrayList<RelatedInfo> mApprovalListSave;
    private ArrayList<RelatedInfo> mCcListSave;

    private String mProjectName;
    private String mProjectId = "";
    private MapRoles mMapRoles;
    private String mId = "";

    private ListView mApprovalListView;
    private ListView mCcListView;
    private ListView mTypeTagListView;
    private ListView mLocationTagListView;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private QuickAdapter<XGR> mTypeTagAdapter;
    private LinearLayout mLocationTagLayout;
    private LinearLayout mTypeTagLayout;
    private LinearLayout mSelectApprovalLayout;
    private LinearLayout mSelectCcLayout;
    private TextView mContentTv;
    private ImageView mSelectApprovalIv;
    private ImageView mSelectCcIv;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private FilesListView mFilesRv;
    private FilesListView supplementFileListView;
    private PreFilesListAdapter mPreFilesListAdapter;
    private RecyclerView mPreFilesRv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();

    private TextView mSelectApprovalTv;
    private TextView mSelctCcTv;
    private TextView tv_ct_wzbq_c;
    private TextView tv_ct_nr_c;
    private RelativeLayout supplementAttachmentRl;
    private TextView supplement_is_finish_content;
    private RelativeLayout supplement_is_finish;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private TextView statisticsNameTv;
    private RelativeLayout statisticsRl;

    private String supplementInvoiceFlag;//补充影像发票标志，1(是)
    private View supplement_is_finish_down_line;
    private View supplementLineView;
    private int isCancel0 = 0;//是否取消流程 0不能 1能
    private int isCancel1 = 0;//抄送人是否取消流程 0不能 1能
    private boolean isPerson1 = false;//是审批人
    private boolean isPerson2 = false;//是抄送人
    private boolean isDelete1 = false;//审批人删除状态
    private boolean isDelete2 = false;//抄送人删除状态

    private ImageView addSupplementAttachmentIv;
    private ImageView mShowAllRetrialTemIv;
    private ImageView mShowAllApprovalTemIv;
    private View mApprovalOpinionRvLine;
    private LinearLayout mApprovalAllOpinionLl;
    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private List<MultiItemEntity> mItemEntities;
    private List<ApprovalRelateList> approvalRelateList = new ArrayList<>();
    private List<ApprovalRelateBatch> mApprovalRelateBatch;
    /**
     * 是否是审批模板
     */
    private boolean isApprovalTemplate = false;
    private String mWorkTemplateTitle;
    private String mApprovalTypeName;
    private String mWorkTemplateId;
    private AllResourcesData mAllResourcesData;

    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private boolean mBaseInfoEditable = false;
    private String mStatisticsGroupId;//组合查询编号
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private RelativeLayout rlWorkProgress = null;

    /**
     * rlWorkProgress is only touched when this is true.
     */
    private boolean isRevenue = false;


    /**
     * Rebuilds the whole view from one server payload. The lists filled here are cleared first, so
     * calling it again replaces rather than appends. The order matters: the cancel counters must
     * be complete before the visibility checks that read them.
     */
    private void setUI(AllResourcesData allResourcesData) {
        mApprovalList.clear();
        ccList.clear();
        mTypeTagList.clear();
        mLocationTagList.clear();

        mAllResourcesData = allResourcesData;
        approvalRelateList.clear();
        mApprovalRelateBatch = new ArrayList<>();
        mItemEntities.clear();

        mSupplementAttachmentList = allResourcesData.getFinalAttList();


        supplementInvoiceFlag = allResourcesData.getSourBasicInfo().getSupplementInvoiceFlag();
        // Only the exact value "1" shows "是". Null or any other value shows the placeholder.
        if (supplementInvoiceFlag != null)
            supplement_is_finish_content.setText(supplementInvoiceFlag.equals("1") ? "是" : "--请选择--");
        else supplement_is_finish_content.setText("--请选择--");

        // customFileType is 1 when the path's extension is an image type and 0 otherwise. The
        // pre-file attachments below are tagged the same way.
        for (int i = 0; i < mSupplementAttachmentList.size(); i++) {
            String theNewPath = mSupplementAttachmentList.get(i).getFilePath();
            String extensionName = FileUtil.getExtensionName(theNewPath);
            boolean isImage = ImageUtils.isImage(extensionName);
            if (isImage) {
                mSupplementAttachmentList.get(i).setCustomFileType(1);
            } else {
                mSupplementAttachmentList.get(i).setCustomFileType(0);
            }
        }

        // Basic info is editable only when all of these hold: overrule is "1", statusFlag is not
        // "2", retrialOverruleType is "1" or "3", and the logged-in user is the operator.
        mBaseInfoEditable = "1".equals(allResourcesData.getSourBasicInfo().getOverrule())
                && !"2".equals(allResourcesData.getSourBasicInfo().getStatusFlag())
                && ("1".equals(allResourcesData.getSourBasicInfo().getRetrialOverruleType()) || "3".equals(allResourcesData.getSourBasicInfo().getRetrialOverruleType()))
                && Preferences.getUserID().equals(allResourcesData.getOperatorId());


        mStatisticsGroupId = allResourcesData.getStatisticsGroupId();
        AllResourcesData.RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap = allResourcesData.getRelatedTemplateStatisticsMap();
        mStatisticsNames = "";
        // The statistics row appears only when there is at least one title. Titles are joined with
        // a trailing space, so ["A", "B"] gives "A B ".
        if (relatedTemplateStatisticsMap != null
                && relatedTemplateStatisticsMap.getTitleList() != null && relatedTemplateStatisticsMap.getTitleList().size() > 0) {
            mStatisticsBasicInformationList = allResourcesData.getBasicInformationList();

            formatStatisticsAtt("");

            for (int i = 0; i < relatedTemplateStatisticsMap.getTitleList().size(); i++) {
                mStatisticsNames += relatedTemplateStatisticsMap.getTitleList().get(i) + " ";
            }

            mStatisticsParentWorkTemplateId = relatedTemplateStatisticsMap.getStatisticsParentWorkTemplateId();
            mStatisticsRelatedInfoIds = relatedTemplateStatisticsMap.getStatisticsRelatedInfoIds();
            mStatisticsBaseInfoFlag = relatedTemplateStatisticsMap.getStatisticsRelatedBasicFlag();
            mStatisticsTypes = relatedTemplateStatisticsMap.getStatisticsTypes();
            mStatisticsWorkTemplateIds = relatedTemplateStatisticsMap.getStatisticsWorkTemplateIds();

            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
        } else {
            statisticsRl.setVisibility(View.GONE);
        }


        // Reset on every load. isCancel0 gates editing of approvers and isCancel1 gates editing of
        // cc persons; both stay 0 unless a match below raises them.
        isCancel0 = 0;
        isCancel1 = 0;




        // Skipped when currType is already "1". When the user is one of the batch participants,
        // currType becomes "2" and both counters rise. The loop stops at the first match, so each
        // counter rises at most once here.
        if (allResourcesData.getRelatedInformationByBatch() != null && !"1".equals(TaskDetailsActivity.currType)) {
            for (int i = 0; i < allResourcesData.getRelatedInformationByBatch().size(); i++) {
                String parId = allResourcesData.getRelatedInformationByBatch().get(i).getParId();
                if (Preferences.getUserID().equals(parId)) {
                    TaskDetailsActivity.currType = "2";
                    isCancel0 += 1;
                    isDelete1 = false;
                    isCancel1 += 1;
                    if (getActivity() != null)
                        ((TaskDetailsActivity) getActivity()).refreshUIByType();
                    break;
                }
            }
        }

        if (getContext() != null)
            ((TaskDetailsActivity) getContext()).setCancelTime(allResourcesData.getCancelTime());

        approvalRelateList = allResourcesData.getApprovalRelateList();
        if (!approvalRelateList.isEmpty()) {//为空 说明不是审批类流程隐藏布局
            ApprovalRelateBatch approvalRelateBatch = new ApprovalRelateBatch();
            List<ApprovalRelateList> myApprovalRelateList = new ArrayList<>();
            // Starts as "-1" so that the first entry opens a new batch.
            String myType = "-1";
            int index = -1;
            // Groups entries into batches by batchNumber. Only consecutive entries with the same
            // number are merged. Example: numbers "1","1","2","1" give index 0,0,1,2, i.e. three
            // batches with 2, 1 and 1 entries.
            for (int i = 0; i < approvalRelateList.size(); i++) {
                if (myType.equals(approvalRelateList.get(i).getBatchNumber())) {//同一批次，追加数据
                    myApprovalRelateList.add(approvalRelateList.get(i));
                    approvalRelateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    approvalRelateBatch.setApprovalRelateList(myApprovalRelateList);
                } else {//添加数据
                    approvalRelateBatch = new ApprovalRelateBatch();
                    myApprovalRelateList = new ArrayList<>();
                    myApprovalRelateList.add(approvalRelateList.get(i));
                    myType = approvalRelateList.get(i).getBatchNumber();//记录一批数据
                    approvalRelateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    approvalRelateBatch.setApprovalRelateList(myApprovalRelateList);
                    index++;
                }
                // The list is created fresh for each load, so a size of index+1 or more means the
                // current batch is already in it. The entry is then replaced with the same,
                // updated object; otherwise the new batch is appended.
                if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() >= index + 1) {
                    mApprovalRelateBatch.set(index, approvalRelateBatch);
                } else {
                    mApprovalRelateBatch.add(approvalRelateBatch);
                }
                // When the last entry's batchNumber is "2", a further batch numbered "1" with no
                // approval list is appended after all others.
                if (i == approvalRelateList.size() - 1 && "2".equals(approvalRelateList.get(approvalRelateList.size() - 1).getBatchNumber())) {
                    ApprovalRelateBatch approvalRelateBatch1 = new ApprovalRelateBatch();
                    approvalRelateBatch1.setBatchNumber("1");
                    mApprovalRelateBatch.add(approvalRelateBatch1);
                }
            }
        }

        // The opinion adapter shows batches as its items, so this must follow the grouping above.
        mItemEntities.addAll(mApprovalRelateBatch);

        // Tells the adapter whether any retrial or approval-comment templates exist. A null list
        // counts as none.
        mApprovalOpinionAdapter.setRetrialAndCommentsTem(allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0,
                allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0);
        //判断查看补充信息的布局
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0 && !TextUtils.isEmpty(allResourcesData.getWorkTemplateId())) {
            boolean isHaveRetrial = false;
            if (allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0) {
                mShowAllRetrialTemIv.setVisibility(View.VISIBLE);
                isHaveRetrial = true;
            } else {
                mShowAllRetrialTemIv.setVisibility(View.GONE);
            }
            boolean isHaveApproval = false;
            if (allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0) {
                mShowAllApprovalTemIv.setVisibility(View.VISIBLE);
                isHaveApproval = true;
            } else {
                mShowAllApprovalTemIv.setVisibility(View.GONE);
            }
            mApprovalAllOpinionLl.setVisibility(isHaveRetrial || isHaveApproval ? View.VISIBLE : View.GONE);
        } else {
            mApprovalAllOpinionLl.setVisibility(View.GONE);
        }
        mApprovalOpinionAdapter.setDatas(mItemEntities);
        mApprovalOpinionAdapter.setNewData(mItemEntities);
        // The divider is only ever shown here, never hidden, so it stays visible if it was shown
        // by an earlier load.
        if (mApprovalRelateBatch.size() > 0) {
            mApprovalOpinionRvLine.setVisibility(View.VISIBLE);
        }


        mApprovalOpinionAdapter.setBatchNumber(allResourcesData.getBatchNumber());
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0) {
            // Opens the first batch by default.
            mApprovalOpinionAdapter.expand(0);
        }

        //所在位置
        for (SelectTagInfo info : allResourcesData.getPositionTags()) {
            XGR xgr = new XGR();
            xgr.setId(info.getId());
            xgr.setPcId(info.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(info.getName());
            mLocationTagList.add(xgr);
            // A tag whose id equals its pid is stored with isHaveSon "false". Other tags get only
            // id and name.
            if (!info.getId().equals(info.getPid())) {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                tempId.put(info.getId(), param);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                param.put("isHaveSon", "false");
                tempId.put(info.getId(), param);
            }

        }


        //所在领域
        for (SelectTagInfo info : allResourcesData.getLabelTags()) {
            XGR xgr = new XGR();
            xgr.setId(info.getId());
            xgr.setPcId(info.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(info.getName());
            mTypeTagList.add(xgr);
            if (!info.getId().equals(info.getPid())) {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                label_tempId.put(info.getId(), param);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                param.put("isHaveSon", "false");
                label_tempId.put(info.getId(), param);
            }

        }

        /**
         * 判断登录者下的流程状态
         */
        for (RelatedInfo info1 : allResourcesData.getRelatedInfo()) {
            if (Preferences.getUserID().equals(info1.getParId())) {
                if ("2".equals(info1.getParType())) {
                    isCancel0 += 1;
                    isCancel1 += 1;
                    continue;
                }
                if ("0".equals(info1.getParType())) {//审批人
                    isPerson1 = true;
                    // delFlag must be non-null here, because equals is called on it.
                    if (info1.getDelFlag().equals("0")) {
                        isCancel0 += 1;
                        isDelete1 = false;
                        isCancel1 += 1;
                    } else {
                        isDelete1 = true;
                    }
                }
                if ("1".equals(info1.getParType())) {//抄送人
                    isPerson2 = true;
                    if (info1.getDelFlag().equals("0"))
                        isDelete2 = false;
                    else {
                        isDelete2 = true;
                    }
                }
            }
        }


        //审批人
        for (RelatedInfo info : allResourcesData.getRelatedInfo()) {
            if ("0".equals(info.getParType())) {
                info.setIsDB(true);
                // Deleted approvers are marked with addFlag "1"; all others get "0".
                if ("1".equals(info.getDelFlag())) {
                    info.setAddFlag("1");
                } else {
                    info.setAddFlag("0");
                }
                mApprovalList.add(info);
                mTempApprovalList.add(info);
            }
        }


        for (RelatedInfo info : allResourcesData.getRelatedInfo()) {
            // parType must be non-null here, because equals is called on it.
            if (info.getParType().equals("1")) {
                //抄送人
                info.setIsDB(true);
                ccList.add(info);
                tempCcList.add(info);
            }
        }

        //判断是否是审批流程
        if (!TextUtils.isEmpty(allResourcesData.getWorkTemplateId())) {
            isApprovalTemplate = true;
            setApprovalPersonViewStatus(isApprovalTemplate);
            formatColumnList(allResourcesData);
            mWorkTemplateTitle = allResourcesData.getWorkTemplateTitle();
            mApprovalTypeName = allResourcesData.getAttachmentDirTitle();
            mWorkTemplateId = allResourcesData.getWorkTemplateId();
            setApprovalColumn();
        }


        //正常情况下
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
            mSelectApprovalIv.setVisibility(View.VISIBLE);
            mSelectApprovalTv.setVisibility(View.VISIBLE);
            mSelectApprovalLayout.setEnabled(true);
            setApprovalPersonViewStatus(isApprovalTemplate);
        } else {
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);

        }
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
            mSelectCcIv.setVisibility(View.VISIBLE);
            mSelctCcTv.setVisibility(View.VISIBLE);
            mSelectCcLayout.setEnabled(true);
            if ("1".equals(TaskDetailsActivity.currType)) {
                mTypeTagLayout.setEnabled(true);
                mLocationTagLayout.setEnabled(true);
                tv_ct_wzbq_c.setVisibility(View.VISIBLE);
            } else {
                mTypeTagLayout.setEnabled(false);
                mLocationTagLayout.setEnabled(false);
                tv_ct_wzbq_c.setVisibility(View.INVISIBLE);

            }


        } else {
            mSelectCcIv.setVisibility(View.INVISIBLE);

            mSelctCcTv.setVisibility(View.INVISIBLE);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mSelectCcLayout.setEnabled(false);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);


        }

        // Always hidden, whatever the task state.
        tv_ct_nr_c.setVisibility(View.INVISIBLE);


        // Runs after the currType blocks so it can override them. When flag is "2" or the user has
        // no approver rights, approver selection and tag editing are turned off even if enabled
        // above.
        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {//不能取消审批人时隐藏
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);

            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);

        }
        // Also turns tag editing off. Tags therefore stay editable only when both counters are
        // non-zero and flag is not "2".
        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {//不能取消
            mSelectCcIv.setVisibility(View.INVISIBLE);
            mSelctCcTv.setVisibility(View.INVISIBLE);

            mSelectCcLayout.setEnabled(false);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);

            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }

        mContentTv.setText(allResourcesData.getContent());
        mApprovalAdapter.replaceAll(mApprovalList);
        adapterCc.replaceAll(ccList);
        mLocationTagAdapter.replaceAll(mLocationTagList);
        mTypeTagAdapter.replaceAll(mTypeTagList);
        // The extra icon appears only for more than 9 entries, e.g. 10 approvers show it and 9 do
        // not. The same rule applies to the cc list below.
        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else sh_zx_lv.setVisibility(View.GONE);

        hideZxView();

        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);

        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else sh_cc_lv.setVisibility(View.GONE);
        hideCcView();

        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
        ListViewHeight.setBasedOnChildren(mLocationTagListView);
        ListViewHeight.setBasedOnChildren(mTypeTagListView);

        // Deep copies of the loaded persons, so later edits to the displayed items do not change
        // these lists. An item whose clone throws is only logged and left out, so a copy list can
        // be shorter than its source.
        mCcListSave = new ArrayList<>();
        mApprovalListSave = new ArrayList<>();


        for (RelatedInfo item : ccList) {
            try {
                mCcListSave.add((RelatedInfo) item.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (RelatedInfo item : mApprovalList) {
            try {
                mApprovalListSave.add((RelatedInfo) item.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Earlier-step files are shown only when both the id list and the attachment map are
        // non-empty. The map must be non-null whenever the id list is non-empty.
        if (allResourcesData.getPreWorkTempIdList() != null && allResourcesData.getPreWorkTempIdList().size() > 0
                && allResourcesData.getPreAttMap().entrySet().size() > 0) {
            for (Map.Entry<String, List<AttachmentBean>> entrys : allResourcesData.getPreAttMap().entrySet()) {

                String key = entrys.getKey();
                List<AttachmentBean> values = entrys.getValue();

                for (AttachmentBean attachmentBean : values) {
                    // Each attachment gets its suffix and its image/non-image type before the
                    // adapter receives the map.
                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                }
                for (int i = 0; i < values.size(); i++) {
                    String theNewPath = values.get(i).getFilePath();
                    String extensionName = FileUtil.getExtensionName(theNewPath);
                    boolean isImage = ImageUtils.isImage(extensionName);
                    if (isImage) {
                        values.get(i).setCustomFileType(1);
                    } else {
                        values.get(i).setCustomFileType(0);
                    }
                }

                allResourcesData.getPreAttMap().put(key, values);
            }




            mPreFilesListAdapter = new PreFilesListAdapter(mBaseContext);
            mPreFilesRv.setVisibility(View.VISIBLE);
            mPreFilesRv.setLayoutManager(new LinearLayoutManager(mBaseContext));
            mPreFilesRv.setAdapter(mPreFilesListAdapter);

            mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);

            mPreFilesListAdapter.setData(allResourcesData.getPreWorkTempIdList(), allResourcesData.getPreInfoNameMap(),
                    allResourcesData.getPreAttMap());
        } else {
            mPreFilesRv.setVisibility(View.GONE);
        }

        /**
         * 流程附件
         */
        List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupList = allResourcesData.getSourBasicInfo().getEnclosureGroupList();
        // New containers on each load, and attachmentBeen is emptied, so the groups are built with
        // no attachments in them.
        mFlieIdsList = new ArrayList<>();
        mFileNamesMap = new HashMap<>();
        attachmentBeen.clear();
        if (enclosureGroupList != null) {
            for (int i = 0; i < enclosureGroupList.size(); i++) {
                //分组id
                mFlieIdsList.add(enclosureGroupList.get(i).getIdX());
                mFileNamesMap.put(enclosureGroupList.get(i).getIdX(), enclosureGroupList.get(i).getEnclosureGroupName());
            }
        }
        // When editable, the groups are built in edit mode even with no groups. When not editable,
        // the view is rebuilt only when groups exist; otherwise it keeps its previous content.
        if (this.mBaseInfoEditable) {
            mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, true);

            if (isRevenue)
                rlWorkProgress.setEnabled(true);
        } else {


            if (enclosureGroupList != null) {
                mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, false);

                if (isRevenue)
                    rlWorkProgress.setEnabled(false);
            }
        }


        // && binds tighter than ||. The section shows when the edit flag is "1", or there is at
        // least one final picture, or at least one final file. The "finished" row and its line
        // follow the same visibility.
        supplementAttachmentRl.setVisibility(
                allResourcesData.getFinalAttEditFlag() != null && "1".equals(allResourcesData.getFinalAttEditFlag())
                        || allResourcesData.getFinalPicArr() != null && allResourcesData.getFinalPicArr().size() > 0
                        || allResourcesData.getFinalFileArr() != null && allResourcesData.getFinalFileArr().size() > 0 ? View.VISIBLE : View.GONE);
        if (supplementAttachmentRl.getVisibility() == View.VISIBLE) {
            supplement_is_finish.setVisibility(View.VISIBLE);
            supplement_is_finish_down_line.setVisibility(View.VISIBLE);
        } else {
            supplement_is_finish.setVisibility(View.GONE);
            supplement_is_finish_down_line.setVisibility(View.GONE);
        }

        // Shown only when mergeDataFlag is "1" and the logged-in user is the operator in the basic
        // info.
        supplementLineView.setVisibility("1".equals(allResourcesData.getMergeDataFlag())
                && Preferences.getUserID().equals(allResourcesData.getSourBasicInfo().getOperatorId()) ? View.VISIBLE : View.GONE);


        addSupplementAttachmentIv.setVisibility("1".equals(allResourcesData.getFinalAttEditFlag()) ?
                View.VISIBLE : View.GONE);

        ((TaskDetailsActivity) getActivity()).refreshTopRightCombineSameTermsUI(!TextUtils.isEmpty(mStatisticsGroupId) && mBaseInfoEditable);


        supplementFileListView.setTopRlVis(false);
        // Supplementary files have no groups, so empty id and name containers are passed. The view
        // is hidden when the list is null or empty.
        supplementFileListView.buildGroupAndData(new ArrayList<String>(), new HashMap<String, String>(), mSupplementAttachmentList, true);
        supplementFileListView.setVisibility(mSupplementAttachmentList == null || mSupplementAttachmentList.size() <= 0 ? View.GONE : View.VISIBLE);
        supplementFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int i, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String s) {
                // After a removal, every remaining supplementary file is reset to group "0" before
                // the view is refreshed.
                mSupplementAttachmentList.remove(attachmentBean);
                for (int j = 0; j < mSupplementAttachmentList.size(); j++) {
                    mSupplementAttachmentList.get(j).setWorkTemplateEnclosureGroupId("0");
                }
                supplementFileListView.setData(mSupplementAttachmentList);
                supplementFileListView.setVisibility(mSupplementAttachmentList == null || mSupplementAttachmentList.size() <= 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView ftgv, View view, int i, AttachmentBean attm, List<AttachmentBean> list, String groupId) {
                // The viewer receives its own copy of the list, so changes made there do not reach
                // the adapter's list.
                ArrayList<AttachmentBean> arrayList = new ArrayList<AttachmentBean>(list);

                Intent intent = new Intent();

                intent.setClass(getActivity(), ImageViewGlideActivity.class);

                // Posted sticky before the activity starts, so the viewer can still receive the
                // list after it registers.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(arrayList));
                intent.putExtra("position", i);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);

            }

            @Override
            public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int i, List<AttachmentBean> list, String s) {

            }

            @Override
            public void deleteGroupOnclickListener(String s) {

            }
        });

        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();

    }
}
