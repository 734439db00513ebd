package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.WeatherBean;
import java.util.ArrayList;
import java.util.List;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Static, so the value is shared by all instances of this screen and outlives any one of them.
     */
    public static String infoType;

    /**
     * 工单内容
     */
    private EditText ev_ct_nr_c;

    private EditText et_ct_title;

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private String projectId;
    private String id;
    private String mOriginId = "";

    private String mNotifyRelatedQuestionId = "";

    private String mDraftId = "";

    private ApprovalColumnAdapter mApprovalColumnAdapter;

    private ApprovalTemplateList mApprovalTemplate;

    private boolean isApprovalTemplate = false;

    private String mWorkTemplateId ;

    private String mWorkTemplateNodeId;

    private String mWorkTemplateTitle;

    private String customTemplateInfos ;

    private List<String> mColumnTitles;
    private List<String> mColumnContents;

    private String preColumnTitles;
    private String preColumnIds;
    private String preColumnContents;
    private String preBasicInfoIds;
    private String preShowFlags;

    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

    private String mChildColumnInfo;

    private String mDelImgIds = "";

    private boolean hasPreTem = false;

    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private boolean needFinish = false;

    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    private String mSubTitle = "";

    private String mRandomCode = "";

    private String selectIds = "", planIds;

    private boolean isLoanOn = false;

    private boolean isRevenue = false;

    private int revenueIndex = 0;

    private String mCostPlanId;

    private String mFromWhere;

    private ArrayList<String> mSelectPlanIdList;

    private AllResourcesData mSp;

    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";

    /**
     * Saves the current form as a draft through the task-creation endpoint. When
     * isApprovalTemplate is true, mApprovalTemplate must be non-null. mSp and its SourBasicInfo
     * must be non-null on every call.
     */
    private void submitDraft() {
        if (!TextUtils.isEmpty(mDelImgIds)) {
            // Drops the final character of the pending delete list, so "12,34," becomes "12,34".
            // The field itself is changed, not a copy.
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length()-1);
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
        params.put("infoType", infoType);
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
        // Loan ids and the revenue pattern are sent only when their switches are on.
        if (isLoanOn) {
            params.put("loanInfoIds", selectIds);
        }
        if (isRevenue) {
            params.put("patternType", revenueIndex);
        }

        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            // Sample (weather) columns are sent only when the template defines at least one.
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            // The five pre-template fields go together and are sent only when a preceding template
            // was loaded.
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }

            // Recomputed from mRelatedColumnList on every save, so later edits to related columns
            // are picked up.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }

        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }

        // Whether the plan ids are sent depends on the selected list, not on planIds itself.
        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);
        }

        // Both ids are optional and are omitted when empty.
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());
        }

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

        // When no random code was set, the draft id stands in as the temporary info id.
        params.put("tempRandomInfoId", TextUtils.isEmpty(mRandomCode) ? mDraftId : mRandomCode);

        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        // The body is read without a null check, so a response is assumed to
                        // always carry one.
                        if (response != null) {
                            // An INVALID status shows the invalid-session dialog. Other statuses
                            // besides SUCCESS just show the server's message.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(EditDraftTaskActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // The progress dialog is also closed in onFinish. This earlier
                                // call hides it before the toast and the result handling.
                                cancelProgressDialog();
                                SourBasicInfo sourBasicInfo = response.body().data;
                                // For infoType "5" with a real origin (not empty and not "0"), the
                                // server's message is shown instead of the fixed success text.
                                if ("5".equals(infoType) && !TextUtils.isEmpty(mOriginId) && !"0".equals(mOriginId)) {
                                    setToastText(response.body().message);
                                } else {
                                    ToastUtils.showToast(EditDraftTaskActivity.this, "保存成功!");
                                }
                                if (needFinish) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isDraft", true);
                                    setResult(RESULT_OK, intent);
                                    // The search hint shows only while the stored count for this
                                    // mobile is 3 or less and the screen was not opened from the
                                    // draft list. Each showing adds one to the count.
                                    if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) <= 3
                                            && !"draftTaskList".equals(mFromWhere)) {
                                        Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                        setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                    } else {
                                        setToastText("保存成功!");
                                    }
                                    finish();

                                    // Sent after finish() so any registered draft list reloads and
                                    // shows the saved draft.
                                    Intent intent2 = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                                    context.sendBroadcast(intent2);
                                } else {
                                    // Without needFinish, the returned id is kept in both mDraftId
                                    // and id so the next save targets the same draft. saveWork()
                                    // runs right away, and the screen closes 300 ms later.
                                    if (sourBasicInfo != null) {
                                        mDraftId = sourBasicInfo.getId();
                                        id = sourBasicInfo.getId();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 300);

                                        saveWork();
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                    }
                });
    }
}
