package com.ixrefen.app.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.UpdateInfoModel;
import com.ixrefen.model.WeatherBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener{
    /**
     * These maps are static, so they are shared by every instance of this fragment until a
     * successful submit clears them. Each value holds "id" and "isHaveSon" keys.
     */
    public static Map<String,Map<String,String>> tempId = new HashMap<>();
    public static Map<String,Map<String,String>> label_tempId = new HashMap<>();
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private String supplementInvoiceFlag;
    private String workTemplateNodeIds = "";
    private String mChildColumnInfo;
    private String preBasicInfoIds;
    private String preShowFlags;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private AllResourcesData mAllResourcesData;
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mId="";
    private String mProjectId="";
    private boolean hasPreTem = false;
    private boolean mBaseInfoEditable = false;
    private String mStatisticsParentWorkTemplateId = "",mStatisticsTypes="",mStatisticsWorkTemplateIds="",
            mStatisticsRelatedInfoIds = "",mStatisticsBaseInfoFlag = "",mStatisticsAttachmentIds = "",
            mStatisticsAttachmentInfoIds = "";
    private TextView tvPaidContent;
    private boolean isLoanOn = false,isRevenue = false;
    private int revenueIndex = 0;
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private String selectIds = "";
    private boolean isUpdateBaseinfoBeforRetrial;
    private Context mContext;
    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;
    private String mFinalLocalPaths, mFinalLocalNames, mFinalLocalSizes;

    /**
     * Every field that is built up with += below starts from an empty string here, so a second tap
     * on submit rebuilds the lists instead of appending to the previous run's values.
     */
    public void submitData () {
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        workTemplateNodeIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        mChildColumnInfo = "";
        mFinalLocalPaths = "";
        mFinalLocalNames = "";
        mFinalLocalSizes = "";
        //编辑权限标识
        boolean baseInfoEditable = false;
        String userId = Preferences.getUserID();
        //基本信息可编辑并且当前用户为提交人
        if(userId.equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable){
            baseInfoEditable = true;
        }
        //当前为审批模板,并且编辑权限标识为true
        if(isApprovalTemplate && baseInfoEditable){
            for(RelatedColumnListBean bean : mRelatedColumnList){
                String content = bean.getContent();
                if(content == null){
                    content = "";
                }
                // A null content counts as empty. Any single column over 500 characters aborts the
                // whole submit before any request is sent.
                if(content.length() > 500){
                    ToastUtils.showToast(getActivity(), "栏目内容不能超过500个字！");
                    return;
                }
            }
        }
        // Joins the supplement attachments into three comma lists in the same order, so position i
        // in paths, names and sizes describes the same file. For example, two files "a.jpg" and
        // "b.png" give "a.jpg,b.png" after the trailing comma is cut.
        if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
            for (int i = 0; i < mSupplementAttachmentList.size(); i++) {
                AttachmentBean attachmentBean = mSupplementAttachmentList.get(i);
                mFinalLocalPaths = mFinalLocalPaths + attachmentBean.getFilePath() + ",";
                mFinalLocalNames = mFinalLocalNames + attachmentBean.getDisplayName() + ",";
                mFinalLocalSizes = mFinalLocalSizes + attachmentBean.getFileSize() + ",";
            }
            mFinalLocalPaths = mFinalLocalPaths.substring(0, mFinalLocalPaths.length() - 1);
            mFinalLocalNames = mFinalLocalNames.substring(0, mFinalLocalNames.length() - 1);
            mFinalLocalSizes = mFinalLocalSizes.substring(0, mFinalLocalSizes.length() - 1);
        }


        //控制节点和预关联控制
        if (isApprovalTemplate) {
            for (RelatedInfo approvers : mApprovalList) {
                // Approvers with an empty delFlag or "1" contribute no node id.
                if (TextUtils.isEmpty(approvers.getDelFlag())
                        || "1".equals(approvers.getDelFlag())) {
                    continue;
                }
                // When the current batch has fewer than two nodes, every active approver sends the
                // batch node id. Two approvers would then send the same id twice, for example
                // "N1,N1".
                if (!TextUtils.isEmpty(mAllResourcesData.getSourBasicInfo()
                        .getCurrentBatchNodeCounts())
                        && Integer.parseInt(mAllResourcesData.getSourBasicInfo()
                        .getCurrentBatchNodeCounts()) < 2) {
                    workTemplateNodeIds += mAllResourcesData.getSourBasicInfo()
                            .getCurrentBatchNodeId() + ",";
                } else {
                    workTemplateNodeIds += approvers.getWorkTemplateNodeId() + ",";
                }
            }

            // The trailing comma is cut only when at least one id was added.
            if (!TextUtils.isEmpty(workTemplateNodeIds)) {
                workTemplateNodeIds = workTemplateNodeIds.substring(0,
                        workTemplateNodeIds.length() - 1);
            }
            List<String> preBasicInfoList = new ArrayList<>();
            List<String> preShowFalgList = new ArrayList<>();
            // Only "pre" columns are sent, as two parallel JSON arrays whose entries line up by
            // index. With no such column, both values stay "".
            if (isApprovalTemplate && hasPreTem) {
                for(RelatedColumnListBean bean : mRelatedColumnList){
                    if("pre".equals(bean.getColumnType())){
                        preBasicInfoList.add(bean.getPreBasicInformationId());
                        preShowFalgList.add(bean.getPreShowFlag());
                    }
                }
                if(preBasicInfoList.size() > 0){
                    preBasicInfoIds = JSONArray.toJSONString(preBasicInfoList);
                }
                if(preShowFalgList.size() > 0){
                    preShowFlags = JSONArray.toJSONString(preShowFalgList);
                }
            }
        }

        String cur = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        cur.substring(cur.lastIndexOf(":"));
        // 审核人
        List<RelatedInfo> delFlg1List = new ArrayList<>();
        // Only approvers with delFlag "0" are submitted. This list uses ";" as its separator,
        // while node ids above use ",".
        for (RelatedInfo info : mApprovalList) {
            if (info.getDelFlag().equals("0")) {
                delFlg1List.add(info);
            }
        }
        // Nothing is sent unless at least one active approver remains; otherwise the user is asked
        // to pick one.
        if (delFlg1List.size() > 0){
            for (RelatedInfo info:delFlg1List){
                parId += info.getParId() + ";";
                // Each name is sent as company_user, for example "Acme_Li;Beta_Wang" for two
                // approvers.
                parName += info.getCompanyName() + "_" + info.getUserName() + ";";
            }
            parId = parId.substring(0,parId.length() - 1);
            parName = parName.substring(0,parName.length() - 1);
            //抄送人
            if (ccList.size() > 0) {
                for (RelatedInfo info : ccList) {
                    if (info.getDelFlag().equals("0")) {
                        ccId += info.getParId() + ";";
                        // A cc name that already contains "_" is taken as already being in
                        // company_user form and is not prefixed again.
                        if (!TextUtils.isEmpty(info.getParName()) && info.getParName().contains("_")) {
                            ccName += info.getParName() + ";";
                        } else {
                            ccName += info.getParName() + "_" + info.getUserName() + ";";
                        }
                    }
                }
            }
            // ccId and ccName are appended in the same branch, so checking ccId alone is enough to
            // trim both.
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }
            //岗位
            if (tempId.size()>0) {
                for (Map.Entry<String,Map<String,String>> entry:tempId.entrySet()){
                    Map<String,String> map_p = entry.getValue();
                    if (map_p.get("isHaveSon")==null || map_p.get("isHaveSon").equals("false")){
                        positionId += map_p.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0,positionId.length() - 1);
            }
            //标签
            if (label_tempId.size()>0) {
                for (Map.Entry<String,Map<String,String>> entry:label_tempId.entrySet()){
                    Map<String,String> map_p = entry.getValue();
                    if (map_p.get("isHaveSon")==null || map_p.get("isHaveSon").equals("false")){
                        labelId += map_p.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0,labelId.length() - 1);
            }

            // Team change observers are switched off while the request runs. They are switched
            // back on only on a non-success reply, because on success the screen closes.
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);

            HttpParams params = new HttpParams();
            params.put("projectId", mProjectId);
            params.put("id", mId);
            params.put("parId", parId);
            params.put("parName", parName);
            params.put("task_endTime",task_endTime);
            params.put("ccId",ccId);
            params.put("ccName",ccName);
            params.put("positionId", positionId);
            params.put("labelId",labelId);
            params.put("operatorId", Preferences.getUserID());
            params.put("columnIds", mFormatWeatherBean.getIdJson(mRelatedColumnList));
            params.put("columnContents", mFormatWeatherBean.getJson(mRelatedColumnList));
            params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
            if (isLoanOn){
                params.put("loanInfoIds",selectIds);
            }
            String isPaid = "1";
            // Paid is "1" only when the label reads exactly "是"; any other text sends "0".
            if (!"是".equals(tvPaidContent.getText().toString())) {
                isPaid = "0";
            }
            params.put("paymentFlag", isPaid);
            if(isRevenue){
                params.put("patternType", revenueIndex);
            }
            if(isApprovalTemplate){
                params.put("workTemplateNodeIds",workTemplateNodeIds);
                if(hasPreTem){
                    params.put("preBasicInfoIds", preBasicInfoIds);
                    params.put("preShowFlags", preShowFlags);
                }
                mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
                params.put("groupChildFields", mChildColumnInfo);
            }
            params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
            params.put("statisticsTypes", mStatisticsTypes);
            params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
            params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
            params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
            params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
            params.put("attRelatedAttIds", mStatisticsAttachmentIds);
            params.put("supplementInvoiceFlag", supplementInvoiceFlag);
            if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
                params.put("finalLocalPaths", mFinalLocalPaths);
                params.put("finalLocalNames", mFinalLocalNames);
                params.put("finalLocalSizes", mFinalLocalSizes);
            }

            OkGo.<CommonResponse<UpdateInfoModel>>post(Urls.UPDATE_INFO_NEW).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<UpdateInfoModel>>(getActivity(), "提交数据中...") {
                @Override
                public void onSuccess(Response<CommonResponse<UpdateInfoModel>> response) {
                    if (response != null){
                        if ("INVALID".equals(response.body().status)){
                            InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                            invalidUtil.showDialog();
                        }else if ("SUCCESS".equals(response.body().status) && response.body().data!= null){
                            // The shared static selections are cleared only after a successful
                            // submit, so a failed attempt keeps what the user picked.
                            tempId.clear();
                            label_tempId.clear();
                            // The broadcast goes out before the activity is finished, so listeners
                            // hear of the submit before this screen closes.
                            if (isUpdateBaseinfoBeforRetrial){
                                Intent intent = new Intent("com.ixrefen.RetrialAfterSubmitBaseInfoBroadcastReceiver");
                                mContext.sendBroadcast(intent);
                            }
                            getActivity().setResult(Activity.RESULT_OK);
                            ((TaskDetailsActivity)getActivity()).finishThisView();
                        }else {
                            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
                            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                            setToastText(response.body().message);
                        }
                    }
                }

            });
        } else {
            Toast.makeText(getActivity(), "请选择审批人!", Toast.LENGTH_SHORT).show();
        }
    }


    public void update() {
        setData();
    }
}
