package com.ixrefen.app.activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Approval-creation screen. Gathers the form values and the approval, copy-to and
 * template data, then uploads attachments and posts the new approval task to the server.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private Button btn_create_task_confirm_publish;
    private EditText ev_ct_nr_c,et_ct_title;
    private String mIntentType;
    private List<RelatedInfo> mAllApprovalUserList;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private String mChildColumnInfo;
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    String ccName ="";
    String parId = "";
    String parName = "";
    private ProgressDialog progressDialogOss;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mProjectName;
    String task_endTime = "";

    String ccId = "";
    String positionId = "";
    String labelId = "";
    private String projectId;
    private String workTemplateNodeId = "";
    private int mAttachmentBeanSizeSave;

    private ApprovalTemplateList mApprovalTemplate;
    private String mDelImgIds = "";
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private boolean isApprovalTemplate = false;//是否是审批模板
    private String mKeyId;
    private String mCostPlanId = "";
    private boolean hasPreTem = false;
    private String mStoreInId = "";
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private String mSubTitle = "";
    private String mRandomCode = "";
    private String customTemplateInfos;

    private android.os.Handler mHandler;
    //预置栏目
    private String preColumnTitles;
    private String preShowFlags;
    private String preBasicInfoIds;
    private String preColumnIds;
    private String preColumnContents;
    String selectIds = "";
    private boolean isLoanOn = false;
    private boolean isRevenue = false;
    private int revenueIndex = 0;

    /**
     * Posts the create-task request from fields prepared by SubmitCGData, and stops with a toast
     * while any batch of unknown approvers is still empty.
     */
    private void submitTask(){
        // A batch title counts as empty when the next entry has a different batch number, e.g. a
        // title of batch "2" followed by an entry of batch "3". A title in the last position is
        // never checked.
        boolean isMainApprovalUserNull = false;
        //判断未知审批人是否选择人
        for (int i = 0 ; i < mAllApprovalUserList.size() ; i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            if (relatedInfo.isJustBatchTitle()) {
                //当不为最后才判断是否
                if (i != mAllApprovalUserList.size()-1){
                    String batchNumberLastOne = mAllApprovalUserList.get(i + 1).getBatchNumber();
                    if (!relatedInfo.getBatchNumber().equals(batchNumberLastOne) ){
                        isMainApprovalUserNull = true;
                    }
                }
            }
        }

        if (isMainApprovalUserNull){
            ToastUtils.showToast(this,"请添加所有未知审批人");
            return;
        }
        // Drops the trailing separator character from the accumulated ids.
        if (!TextUtils.isEmpty(mDelImgIds)){
            mDelImgIds = mDelImgIds.substring(0,mDelImgIds.length()-1);
        }
        String createFlag = "0";

        HttpParams httpParams = new HttpParams();
        httpParams.put("draftId", "",new boolean[0]);
        httpParams.put("projectId", projectId,new boolean[0]);
        httpParams.put("title", et_ct_title.getText().toString(),new boolean[0]);
        httpParams.put("subTitle", mSubTitle,new boolean[0]);
        httpParams.put("parId", parId,new boolean[0]);
        httpParams.put("parName", parName,new boolean[0]);
        httpParams.put("task_endTime", task_endTime,new boolean[0]);
        httpParams.put("ccId", ccId,new boolean[0]);
        httpParams.put("ccName", ccName,new boolean[0]);
        // loanInfoIds and patternType are sent only when their flag is on.
        if (isLoanOn){
            httpParams.put("loanInfoIds", selectIds,new boolean[0]);
        }
        if (isRevenue){
            httpParams.put("patternType", revenueIndex,new boolean[0]);
        }
        httpParams.put("infoType", "3",new boolean[0]);
        httpParams.put("originFlag", "0",new boolean[0]);
        httpParams.put("originId", "",new boolean[0]);
        httpParams.put("originName", "",new boolean[0]);
        httpParams.put("content", ev_ct_nr_c.getText().toString(),new boolean[0]);
        httpParams.put("positionId", positionId,new boolean[0]);
        httpParams.put("labelId", labelId,new boolean[0]);
        httpParams.put("createFlag", createFlag,new boolean[0]);
        httpParams.put("operatorId", Preferences.getUserID(),new boolean[0]);
        httpParams.put("isFile", "0",new boolean[0]);
        String attachmentJsonString = AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen);
        httpParams.put("attachmentBos", attachmentJsonString,new boolean[0]);
        if (!TextUtils.isEmpty(mKeyId)) {
            httpParams.put("flowChartNodeId", mKeyId, new boolean[0]);
        }
        // These values come from mColumnTitles, mColumnContents, customTemplateInfos and the pre
        // strings, which SubmitCGData fills only in its template branch. mApprovalTemplate must be
        // set whenever isApprovalTemplate is true.
        if (isApprovalTemplate) {
            httpParams.put("workTemplateId", mApprovalTemplate.getId(), new boolean[0]);
            httpParams.put("columnTitles", JSONArray.toJSONString(mColumnTitles), new boolean[0]);
            httpParams.put("columnContents", JSONArray.toJSONString(mColumnContents), new boolean[0]);
            httpParams.put("workTemplateNodeId", workTemplateNodeId, new boolean[0]);
            httpParams.put("workTemplateTitle", mApprovalTemplate.getTitle(), new boolean[0]);
            httpParams.put("customTemplateInfos", customTemplateInfos, new boolean[0]);

            // Sample column values come from the adapter and are sent only when the template
            // defines sample columns.
            if ( mApprovalTemplate.getSampleColumnList() != null&&mApprovalTemplate.getSampleColumnList().size()>0 ) {
                httpParams.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle(), new boolean[0]);
                httpParams.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent(), new boolean[0]);
            }

            if (hasPreTem){
                httpParams.put("preColumnTitles", preColumnTitles, new boolean[0]);
                httpParams.put("preColumnIds", preColumnIds, new boolean[0]);
                httpParams.put("preColumnContents", preColumnContents, new boolean[0]);
                httpParams.put("preBasicInfoIds", preBasicInfoIds, new boolean[0]);
                httpParams.put("preShowFlags", preShowFlags, new boolean[0]);
            }
            // Recomputed from the column list at send time and omitted when it yields an empty
            // string.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            if (!TextUtils.isEmpty(mChildColumnInfo)){
                httpParams.put("groupChildFields", mChildColumnInfo, new boolean[0]);
            }
        }
        if (!TextUtils.isEmpty(mCostPlanId)){
            httpParams.put("costPlanId", mCostPlanId, new boolean[0]);
        }

        if ("storeIn".equals(mIntentType)) {
            httpParams.put("instoreId", mStoreInId, new boolean[0]);
        }
        // Statistics fields are always sent, as "" when nothing was set.
        httpParams.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId, new boolean[0]);
        httpParams.put("statisticsTypes", mStatisticsTypes, new boolean[0]);
        httpParams.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds, new boolean[0]);
        httpParams.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds, new boolean[0]);
        httpParams.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag, new boolean[0]);
        httpParams.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds, new boolean[0]);
        httpParams.put("attRelatedAttIds", mStatisticsAttachmentIds, new boolean[0]);
        httpParams.put("tempRandomInfoId", mRandomCode, new boolean[0]);

        // Detaching the listener blocks a second tap while the request runs; it is re-attached
        // only in the delayed success runnable.
        btn_create_task_confirm_publish.setOnClickListener(null);
        // Tagged with this activity so pending requests can be cancelled by tag.
        PostRequest<CommonResponse<TaskInfo>> request = OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this);
        request.params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
            @Override
            public void onSuccess(final Response<CommonResponse<TaskInfo>> response) {
                // INVALID opens the InvalidUtil dialog. SUCCESS with null data does nothing
                // further. Any other status shows the server message.
                if (response != null) {
                    String status = response.body().status;
                    if("INVALID".equals(status)){
                        InvalidUtil util = new InvalidUtil(CreateApprovalActivity.this);
                        util.showDialog();
                    }else if ("SUCCESS".equals(status)){
                        if (response.body().data!=null) {
                            // After 200 ms the listener is restored, the push goes out with the
                            // new task's yunxinId, RESULT_OK is set and the screen closes.
                            new android.os.Handler().postDelayed(new Runnable() {
                                public void run() {
                                    btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                                    PushManager.getInstance().sendTextMessage(CreateApprovalActivity.this, "发布审批", response.body().data.getYunxinId()
                                            , "3", projectId, mProjectName, et_ct_title.getText().toString(), "", true);
                                    setResult(RESULT_OK);
                                    CreateApprovalActivity.this.cancelProgressDialog();
                                    Toast.makeText(CreateApprovalActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, 200);
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }

            }

            @Override
            public void onFinish() {
                // onFinish runs on every outcome, so both the base dialog and the OSS dialog are
                // closed whether the request succeeded or not.
                super.onFinish();
                CreateApprovalActivity.this.cancelProgressDialog();
                            if(progressDialogOss!=null) {
                                if (progressDialogOss.isShowing()) {
                                    progressDialogOss.dismiss();
                                }
                            }
            }
        });
    }

    /**
     * Validates the form and flattens approvers, copy-to, positions, labels and template columns
     * into request strings. It then uploads all attachments to OSS.
     */
    public void SubmitCGData() {
        // These fields are built with +=, so they are cleared first; without this a second submit
        // would append to the ids and names of the earlier one.
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId="";
        ccName = "";
        positionId = "";
        labelId="";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        // A title of exactly one space is rejected like an empty one; longer whitespace-only
        // titles pass.
        if (!" ".equals(et_ct_title.getText().toString()) && et_ct_title.getText().length() > 0){
            if (et_ct_title.getText().length() <= 0){

            } else {
                // With revenue on, revenueIndex 0 is treated as unset and blocks the submit,
                // matching the required-field toast.
                if (isRevenue&&revenueIndex==0){
                    setToastText("工作进度为必填项!");
                    return;
                }

                //审批人
                List<RelatedInfo> approvalList = mApprovalList;
                if (approvalList.size() > 0) {
                    for(RelatedInfo approval:approvalList){
                        String delFlag = approval.getDelFlag();
                        // Only entries with delFlag "0" are sent; any other value is left out.
                        if (delFlag.equals("0")) {
                            String mAppId = approval.getUserId();
                            // Approvers are joined with ";" and named "company_user", e.g. two
                            // approvers give parId "id1;id2" once the trailing ";" is removed
                            // below.
                            String mAppName = approval.getCompanyName() + "_" + approval.getUserName();
                            parId += mAppId + ";";
                            parName += mAppName + ";";
                        }
                    }
                }
                if (!TextUtils.isEmpty(parId)){
                    parId = parId.substring(0,parId.length()-1);
                    parName = parName.substring(0,parName.length()-1);
                }
                //抄送人
                List<RelatedInfo> ccList = mCcList;
                if (ccList.size() > 0) {
                    for (RelatedInfo cc:ccList) {
                        String delFlag = cc.getDelFlag();
                        if (delFlag.equals("0")) {
                            // Copy-to entries take their id and name prefix from parId/parName,
                            // not from userId/companyName as approvers do.
                            String mCcId = cc.getParId();
                            String mCcName = cc.getParName() + "_" + cc.getUserName();
                            ccId += mCcId + ";";
                            ccName += mCcName + ";";
                        }

                    }
                }
                if (!ccId.equals("")){
                    ccId = ccId.substring(0,ccId.length()-1);
                    ccName = ccName.substring(0,ccName.length()-1);
                }


                //职位
                Map<String, Map<String, String>> tempIdMap = tempId;
                if (tempIdMap.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entryseven : tempIdMap.entrySet()) {
                        Map<String, String> mapseven = entryseven.getValue();
                        // Only leaf entries contribute, meaning isHaveSon is missing or "false";
                        // entries with children are skipped.
                        if (mapseven.get("isHaveSon") == null || mapseven.get("isHaveSon").equals("false")) {

                            positionId += mapseven.get("id") + ";";
                        }

                    }
                    positionId = positionId.substring(0, positionId.length() - 1);


                }
                //业务标签
                Map<String, Map<String, String>> lable_tempIdMap = label_tempId;
                if (lable_tempIdMap.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> lableentryseven : lable_tempIdMap.entrySet()) {
                        Map<String, String> mapseven = lableentryseven.getValue();
                        if (mapseven.get("isHaveSon") == null || mapseven.get("isHaveSon").equals("false")) {

                            labelId += mapseven.get("id") + ";";
                        }

                    }
                    labelId = labelId.substring(0, labelId.length() - 1);
                }


                //对新增字段流程的解析
                if (isApprovalTemplate) {
                    //判断白名单字段最大字数
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        // && binds tighter than ||, so the 500-character limit always covers label
                        // types "1" and "2", and covers type "4" only when its textarea type is
                        // "1".
                        boolean isNotAllowColumnType = "1".equals(bean.getLabelType())
                                || "2".equals(bean.getLabelType())
                                || "4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType());


                        if (isNotAllowColumnType){ /**判断白板字段的字数内容*/
                            String columnValue = bean.getContent() == null ? "" : bean.getContent();
                            if (columnValue.length() > 500){
                                ToastUtils.showToast(this,"栏目内容不能超过500个字！");
                                return;
                            }
                        }
                        if ("2".equals(bean.getLabelType())){
                            // A number column holding only "-" or "." is rejected as malformed.
                            if ("-".equals(bean.getContent()) || ".".equals(bean.getContent())){
                                ToastUtils.showToast(this,bean.getLabelName() + "栏目的数字格式不正确！");
                                return;
                            }
                        }
                    }

                    //对未知人的节点选择的解析
                    for (RelatedInfo relatedInfo : mApprovalList) {
                        // Entries with an empty delFlag or "1" contribute no node id.
                        if (TextUtils.isEmpty(relatedInfo.getDelFlag()) || "1".equals(relatedInfo.getDelFlag())){
                            continue;
                        }

                        if (!TextUtils.isEmpty(relatedInfo.getWorkTemplateNodeId())) {
                            // When the template has exactly one related node, that node's id
                            // replaces each approver's own node id, so three approvers yield the
                            // same id three times, comma-joined.
                            if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1){
                                workTemplateNodeId += mApprovalTemplate.getRelatedNodeList().get(0).getId() + ",";
                            } else {
                                workTemplateNodeId += relatedInfo.getWorkTemplateNodeId() + ",";
                            }
                        }

                    }

                    if (!TextUtils.isEmpty(workTemplateNodeId)) {
                        for (RelatedInfo relatedInfo : mApprovalList) {
                            // Each pass drops one trailing comma while one remains, so at most one
                            // comma per approver entry is removed; with comma-free node ids only
                            // the first pass changes anything.
                            if (workTemplateNodeId.endsWith(",")) {
                                workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);

                            }

                        }
                    }


                    //对新增字段人的解析
                    mColumnTitles = new ArrayList<>();
                    mColumnContents = new ArrayList<>();
                    // customInfo is reused for every custom column; each column overwrites the
                    // same four keys and is serialized at once, so no values carry over.
                    Map<String, String> customInfo = new HashMap<>();
                    ArrayList<String> customInfoList = new ArrayList<>();
                    //预置数据
                    ArrayList<String> preShowFlagList = new ArrayList<>();
                    ArrayList<String> preBasicInfoIdList = new ArrayList<>();
                    ArrayList<String> preTitleList = new ArrayList<>();
                    ArrayList<String> preColumnIdList = new ArrayList<>();
                    ArrayList<String> preColumnContentList = new ArrayList<>();
                    // Columns split four ways. "pre" columns feed the five pre lists. "child" and
                    // "childTitle" columns are left to groupChildFields in submitTask. Custom
                    // columns other than explanations become JSON objects. The rest go to the
                    // title and content lists unless sampleColumnId is "1".
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        if ("pre".equals(bean.getColumnType())) {
                            //预置数据
                            if (RelatedColumnListBean.isCustomColumn(bean)){
                                preTitleList.add(bean.getLabelName());
                                preColumnIdList.add(bean.getLabelId());
                                preColumnContentList.add(bean.getContent());
                            } else {
                                preTitleList.add(bean.getTitle());
                                preColumnIdList.add(bean.getId());
                                preColumnContentList.add(bean.getContent());
                            }

                            preBasicInfoIdList.add(bean.getPreBasicInformationId());
                            preShowFlagList.add(bean.getPreShowFlag());
                            continue;
                        }

                        if ("child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())) {
                            continue;
                        }

                        if (RelatedColumnListBean.isCustomColumn(bean)){
                            //排除文字说明
                            if (!RelatedColumnListBean.isExplainColumn(bean)){
                                customInfo.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                                customInfo.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                                customInfo.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                                customInfo.put("labelValue", bean.getContent() == null ? "" : bean.getContent());
                                customInfoList.add(new JSONObject(customInfo).toString());
                            }

                        } else {
                            //非自定义栏目,非重复流水编号的才传输
                            if (!RelatedColumnListBean.isCustomColumn(bean) && !"1".equals(bean.getSampleColumnId())){
                                mColumnTitles.add(bean.getTitle());
                                mColumnContents.add(bean.getContent() == null ? ""  : bean.getContent());
                            }
                        }
                    }

                    //新增自定义表栏目info
                    if (customInfoList.size() > 0) {
                        // Joins the objects by hand, e.g. two columns give "[{...},{...}]";
                        // customTemplateInfos stays "" when there are none.
                        customTemplateInfos += "[";
                        for (String info : customInfoList) {
                            customTemplateInfos += info + ",";
                        }

                        customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                        customTemplateInfos += "]";
                    }

                    if (preShowFlagList.size() > 0) {
                        preShowFlags = com.alibaba.fastjson.JSONArray.toJSONString(preShowFlagList);
                    }

                    // The pre lists are filled together and always have equal length, so testing
                    // preTitleList here gates preBasicInfoIds the same as its own list would.
                    if (preTitleList.size() > 0) {
                        preBasicInfoIds = com.alibaba.fastjson.JSONArray.toJSONString(preBasicInfoIdList);
                    }

                    //预置栏目
                    if (preTitleList.size() > 0) {
                        preColumnTitles = com.alibaba.fastjson.JSONArray.toJSONString(preTitleList);
                    }

                    if (preColumnIdList.size() > 0) {
                        preColumnIds = com.alibaba.fastjson.JSONArray.toJSONString(preColumnIdList);
                    }

                    if (preColumnContentList.size() > 0) {
                        preColumnContents = com.alibaba.fastjson.JSONArray.toJSONString(preColumnContentList);
                    }

                    if (attachmentBeen != null){
                        // Taken before the child-column attachments below are appended, so the
                        // first mAttachmentBeanSizeSave entries are the form's own attachments.
                        mAttachmentBeanSizeSave = attachmentBeen.size();
                    }
                    if (mApprovalColumnAdapter != null) {
                        List<RelatedColumnListBean> list = mApprovalColumnAdapter.getData();
                        for (int i = 0;i < list.size();i++) {
                            // Attachments of "child" columns with label type "1010" are merged
                            // into attachmentBeen, so one OSS upload pass covers them and
                            // attachmentBos carries them.
                            if ("child".equals(list.get(i).getColumnType()) && "1010".equals(list.get(i).getLabelType())) {
                                List<AttachmentBean> attachmentBeanList = list.get(i).getChildAttachmentList();
                                if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
                                    attachmentBeen.addAll(attachmentBeanList);
                                }

                            }
                        }
                    }


                }

                progressDialogOss =  ProgressDialog.show(this, "", "数据提交中...", true);
                new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        if(progressDialogOss!=null) {
                            if (progressDialogOss.isShowing()) {
                                progressDialogOss.dismiss();
                            }
                        }
                        // Completion is handed to mHandler as a message with what = 2 instead of
                        // being acted on inside the callback.
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void onProgress(int position, int total) {
                        // Each progress tick swaps the OSS dialog for the base one, e.g. position
                        // 2 of 5 shows "第2张/总5张".
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + (position) + "张/总" + total + "张");
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> failureList, String objectKey) {
                        // Only the base dialog is cancelled here; progressDialogOss is not
                        // touched.
                        cancelProgressDialog();
                    }
                });
                cancelProgressDialog();
            }
        }else {
            Toast.makeText(CreateApprovalActivity.this,"标题不能为空!",Toast.LENGTH_SHORT).show();
        }
    }

}
