package com.ixrefen.app.activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private AllResourcesData mSp;

    private Button btn_qrfb;
    private String projectId;
    private String mProjectName;

    private String mGroupId;

    private EditText et_ct_title;

    private EditText ev_ct_nr_c;

    private NimLocationManager mNimLocationManager;

    private FilesListView mFilesRv;

    private ApprovalTemplateList mApprovalTemplate;

    private List<String> mColumnTitles;
    private List<String> mColumnContents;

    private String mViewType;

    private String mWorkTemplateId;

    private String mWorkTemplateNodeId;

    private String mWorkTemplateTitle;

    private String customTemplateInfos;

    private String mCostPlanId;

    private ApprovalColumnAdapter mApprovalColumnAdapter;

    private String mChildColumnInfo;

    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;

    private String preColumnTitles, preColumnIds, preColumnContents, preBasicInfoIds, preShowFlags;

    private boolean isApprovalTemplate = false; // 标记 是否为审批

    private ArrayList<String> mSelectPlanIdList;

    private String planIds;
    private String mTextMessage;
    private String mDraftId = "";
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    String inputType = "";

    private String mOriginId = ""; // 关联主体 ID code

    private String mNotifyRelatedQuestionId = ""; // 关联消息ID

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    // 取点保存表单
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

    private boolean hasPreTem = false;

    private String mStatisticsParentWorkTemplateId = ""; // 统计数据：父模板id
    private String mStatisticsTypes = ""; // 统计数据
    private String mStatisticsWorkTemplateIds = ""; // 统计数据
    private String mStatisticsRelatedInfoIds = ""; // 统计数据
    private String mStatisticsBaseInfoFlag = ""; // 统计数据
    private String mStatisticsAttachmentIds = ""; // 统计数据
    private String mStatisticsAttachmentInfoIds = ""; // 统计数据

    private String mSubTitle = ""; // 副标题

    private String mRandomCode = ""; // 暂存随机数

    private String selectIds = "";
    private boolean isLoanOn = false;
    private boolean isRevenue = false;
    private int revenueIndex = 0;

    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();

    private void submitTask() {
        // 若审批人中有未知审批人,但还没添加审批人,则拦截发起
        boolean isOnApprove = false;
        // A batch title entry followed directly by an entry from a different batch means that
        // batch has no approver yet, so the whole submission is blocked until every unknown
        // approver is added.
        if (mAllApprovalUserList != null && !mAllApprovalUserList.isEmpty()) {
            for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                RelatedInfo userBean = mAllApprovalUserList.get(i);
                if (userBean.isJustBatchTitle()) {
                    if (i != mAllApprovalUserList.size() - 1) {
                        if (!userBean.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())) {
                            isOnApprove = true;
                        }
                    }
                }
            }
        }
        if (isOnApprove) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("draftId", mDraftId);
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        params.put("infoType",inputType);
        // Loan info ids are sent only when loan linking is on, and the pattern type only in
        // revenue mode.
        if(isLoanOn){
            params.put("loanInfoIds",selectIds);
        }
        if(isRevenue){
            params.put("patternType",revenueIndex);
        }
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));

        // Template fields are sent only for approval drafts, and mApprovalTemplate must be set in
        // that case.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            // 天气
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                // Weather title and content are sent only when the template defines sample
                // columns.
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            //前置数据
            if (hasPreTem) {
                params.put("preColumnTitles",preColumnTitles);
                params.put("preColumnIds",preColumnIds);
                params.put("preColumnContents",preColumnContents);
                params.put("preBasicInfoIds",preBasicInfoIds);
                params.put("preShowFlags",preShowFlags);
            }

            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
            params.put("groupChildFields", mChildColumnInfo);

        }
        // 成本计划
        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }

        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);
        }

        // 存入库单保存
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());
        }
        // 工资单保存
        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);

        // The temporary info id falls back to the draft id when no random code was kept, so the
        // server always receives one of the two.
        params.put("tempRandomInfoId", TextUtils.isEmpty(mRandomCode) ? mDraftId : mRandomCode);

        // These event flags are written before the request and again on success, so later screens
        // see the same values either way.
        Preferences.saveTitleEventBus("");
        Preferences.saveOngoingEventBus("1");
        Preferences.saveFinishEventBus("0");
        Preferences.saveDraftEventBus("0");

        // Clearing the listener stops a second tap from sending the request again while it is in
        // flight. Only the success branch with non-null data sets it back.
        btn_qrfb.setOnClickListener(null);
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this,true) {
                               @Override
                             public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                             if (response != null) {
                            // An "INVALID" status opens the invalidation dialog instead of the
                            // normal result handling.
                            if("INVALID".equals(response.body().status)){//失效
                                InvalidUtil invalidUtil=new InvalidUtil(EditDraftTaskActivity.this);
                                invalidUtil.showDialog();
                            }else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {

                                    Preferences.saveTitleEventBus("");
                                    Preferences.saveOngoingEventBus("1");
                                    Preferences.saveFinishEventBus("0");
                                    Preferences.saveDraftEventBus("0");

                                    btn_qrfb.setOnClickListener(EditDraftTaskActivity.this);
                                    PushManager.getInstance().sendTextMessage(EditDraftTaskActivity.this, mTextMessage,
                                            response.body().data.getYunxinId(),inputType,projectId,mProjectName,
                                            et_ct_title.getText().toString(),null,true);

                                    Intent intent = new Intent();
                                    intent.putExtra("mWorkTemId", mWorkTemplateId);
                                    // Result code 50001 passes the work template id back to the
                                    // caller.
                                    setResult(50001, intent);
                                    cancelProgressDialog();
                                    setToastText("创建成功");
                                    // The refresh broadcast is posted 500 ms later, after finish()
                                    // has run below. It is sent through context, not through this
                                    // activity's window.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent("com.ixrefen.RefreshTaskListBroadcastReceiver");
                                            intent.putExtra("mWorkTemId", mWorkTemplateId);
                                            context.sendBroadcast(intent);
                                        }
                                    }, 500);
                                    finish();
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The progress dialog is dismissed on every outcome, including failures
                        // that skip onSuccess.
                        super.onFinish();
                        cancelProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        tempId.clear();
        label_tempId.clear();

        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }

        // Sets the result only when the cost plan detail screen is still referenced, so that it
        // refreshes on return.
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent1 = new Intent();
            intent1.putExtra("refresh", true);
            setResult(RESULT_OK, intent1);
        }

        // Cancelling requests tagged with this activity keeps late callbacks from touching a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.ev_ct_nr_c:
                // While the content can scroll, the parent may not steal the gesture. It gets the
                // gesture back on ACTION_UP.
                if (canVerticalScroll(ev_ct_nr_c)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);               //子类禁止父类拦截事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);         //子类响应事件
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int i, List<AttachmentBean> models, String key) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        // The fourth option depends on the view type. It falls back to the company manage flag
        // when no view type was passed: "1" shows the project document entry, anything else shows
        // the whole-company entry.
        if ("1".equals((mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType))) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        // Icons are matched to titles by position, so both arrays must stay in the same order.
        dialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int i, AttachmentBean model, List<AttachmentBean> models, String key) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The list is posted sticky so the viewer can read it after it starts. Request code 53
        // identifies this viewer's result.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", i);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }

    /**
     * 添加附件回调执行
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean needFormat) {
        // Passes an empty title list, so receipt formatting runs without any attachment titles.
        addAttachmentBeanList(attachmentBeanList, needFormat, new ArrayList<>());
    }

    /**
     * 添加附件回调执行
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean needFormat, List<String> attachmentTitleList) {
        // A selected attachment work template id means the items belong to a form field in the
        // adapter rather than to the main attachment list.
        if (mApprovalColumnAdapter == null || TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {// 取点编辑不需要取到来的参数
            if (attachmentBeanList != null) {
                for (int i = 0; i < attachmentBeanList.size(); i++) {
                    // Every incoming item is tagged with the current group id before it joins the
                    // main list.
                    attachmentBeanList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(attachmentBeanList);
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
            // The group id is reset after use so the next batch is not tagged with a stale group.
            mGroupId = "";
        } else {// 取点编辑时获取到参数
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // Read the selected field, then clear it, so the next callback goes to the main
            // attachment list unless a field is selected again.
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
                // 附件类型字段
                if (workTemId.equals(relatedColumnListBean.getChildWorkTemId())
                        && groupPos.equals(relatedColumnListBean.getChildGroupId())
                        && "1010".equals(relatedColumnListBean.getLabelType())) {
                    // 添加附件
                    if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
                        // 0票据对应常规附件,1回款对应回款截图
                        if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {
                            relatedColumnListBean.getChildAttachmentList().addAll(attachmentBeanList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildAttachmentList()); // 去掉选中标识
                        } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {
                            // 过滤重复
                            List<AttachmentBean> attachmentBeans = relatedColumnListBean.getChildReceiptAttachmentList();
                            if (attachmentBeans != null) {
                                // Walk backwards so that removing index p never shifts entries
                                // that have not been visited yet. Any existing receipt whose id
                                // matches an incoming one is dropped, so the addAll below leaves
                                // one copy per id.
                                for (int p = attachmentBeans.size() - 1; p > -1; p--) {
                                    AttachmentBean selectBean = attachmentBeans.get(p);
                                    for (int j = 0; j < attachmentBeanList.size(); j++) {
                                        AttachmentBean receiptBean = attachmentBeanList.get(j);
                                        if (selectBean.getId().equals(receiptBean.getId())) {
                                            attachmentBeans.remove(p);
                                        }
                                    }
                                }
                            }
                            // 过滤重复完毕
                            if (attachmentBeans != null) {
                                attachmentBeans.addAll(attachmentBeanList);
                                AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildReceiptAttachmentList()); // 去掉选中标识
                            }
                        }
                    } else {
                        // With no incoming items only the selection marks are cleared, on the
                        // receipt list or the ordinary list depending on the current attachment
                        // mode.
                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (relatedColumnListBean.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildReceiptAttachmentList()); // 去掉选中标识
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildAttachmentList()); // 去掉选中标识
                        }
                    }
                    // Without formatting, the field is redrawn and the method returns early, which
                    // skips refreshAttachmentLayoutVis.
                    if (!needFormat) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Only the first field that matches the template id, group position and label
                    // type "1010" is updated.
                    break;
                }
            }
            if (needFormat) {
                // 开始格式化专项列重新设置回款金额字段
                formatColumnReceiptAmount(attachmentTitleList, workTemId, groupPos);
                // 格式化后 根据根据对应回款数量判断 当前对应主标题可否编辑
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    // The two lists run in parallel. Entry p is the column data and position p is
                    // its row in the adapter, so both must have the same length.
                    for (int p = 0; p < mFormatColumnReceiptColumnList.size(); p++) {
                        RelatedColumnListBean columnListBean = mFormatColumnReceiptColumnList.get(p); // 数据
                        int pos = mFormatColumnReceiptColumnPosList.get(p); // 位置
                        // A receipt column with no content stays editable with readonly flag "0".
                        // Once it has content it is locked with flag "1".
                        if (TextUtils.isEmpty(columnListBean.getContent())) { // 无数据
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReceiptColumnEditable(true);
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReadonlyFlag("0");
                        } else { // 有数据
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReceiptColumnEditable(false);
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), columnListBean, pos, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                // Runs after the per-column formatting so that the child titles show the
                // recalculated receipt amounts.
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        }
        refreshAttachmentLayoutVis();
    }

}
