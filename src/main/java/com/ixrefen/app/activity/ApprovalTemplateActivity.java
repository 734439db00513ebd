package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalTemplateAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateCCPerson;
import com.ixrefen.model.ApprovalTemplateCreateDate;
import com.ixrefen.model.ApprovalTemplateDataBean;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.ApprovalTemplatePerson;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.ExpandableEntity;
import com.ixrefen.model.PreWorkTemplateListBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedColumnWeatherBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.WorkTemplateBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批模板Activity
 */

public class ApprovalTemplateActivity extends TitleBaseFragmentActivity implements View.OnClickListener, ApprovalTemplateAdapter.OnSelectClickListener{

    /**
     * Intent extra keys shared by the starters and onCreate; a value is only found if it is read
     * back under the same key it was written with.
     */
    private static final String FROM_MODE = "fromMode";
    private static final String PROJECT_ID = "projectId";
    private static final String DIC_IC = "dicId";
    private static final String DISPLAY_NAME = "displayName";
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private static final String IS_SELECT = "isSelect";
    /**
     * The same key is reused in onClick for the result extra, so a caller reads the chosen
     * template back under this name.
     */
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";//直接传进来已选择模板用于对比
    /**
     * Only "workStatistics" is tested in the shown code; it sets the adapter's select type to
     * "onlyGroup", processes every person batch, and makes confirm open a statistics page instead
     * of returning a result.
     */
    private String mFromMode;//不同的模式调用类型 值为：workStatistics 为报表年月选择模板调用
    private String mProjectId;//项目id
    private String mDicId;//模板类型
    /**
     * onCreate overwrites this default with getStringExtra, which yields null when the intent
     * carries no display name.
     */
    private String mDisplayName = "审批模板";//标题名称
    private String mContentType;//项目类型
    private boolean isSelect = false;//是否展开可选择模板（选择控件进入为true,仅展示进入为false）
    private String mSelectType;//选择类型
    /**
     * Only the first starter puts this extra; otherwise it is null when sent as a request
     * parameter.
     */
    private String mProjectTemplateFlag;//04定稿02 04发起前模板，不传就是全部
    private ApprovalTemplateAdapter mAdapter;
    private ExpandableListView mListView;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private List<ApprovalTemplateList> mApprovalTemplateList;
    private List<ExpandableEntity> mApprovalEntityList;
    /**
     * Starts as the template passed in by the caller (null if none) and is replaced by the
     * adapter's pick in OnSingleSelectListener; both the restore pass in initData and the checks
     * in onClick read it.
     */
    private ApprovalTemplateList mSelectApprovalTemplate;
    private ApprovalTemplateList mSelectApprovalTemplateSave;//选择的审批模板原记录
    private List<ApprovalTemplateList> mApprovalTemplateListSave;//审批模板列表原纪录
    private int selectPosition;//选中的位置
    /**
     * Stays "" when the content type matches none of the nine codes tested in onCreate; the
     * request then sends an empty type and the confirm prompts use empty labels.
     */
    private String mType = "";
    /**
     * Launches for a result with request code 39 and casts the context to Activity, so a
     * non-Activity context fails with ClassCastException; this is the only starter that carries
     * projectTemplateFlag.
     */
    public static void startActivity(Context context, String projectId, String dicId, String displayName, boolean isSelect, String contentType, String projectTemplateFlag, ApprovalTemplateList approvalTemplatemLselect){
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(DIC_IC, dicId);
        intent.putExtra(DISPLAY_NAME, displayName);
        intent.putExtra(IS_SELECT, isSelect);
        intent.putExtra(CONTENT_TYPE, contentType);
        // The key is a literal both here and in onCreate, so the two strings must stay identical.
        intent.putExtra("projectTemplateFlag", projectTemplateFlag);//04定稿02 04发起前模板
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplatemLselect);
        intent.setClass(context, ApprovalTemplateActivity.class);
        ((Activity)context).startActivityForResult(intent, 39);
    }

    /**
     * Starts with plain startActivity, so no result comes back; no template or fromMode is passed,
     * so nothing is pre-ticked and confirm never takes the statistics path.
     */
    public static void startActivity(Context context, String projectId, String dicId, String displayName, boolean isSelect, String contentType){
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(DIC_IC, dicId);
        intent.putExtra(DISPLAY_NAME, displayName);
        intent.putExtra(IS_SELECT, isSelect);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.setClass(context, ApprovalTemplateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result with request code 39 and also passes fromMode, which is how the
     * statistics mode is reached.
     */
    public static void startActivity(Activity activity, String projectId, String dicId, String displayName, ApprovalTemplateList mLselect, boolean isSelect, String contentType, String fromMode){
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(DIC_IC, dicId);
        intent.putExtra(DISPLAY_NAME, displayName);
        intent.putExtra(APPROVAL_TEMPLATE, mLselect);
        intent.putExtra(IS_SELECT, isSelect);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(FROM_MODE, fromMode);
        intent.setClass(activity, ApprovalTemplateActivity.class);
        activity.startActivityForResult(intent, 39);
    }

    /**
     * Extras must be read before initView and initData, because both read isSelect, and initData
     * also uses mType, mSelectType and mSelectApprovalTemplate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_template);
        if (getIntent() != null) {
            mFromMode = getIntent().getStringExtra(FROM_MODE);
            mProjectId = getIntent().getStringExtra(PROJECT_ID);
            mDicId = getIntent().getStringExtra(DIC_IC);
            isSelect = getIntent().getBooleanExtra(IS_SELECT, false);
            mDisplayName = getIntent().getStringExtra(DISPLAY_NAME);
            mContentType = getIntent().getStringExtra(CONTENT_TYPE);
            mProjectTemplateFlag = getIntent().getStringExtra("projectTemplateFlag");
            // Each group of three content types maps to one mType value; for example "36" gives
            // "3" and "64" gives "2".
            if ("33".equals(mContentType) || "36".equals(mContentType) || "63".equals(mContentType)){
                mType = "3";//审批
            } else if ("34".equals(mContentType) || "37".equals(mContentType) || "64".equals(mContentType)){
                mType = "2";//纪实
            } else if ("35".equals(mContentType) || "38".equals(mContentType) || "65".equals(mContentType)){
                mType = "1";//执行
            }
            // getSerializableExtra returns null when no template was passed, which the later
            // checks on mSelectApprovalTemplate allow for.
            mSelectApprovalTemplate = (ApprovalTemplateList) getIntent().getSerializableExtra(APPROVAL_TEMPLATE);
            // In statistics mode the adapter is told to use "onlyGroup" selection through
            // setSelectType in initData.
            if ("workStatistics".equals(mFromMode)){
                mSelectType = "onlyGroup";//年月选项框进入
            }
        }
        // The same display name is used as the action-bar title and for the long-title click
        // handler.
        initActionBar(getWindow().getDecorView(), mDisplayName, R.drawable.ic_go_back, -1, -1);
        setLongTitleClickListener(R.id.tv_actionbar_title, mDisplayName);
        initView();
        initData();
    }

    /**
     * The cancel/confirm bar is only made visible here when isSelect is true; the click listeners
     * are set in either case.
     */
    private void initView() {
        mListView = (ExpandableListView)findViewById(R.id.list_view);
        LinearLayout includeLayout = (LinearLayout)findViewById(R.id.include_cancel_confirm);
        mCancelBtn = (Button)findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button)findViewById(R.id.confirm_btn);
        if (isSelect){
            includeLayout.setVisibility(View.VISIBLE);
        }
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * The adapter is created and configured with isSelect and mSelectType before the request so it
     * is ready when the data arrives; it is attached to the list only in the success callback.
     */
    private void initData() {
        mApprovalTemplateList = new ArrayList<>();
        mApprovalEntityList = new ArrayList<>();
        mAdapter = new ApprovalTemplateAdapter(this, isSelect);
        mAdapter.setOnSelectClickListener(this);
        mAdapter.setSelectType(mSelectType);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        // The request is tagged with this activity so onDestroy can cancel it; mType and
        // mProjectTemplateFlag are sent even when empty or null.
        OkGo.<CommonResponse<ApprovalTemplateDataBean>>post(Urls.GET_WORK_TEMPLATE_LIST_NEW)
                .tag(this)
                .params("dirId", mDicId)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("type", mType)//3:审批  2:纪实  1:执行
                .params("projectTemplateFlag", mProjectTemplateFlag)//04定稿02 04发起前模板，不传就是全部
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalTemplateDataBean>>(this){
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalTemplateDataBean>> response) {
                        // Only a non-null response is handled; the status chain below is INVALID
                        // (show the login-invalid dialog), SUCCESS (build the list) and anything
                        // else (toast the server message).
                        if (response != null){
                            if ("INVALID".equals(response.body().status)){
                                InvalidUtil invalidLoginUtil = new InvalidUtil(ApprovalTemplateActivity.this);
                                invalidLoginUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)){
                                // A null data object on SUCCESS leaves the list without an adapter
                                // and shows nothing.
                                if (response.body().data != null){
                                    mApprovalTemplateList = response.body().data.getApprovalTemplateList();
                                    // Walks templates and their people backwards so that removing
                                    // index j never shifts an entry not yet visited; entries of
                                    // type "3" or "1" are dropped from the template-level people
                                    // list, but only for templates whose node list and people list
                                    // are both non-null.
                                    for (int i = mApprovalTemplateList.size() - 1; i > -1; i--) {
                                        ApprovalTemplateList  approvalTemplateList = mApprovalTemplateList.get(i);
                                        if (approvalTemplateList != null && approvalTemplateList.getRelatedNodeList() != null && approvalTemplateList.getRelatedInfoVoList() != null){
                                            for (int j = approvalTemplateList.getRelatedInfoVoList().size() - 1; j > -1; j--) {
                                                RelatedInfo  relatedInfo = approvalTemplateList.getRelatedInfoVoList().get(j);
                                                if ("3".equals(relatedInfo.getType()) || "1".equals(relatedInfo.getType())){//总抄送人的lsit
                                                    approvalTemplateList.getRelatedInfoVoList().remove(j);
                                                }
                                            }
                                        }
                                    }
                                    // Builds one subSetList per template; the adapter renders
                                    // these rows as the children of that template's group.
                                    for (int i = 0; i < mApprovalTemplateList.size(); i++) {
                                        ApprovalTemplateList approvalTemplateList = mApprovalTemplateList.get(i);
                                        // In select mode the template whose id equals the
                                        // passed-in one is marked checked and its index becomes
                                        // the adapter's selected position; if several ids matched,
                                        // the last index would win.
                                        if (isSelect){//是可选择的
                                            if ((mSelectApprovalTemplate != null) && mSelectApprovalTemplate.getId().equals(approvalTemplateList.getId())){//选中的模板在
                                                approvalTemplateList.setTemplateCheck(true);
                                                mAdapter.setSelectedPos(i);
                                            }
                                        }
                                        // Rows are appended in a fixed order, so moving a block
                                        // here changes where it appears under the group.
                                        List<RelatedColumnListBean> subSetList = new ArrayList<>();
                                        // The pre-template list is read with size() directly, so
                                        // it must be non-null for every template.
                                        List<PreWorkTemplateListBean> preWorkTemplateList = approvalTemplateList.getPreWorkTemplateList();
                                        //先处理发起前系列
                                        for (int p = 0; p < preWorkTemplateList.size(); p++) {
                                            PreWorkTemplateListBean  preWorkTemplateBean = preWorkTemplateList.get(p);
                                            List<RelatedColumnListBean> contentList = new ArrayList<>();//模板内容
                                            List<RelatedColumnListBean> customContentList = new ArrayList<>();//自定义模板内容
                                            // Numbering restarts at 0 for each pre-template; a
                                            // pre-template with three related columns gets
                                            // positions 0, 1 and 2, and only the third is flagged
                                            // as the bottom column.
                                            int position = 0;//赋表头
                                            // Related columns win; custom columns are used only
                                            // when the related list is null or empty, so at most
                                            // one of the two lists below is filled.
                                            if (preWorkTemplateBean.getRelatedColumnList() != null && preWorkTemplateBean.getRelatedColumnList().size() > 0){
                                                for (int j = 0; j < preWorkTemplateBean.getRelatedColumnList().size(); j++) {
                                                    RelatedColumnListBean relatedColumnListBean = preWorkTemplateBean.getRelatedColumnList().get(j);
                                                    relatedColumnListBean.setPosition(position);
                                                    relatedColumnListBean.setTemName(preWorkTemplateBean.getTitle());
                                                    relatedColumnListBean.setColumnType("pre");
                                                    if (j == preWorkTemplateBean.getRelatedColumnList().size() - 1){//最后一条左上角 右上角边框加粗
                                                        relatedColumnListBean.setPreBottomColumn(true);
                                                    }
                                                    position = position + 1;
                                                    contentList.add(relatedColumnListBean);
                                                }
                                            } else if (preWorkTemplateBean.getCustomColumnList() != null && preWorkTemplateBean.getCustomColumnList().size() > 0){
                                                for (int j = 0; j < preWorkTemplateBean.getCustomColumnList().size(); j++) {
                                                    RelatedColumnListBean relatedColumnListBean = preWorkTemplateBean.getCustomColumnList().get(j);
                                                    relatedColumnListBean.setPosition(position);
                                                    relatedColumnListBean.setTemName(preWorkTemplateBean.getTitle());
                                                    relatedColumnListBean.setColumnType("pre");
                                                    if (j == preWorkTemplateBean.getCustomColumnList().size() - 1){//最后一条左上角 右上角边框加粗
                                                        relatedColumnListBean.setPreBottomColumn(true);
                                                    }
                                                    position = position + 1;
                                                    customContentList.add(relatedColumnListBean);
                                                }
                                            }
                                            if (contentList.size() > 0){
                                                subSetList.addAll(contentList);
                                            } else if (customContentList.size() > 0){
                                                subSetList.addAll(customContentList);
                                            }
                                        }
                                        // One weather marker row is added however many sample
                                        // columns exist; its id and title are fixed here.
                                        if (approvalTemplateList.getSampleColumnList() != null && approvalTemplateList.getSampleColumnList().size() > 0){//天气
                                            RelatedColumnWeatherBean weatherBean = new RelatedColumnWeatherBean();
                                            weatherBean.setSampleColumnId("1");
                                            weatherBean.setTitle("天气");
                                            subSetList.add(weatherBean);
                                        }
                                        // The template's own columns are numbered by their index,
                                        // again preferring related columns over custom ones.
                                        if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0){
                                            for (int j = 0; j < approvalTemplateList.getRelatedColumnList().size(); j++) {
                                                RelatedColumnListBean relatedColumnListBean = approvalTemplateList.getRelatedColumnList().get(j);
                                                relatedColumnListBean.setPosition(j);
                                            }
                                            subSetList.addAll(approvalTemplateList.getRelatedColumnList());
                                        } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0){
                                            for (int j = 0; j < approvalTemplateList.getCustomColumnList().size(); j++) {
                                                RelatedColumnListBean relatedColumnListBean = approvalTemplateList.getCustomColumnList().get(j);
                                                relatedColumnListBean.setPosition(j);
                                            }
                                            subSetList.addAll(approvalTemplateList.getCustomColumnList());
                                        }
                                        // Child, retrial and comment templates are flattened by
                                        // addColumns in that order; a null list is swapped for an
                                        // empty one so the call yields no rows.
                                        List<ApprovalTemplateList> childWorkTemplateList = approvalTemplateList.getChildWorkTemplateList();//子模板
                                        if (childWorkTemplateList == null){
                                            childWorkTemplateList = new ArrayList<>();
                                        }
                                        ArrayList<RelatedColumnListBean> childColumnList = addColumns(childWorkTemplateList, "child");
                                        if (childColumnList.size() > 0){
                                            subSetList.addAll(childColumnList);
                                        }

                                        List<ApprovalTemplateList> retrialWorkTemplateList = approvalTemplateList.getRetrialWorkTemplateList();//复核模板
                                        if (retrialWorkTemplateList == null){
                                            retrialWorkTemplateList = new ArrayList<>();
                                        }
                                        ArrayList<RelatedColumnListBean> retrialColumnList = addColumns(retrialWorkTemplateList, "retrial");
                                        if (retrialColumnList.size() > 0){
                                            subSetList.addAll(retrialColumnList);
                                        }

                                        List<ApprovalTemplateList> approvalCommentsWorkTemplateList = approvalTemplateList.getApprovalCommentsWorkTemplateList();//审核意见
                                        if (approvalCommentsWorkTemplateList == null){
                                            approvalCommentsWorkTemplateList = new ArrayList<>();
                                        }
                                        ArrayList<RelatedColumnListBean> comments = addColumns(approvalCommentsWorkTemplateList, "comments");
                                        if (comments.size() > 0){
                                            subSetList.addAll(comments);
                                        }
                                // Type "3" templates group people by batch: one top header with
                                // the batch count, then for each processed batch a header with its
                                // person count followed by its people; getType must be non-null
                                // here.
                                if (approvalTemplateList.getType().equals("3")){//3:审批  2:纪实  1:执行 定稿分层级（审批-抄送）
                                    List<RelatedNodeListBean> relatedNodeList = new ArrayList<>();//所有节点
                                    List<RelatedInfo> relatedInfo = new ArrayList<>();//所有人
                                    List<WorkTemplateBatch> relatedBatchList = approvalTemplateList.getRelatedBatchList();
                                    ApprovalTemplatePerson mApprovalTemplatePerson = new ApprovalTemplatePerson();
                                    mApprovalTemplatePerson.setChildCount(0);
                                    mApprovalTemplatePerson.setAllApprovalTitle(true);
                                    // The batch count is stored as text, for example three batches
                                    // give "3" and a null batch list gives "0".
                                    mApprovalTemplatePerson.setBatchNumber(relatedBatchList != null?(relatedBatchList.size() + ""):"" + 0 + "");//存批次
                                    subSetList.add(mApprovalTemplatePerson);
                                    if (relatedBatchList != null && relatedBatchList.size() > 0){//存在批次
                                        for (int j = 0; j < relatedBatchList.size(); j++) {
                                            WorkTemplateBatch workTemplateBatch = relatedBatchList.get(j);
                                            String batchId = "";
                                            List<RelatedInfo> relatedInfoVoList = new ArrayList<>();//批次中审批进行筛选
                                            int childPerson = 0;
                                            // Statistics mode and display mode (isSelect false)
                                            // take every batch; select mode takes only the first,
                                            // since any later batch hits the break. With three
                                            // batches in select mode, only batch 1's header and
                                            // people are added while the top header still shows
                                            // "3".
                                            if ("workStatistics".equals(mFromMode) || (!isSelect || j == 0)){//报表进入或者模板展示进入 全量数据 勾选模式 只获取第一批数据
                                                List<RelatedNodeListBean> relatedNodeListVo = workTemplateBatch.getRelatedNodeList();
                                                if (relatedNodeListVo != null && relatedNodeListVo.size() > 0){
                                                    // Counts kept people across all nodes of one batch,
                                                    // so visibility is cut after the third person of the
                                                    // batch, not of each node.
                                                    int countNumber = 0;//批次内节点人计数
                                                    for (int i1 = 0; i1 < relatedNodeListVo.size(); i1++) {
                                                        RelatedNodeListBean relatedNodeListBean = relatedNodeListVo.get(i1);
                                                        relatedNodeList.add(relatedNodeListBean);
                                                        List<RelatedInfo> relatedInfoVoList2 = relatedNodeListBean.getRelatedInfoVoList();//节点人
                                                        if (relatedInfoVoList2 != null && relatedInfoVoList2.size() > 0){
                                                            List<RelatedInfo> nodeInfoList = new ArrayList<>();//当前节点的人
                                                            // Node numbers restart at 1 in each node; nodes with
                                                            // two and two people number them 1, 2 and 1, 2, and
                                                            // the fourth person overall (second in node two) is
                                                            // hidden.
                                                            int nodeNumber = 1;//当前节点内序号从1开始
                                                            for (int i2 = 0; i2 < relatedInfoVoList2.size(); i2++) {
                                                                RelatedInfo relatedInfo1 = relatedInfoVoList2.get(i2);
                                                                // Overwritten by every person in the batch, so the
                                                                // batch header gets the last person's batch id, or
                                                                // "" if the batch has no people.
                                                                batchId = relatedInfo1.getBatchId();
                                                                // People of type "3" or "1" are skipped, so they get
                                                                // no number, no count and no row in the batch.
                                                                if (!("3".equals(relatedInfo1.getType()) || "1".equals(relatedInfo1.getType()))) {//非抄送人 添加到总的subList中 并设置某人的节点顺序
                                                                    relatedInfo1.setApprovalNodeNumber(nodeNumber);
                                                                    nodeNumber = nodeNumber + 1;
                                                                    countNumber = countNumber + 1;
                                                                    if (countNumber > 3){
                                                                        relatedInfo1.setInTemVisible(false);
                                                                    }
                                                                    relatedInfoVoList.add(relatedInfo1);//批次中
                                                                    nodeInfoList.add(relatedInfo1);
                                                                    childPerson = childPerson + 1;
                                                                    relatedInfo.add(relatedInfo1);//所有节点选人
                                                                }
                                                            }
                                                            // Replaces the node's people with the filtered list,
                                                            // so the node keeps only the people that were
                                                            // numbered above.
                                                            relatedNodeListBean.setRelatedInfoVoList(nodeInfoList);
                                                        }
                                                    }
                                                }

                                            } else {
                                                break;
                                            }

                                            // Per-batch header row: child count is the number of
                                            // kept people and batch number is one-based, e.g. the
                                            // first batch gives "1".
                                            ApprovalTemplatePerson mApprovalTemplatePerson2 = new ApprovalTemplatePerson();
                                            mApprovalTemplatePerson2.setChildCount(childPerson);
                                            mApprovalTemplatePerson2.setBatchId(batchId);
                                            mApprovalTemplatePerson2.setBatchNumber((j+1) + "");//存批次
                                            subSetList.add(mApprovalTemplatePerson2);
                                            subSetList.addAll(relatedInfoVoList);//1为接收人，2为审批人，3为抄送人
                                        }
                                    }
                                    // Replaces the template's node and people lists with what was
                                    // collected from the processed batches; in select mode that is
                                    // the first batch only, and the restore and counting passes
                                    // below see just these people.
                                    approvalTemplateList.setRelatedNodeList(relatedNodeList);
                                    approvalTemplateList.setRelatedInfoVoList(relatedInfo);//所有节点中的人
                                } else {
                                    // Other types get a single header whose count skips type "3"
                                    // and "1" people; the people rows themselves are appended
                                    // further down.
                                    int childPerson = 0;
                                    for (RelatedInfo relatedInfoVo : approvalTemplateList.getRelatedInfoVoList()) {
                                        if (!("3".equals(relatedInfoVo.getType()) || "1".equals(relatedInfoVo.getType()))) {
                                            childPerson = childPerson + 1;
                                        }
                                    }
                                    ApprovalTemplatePerson mApprovalTemplatePerson = new ApprovalTemplatePerson();
                                    mApprovalTemplatePerson.setChildCount(childPerson);
                                    subSetList.add(mApprovalTemplatePerson);
                                }


                                        // Runs only for the fetched copy of the passed-in template
                                        // and carries its ticks over by userId, because the
                                        // fetched objects are new instances.
                                        if (isSelect && mSelectApprovalTemplate != null && mSelectApprovalTemplate.getId().equals(approvalTemplateList.getId())){//已选模板：按已选人员恢复勾选状态及可见性
                                            List<String> userIds = new ArrayList<>();
                                            List<String> userIdsAll = new ArrayList<>();
                                            List<String> partyIds = new ArrayList<>();
                                            if (mSelectApprovalTemplate.getRelatedNodeList() != null){//手动选择
                                                for (RelatedNodeListBean relatedNodeListBean: mSelectApprovalTemplate.getRelatedNodeList()) {
                                                    // Within each node of the passed-in template, people
                                                    // from the fourth on are hidden and their ids
                                                    // remembered; selected ids are collected from every
                                                    // position, since a ticked person may sit past the
                                                    // third.
                                                    for (int k = 0; k < relatedNodeListBean.getRelatedInfoVoList().size(); k++) {
                                                        RelatedInfo  relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(k);
                                                        if (k>2){
                                                            relatedInfo.setInTemVisible(false);
                                                            userIdsAll.add(relatedInfo.getUserId());
                                                        }
                                                        if (relatedInfo.isSelect()){
                                                            userIds.add(relatedInfo.getUserId());//被选中的可能会在后面几个
                                                        }
                                                    }
                                                }

                                                // Each fetched person is ticked and marked as a
                                                // template user only if the passed-in template had
                                                // that userId selected; every other person is
                                                // cleared.
                                                for (RelatedNodeListBean relatedNodeListBean : approvalTemplateList.getRelatedNodeList()) {//根据userId恢复勾选
                                                    for (RelatedInfo  relatedInfo : relatedNodeListBean.getRelatedInfoVoList()){
                                                        if (userIds.contains(relatedInfo.getUserId())){
                                                            relatedInfo.setSelect(true);
                                                            relatedInfo.setIsTemplateUser("1");
                                                        } else {
                                                            relatedInfo.setSelect(false);
                                                            relatedInfo.setIsTemplateUser("");
                                                        }
                                                        if (userIdsAll.contains(relatedInfo.getUserId())){//不可见的保持不可见
                                                            relatedInfo.setInTemVisible(false);
                                                        }
                                                    }
                                                }
                                            }

                                            // CC people are restored the same way by userId; the
                                            // stored count is the number of ids ticked in the
                                            // passed-in template.
                                            if (mSelectApprovalTemplate.getRelatedCCPeopleList() != null){//抄送人按userId恢复勾选
                                                for (RelatedInfo  relatedInfo : mSelectApprovalTemplate.getRelatedCCPeopleList()) {
                                                    if (relatedInfo.isSelect()){
                                                        partyIds.add(relatedInfo.getUserId());
                                                    }
                                                }
                                                for (int k = 0; k < approvalTemplateList.getRelatedCCPeopleList().size(); k++) {
                                                    RelatedInfo  relatedInfo = approvalTemplateList.getRelatedCCPeopleList().get(k);
                                                    if (partyIds.contains(relatedInfo.getUserId())){
                                                        relatedInfo.setSelect(true);
                                                        relatedInfo.setIsTemplateUser("1");
                                                    } else {
                                                        relatedInfo.setSelect(false);
                                                        relatedInfo.setIsTemplateUser("");
                                                    }
                                                    // k > 2 holds from index 3, so for the passed-in
                                                    // template the CC persons are hidden from the fourth
                                                    // one on.
                                                    if (k > 2){
                                                        // Applied inside the restore pass, so this hiding
                                                        // happens only for the fetched copy of the passed-in
                                                        // template.
                                                        relatedInfo.setInTemVisible(false);
                                                    }
                                                }
                                                approvalTemplateList.setCcSelectNum(partyIds.size());
                                            }
                                        }
                                        // Counts people ticked in the passed-in template's people
                                        // list; nonzero only for a checked template.
                                        int selectNum = 0;//已选人数
                                        for (int j = 0; j < approvalTemplateList.getRelatedInfoVoList().size(); j++) {

                                            RelatedInfo relatedInfoVo = approvalTemplateList.getRelatedInfoVoList().get(j);
                                            //有制定人员的选中 且前端展示的对应的选中 除了cc
                                            if (approvalTemplateList.isTemplateCheck()){
                                                // The break stops after the first ticked match, so
                                                // each fetched person adds at most one to the count.
                                                for (RelatedInfo  relatedInfo : mSelectApprovalTemplate.getRelatedInfoVoList()) {
                                                    if (relatedInfoVo.getUserId().equals(relatedInfo.getUserId()) && relatedInfo.isSelect()){
                                                        relatedInfoVo.setSelect(true);
                                                        relatedInfoVo.setIsTemplateUser("1");
                                                        selectNum = selectNum + 1;
                                                        break;
                                                    }
                                                }
                                            }
                                            // For other types the first three people stay visible
                                            // and each person is numbered by its place in the
                                            // whole list, e.g. index 4 gets number 5; type "3" was
                                            // already numbered per node above.
                                            if (!approvalTemplateList.getType().equals("3")) {//总批次的节点里面已经定义好数量
                                                if (j > 2) {//前三个可见,后面不可见
                                                    relatedInfoVo.setInTemVisible(false);
                                                }
                                                relatedInfoVo.setApprovalNodeNumber((j + 1));//整个流程顺序
                                            }
                                        }

                                        // For every template, CC people from the fourth on are
                                        // hidden in the list.
                                        for (int j = 0; approvalTemplateList.getRelatedCCPeopleList() != null && j < approvalTemplateList.getRelatedCCPeopleList().size(); j++) {
                                            RelatedInfo ccinfo = approvalTemplateList.getRelatedCCPeopleList().get(j);
                                            if (j > 2) {
                                                ccinfo.setInTemVisible(false);
                                            }
                                        }

                                        // Both flags are derived from selectNum, so an unticked
                                        // template ends with false and 0.
                                        approvalTemplateList.setPersonSelected(selectNum > 0);
                                        approvalTemplateList.setPersonSelectNum(selectNum);

                                        // Type "3" people were already appended under their batch
                                        // headers, so only other types add them here.
                                        if (!approvalTemplateList.getType().equals("3")) {
                                            subSetList.addAll(approvalTemplateList.getRelatedInfoVoList());//1为接收人，2为审批人，3为抄送人
                                        }
                                        // Every subSetList ends with a CC header holding the CC
                                        // count, the CC people, and a create-date footer row.
                                        ApprovalTemplateCCPerson ApprovalTemplateCCPerson = new ApprovalTemplateCCPerson();
                                        ApprovalTemplateCCPerson.setChildCount(approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList().size() : 0);
                                        subSetList.add(ApprovalTemplateCCPerson);
                                        if (approvalTemplateList.getRelatedCCPeopleList() != null) {
                                            subSetList.addAll(approvalTemplateList.getRelatedCCPeopleList());
                                        }

                                        subSetList.add(new ApprovalTemplateCreateDate());
                                        approvalTemplateList.setSubSetList(subSetList);
                                    }
                                    // The adapter gets the full list and mType only after all
                                    // templates are built, and is attached to the list view only
                                    // now.
                                    mAdapter.setApprovalTemplateList(mApprovalTemplateList, mType);
                                    mListView.setAdapter(mAdapter);
                                }
                            }
                        else {
                            setToastText(response.body().message);
                        }
                    }
                }
            });
        // Expand and collapse listeners are set but take no action.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
    }

    /**
     * Flattens a group of sub-templates into rows: each sub-template contributes its related
     * columns, or its custom columns when those are null or empty, tagged with templateType and
     * the sub-template's title.
     */
    private ArrayList<RelatedColumnListBean> addColumns(List<ApprovalTemplateList> workTemplateList, String templateType) {
        if (workTemplateList == null){
            workTemplateList = new ArrayList<>();
        }
        ArrayList<RelatedColumnListBean> arrayList = new ArrayList<>();
        for (int i = 0; i < workTemplateList.size(); i++) {
            ApprovalTemplateList approvalTemplateList = workTemplateList.get(i);
            List<RelatedColumnListBean> contentList = approvalTemplateList.getRelatedColumnList();
            if (contentList == null || contentList.size() == 0){
                contentList = approvalTemplateList.getCustomColumnList();
            }
            int position = 0;//赋表头
            // Numbering restarts per sub-template; two sub-templates with two and one columns give
            // positions 0, 1, 0, with bottom flags on the second and third rows.
            for (int j = 0; j < contentList.size(); j++) {
                RelatedColumnListBean relatedColumnListBean = contentList.get(j);
                relatedColumnListBean.setPosition(position);
                if ("pre".equals(templateType)){
                    relatedColumnListBean.setTemName(approvalTemplateList.getTitle());
                }
                relatedColumnListBean.setColumnType(templateType);
                // The title is set on every row whatever templateType is.
                relatedColumnListBean.setTemName(approvalTemplateList.getTitle());
                position = position + 1;
                if (j == contentList.size() - 1) {//最后一条左上角 右上角边框加粗
                    relatedColumnListBean.setPreBottomColumn(true);
                }
                arrayList.add(relatedColumnListBean);
            }
        }
        // Returns a fresh empty list when no rows were produced; callers only check its size.
        if (arrayList.size() > 0){
            return arrayList;
        } else {
            return new ArrayList<>();
        }
    }

    //单选监听
    @Override
    public void OnSingleSelectListener(ApprovalTemplateList mLselect, int selectPosition) {
        // The adapter's pick replaces the current selection; that object is what confirm validates
        // and returns.
        this.mSelectApprovalTemplate = mLselect;
    }

    /**
     * Cancel finishes without setting a result; confirm either opens statistics or validates and
     * returns the chosen template.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // Statistics mode needs a chosen template but not a checked one; the page URL
                // carries the template id, user id and project id, and this activity stays open
                // after the web view starts.
                if ("workStatistics".equals(mFromMode)){//报表：打开横屏网页统计
                    if (mSelectApprovalTemplate == null){
                        setToastText("请选择模板");
                        return;
                    }
                    String url = Urls.WORK_STATISTICS+"?workTemplateId="+mSelectApprovalTemplate.getId()+"&operatorId="+Preferences.getUserID()+"&projectId="+mProjectId;
                    CommonWebViewLandscapeActivity.startActivity(this, url,
                            mSelectApprovalTemplate.getTitle(), "work", mSelectApprovalTemplate.getId(), true, true );
                } else {
                    String templateName;
                    String personName;
                    String hasOperater = "0";//是否有操作人 0-有 1-无 当手动清除人员为0时为1
                    // The labels are used only in the toasts below.
                    if ("1".equals(mType)){
                        templateName = "任务";
                        personName = "执行";
                    } else if ("2".equals(mType)){
                        templateName = "纪实";
                        personName = "参与";
                    } else if ("3".equals(mType)){
                        templateName = "审批";
                        personName = "审批";
                    } else {
                        templateName = "";
                        personName = "";
                    }
                    // The template must carry the checked flag, set by the initial match in
                    // initData or by the adapter; without it the user is asked to pick a template
                    // and nothing is returned.
                    if (mSelectApprovalTemplate == null || !mSelectApprovalTemplate.isTemplateCheck()){
                        setToastText("请选择"+templateName+"模板");
                        return;
                    } else {
                        // Types "2" and "3" need no chosen person; needOperater becomes "1" only
                        // when both the chosen template and its fetched copy with the same id have
                        // no people.
                        if ("2".equals(mType) || "3".equals(mType)){//纪实、审批：所选模板无人员时标记为无操作人
                            if (mSelectApprovalTemplate.getRelatedInfoVoList() == null || mSelectApprovalTemplate.getRelatedInfoVoList().size() == 0){
                                for (int i = 0; i < mApprovalTemplateList.size(); i++) {
                                    ApprovalTemplateList approvalTemplateList = mApprovalTemplateList.get(i);
                                    if (mSelectApprovalTemplate.getId().equals(approvalTemplateList.getId())){
                                        if (approvalTemplateList.getRelatedInfoVoList() == null || approvalTemplateList.getRelatedInfoVoList().size() == 0){
                                            hasOperater = "1";
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (mSelectApprovalTemplate.getPersonSelectStatus() == 0){
                            setToastText("请选择"+personName+"人");
                            return;
                        }
                    }
                    // Result extras are the template, the display name and the needOperater flag.
                    Intent intent = new Intent();
                    intent.putExtra(APPROVAL_TEMPLATE, mSelectApprovalTemplate);
                    intent.putExtra("approvalTypeName", mDisplayName);
                    intent.putExtra("needOperater", hasOperater);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The back button finishes without a result.
     */
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * Cancelling by tag stops the request's callback from touching this activity's views after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The title bar's right text and right button take no action here.
     */
    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
