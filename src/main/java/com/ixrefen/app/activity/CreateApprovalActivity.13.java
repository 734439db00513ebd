package com.ixrefen.app.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalAllMsg;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.GetCreateTemInfo;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.WorkTemplateBatch;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建 审批
 */

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener
        , BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private EditText et_ct_title;
    private ProgressDialog progressDialogOss;
    private RelativeLayout topRight5;
    /**
     * 自定义字段列表
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    /**
     * Index into mRelatedColumnListBeanList of the column that refreshColumnList fills in.
     */
    private int mColumnContentAddPosition;
    // 项目id
    private String projectId;
    String labelId = "";
    private String mWorkTemplateId;
    // 工作流模版，审批模板详情
    private ApprovalTemplateList mApprovalTemplate;
    // 项目名称
    private String mProjectName;
    /**
     * 存储 抄送人 列表
     */
    private List<RelatedInfo> mCcList = new ArrayList<>();
    /**
     * 审批人的adapter
     */
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private String mStatisticsGroupId;
    private String mSubTitle = "";
    private String workTemplateNodeId = "";
    /**
     * 随机生成的 infoId
     */
    private String mRandomCode = "";

    private String mIntentMatchingResult;
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;

    private ImageView mSelectApprovalIv;
    private LinearLayout mSelectApprovalLayout;
    private ApprovalColumnAdapter mApprovalColumnAdapter;


    String selectIds = "";
    /**
     * total and onUniMPBalance are the two inputs of refreshRefund.
     */
    private double total = 0;
    private double onUniMPBalance = 0;
    private boolean isLoanOn = false;


    private void getMatchingLabelIds(String groupId) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(CreateApprovalActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                CustomBean data = response.body().data;
                                if (data != null) {
                                    String setLabelIds = data.getSetLabelIds();
                                    // setLabelIds must be non-null here. String.split never
                                    // returns null and always yields at least one element, so the
                                    // length check that follows always holds once data is present.
                                    mMatchingLabelIds = setLabelIds.split(",");
                                    // Arrays.asList gives a fixed-size view backed by
                                    // mMatchingLabelIds, so adding to or removing from this list
                                    // throws.
                                    mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                                    // Reset on every response, so content from an earlier request
                                    // is never carried into this one.
                                    mIntentMatchingResult = "";

                                    if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                        String xLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                            RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                            String labelId = relatedColumnListBean.getLabelId();
                                            if (mMatchingLabelIdsList.contains(labelId)) {
                                                // Which separator a column gets depends on whether
                                                // its labelId equals the last id in setLabelIds, not
                                                // on its place in the adapter. With setLabelIds
                                                // "a,b" and columns a = X and b = Y the result is
                                                // "X,Y;".
                                                if (xLabelId.equals(labelId)) {
                                                    mIntentMatchingResult += relatedColumnListBean.getContent() + ";";
                                                } else {
                                                    mIntentMatchingResult += relatedColumnListBean.getContent() + ",";
                                                }
                                            }
                                        }
                                    }

                                    // 对结果做两次 url encode
                                    try {
                                        // The value is encoded twice, so after one round of
                                        // decoding it is still percent-encoded. For example ","
                                        // becomes "%2C" and then "%252C", and ";" becomes "%3B"
                                        // and then "%253B". UTF-8 is always supported, so the
                                        // catch is not reached in practice.
                                        String encodedResult = URLEncoder.encode(URLEncoder.encode(mIntentMatchingResult, "UTF-8"), "UTF-8");
                                        GroupCombineSameTermsListWebViewActivity.startActivity(CreateApprovalActivity.this,
                                                Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" + mStatisticsGroupId + "&projectId=" + projectId + "&fromFlag=1&autoFillColumns=" + encodedResult,
                                                mApprovalTemplate.getTitle(), projectId, mProjectName, true);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                CreateApprovalActivity.this.setToastText(response.body().message);
                            }
                        }
                    }

                    // onFinish runs after success and after failure alike, so both the base
                    // progress dialog and progressDialogOss are always dismissed.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        CreateApprovalActivity.this.cancelProgressDialog();
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }
                    }
                });
    }

    private TextView tvWorkProgress = null;

    private int revenueIndex = 0;


    private List<RelatedInfo> mAllApprovalUserList;

    /**
     * 展示 审批人
     */
    private void showAllApprovalNodePersonDialog(String workTemplateId, String projectId) {
        // Fresh lists are made on every opening. Until the response arrives the list is empty, and
        // confirm then finds nothing to check and posts an empty batchJson.
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_approval_person_info, null);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        textView3.setText("审批人");
        LinearLayout button_ll = (LinearLayout) view.findViewById(R.id.button_ll);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        button_ll.setVisibility(View.VISIBLE);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认 提交
                confirmApprovalPerson(dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            Resources resources = getResources();
            dialogWindow.getDecorView().setPadding(resources.getDimensionPixelSize(R.dimen.dp_20), 0, resources.getDimensionPixelSize(R.dimen.dp_20), resources.getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(this);
            // The dialog is full screen width and two thirds of the screen height, so a 1920 px
            // screen gives 1280 px. The attributes are applied after show() so that the window
            // exists.
            lp.height = (int) ((double) resources.getDisplayMetrics().heightPixels / 1.5);
            dialogWindow.setAttributes(lp);
        }
        // infoId is the code of the last SAVE_PRESET_APPROVAL made from this screen, and it is
        // empty before the first save. This lets the list reflect presets already saved for this
        // draft.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER)
                .tag(this)
                .params("infoId", mRandomCode)
                .params("workTemplateId", workTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(CreateApprovalActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalAllMsg data = response.body().data;
                                if (data != null) {
                                    mWorkTemplateBatchList = data.getWorkTemplateBatchList();
                                    mAllApprovalUserList.clear();
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                            // A batch with no person gets one placeholder row with
                                            // isJustBatchTitle set. That row carries the batch id
                                            // and number and, if the batch has nodes, the first
                                            // node's id. The add-person button and the presets
                                            // attach to this row.
                                            boolean isNoSubPerson = true;// 此批次 , 没有子内容
                                            List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                            if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                                for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                                    List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();// 每个审批节点/阶段下包括 1个或多人
                                                    if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                        for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                            isNoSubPerson = false;
                                                            // 添加 批次id 节点id 批号
                                                            relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                            relatedInfo.setBatchId(workTemplateBatch.getId());
                                                            relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            // The batch number is written to both batchNum and
                                                            // batchNumber. Grouping and matching below use
                                                            // batchNumber.
                                                            relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                            mAllApprovalUserList.add(relatedInfo);
                                                        }
                                                    }
                                                }
                                            }
                                            if (isNoSubPerson) {
                                                RelatedInfo relatedInfo = new RelatedInfo();
                                                relatedInfo.setIsJustBatchTitle(true);
                                                relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                relatedInfo.setBatchId(workTemplateBatch.getId());
                                                List<RelatedNodeListBean> relatedNodeList1 = workTemplateBatch.getRelatedNodeList();
                                                if (relatedNodeList1 != null && relatedNodeList1.size() > 0) {
                                                    relatedInfo.setWorkTemplateNodeId(relatedNodeList1.get(0).getId());
                                                }
                                                mAllApprovalUserList.add(relatedInfo);
                                            }
                                        }
                                    }

                                    List<RelatedInfo> presetApprovalList = data.getPresetApprovalList();
                                    if (presetApprovalList != null) {
                                        // Presets are walked backwards and each is inserted right
                                        // after its batch's title row at j + 1, so the last preset
                                        // goes in first and earlier ones push it down, keeping the
                                        // server's order. For presets P1 and P2 of one batch the
                                        // result is title, P1, P2. The inner loop also runs
                                        // backwards, so an insert after j never shifts the rows it
                                        // has still to visit. Only batches that have a title row,
                                        // that is batches with no persons, receive presets, and
                                        // getWorkTemplateBatchNumber must be non-null.
                                        for (int i = presetApprovalList.size() - 1; i > -1; i--) {// 倒序循环
                                            RelatedInfo presetRelatedInfo = presetApprovalList.get(i);
                                            presetRelatedInfo.setBatchNumber(presetRelatedInfo.getWorkTemplateBatchNumber());
                                            for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                                RelatedInfo oldRelatedInfo = mAllApprovalUserList.get(j);
                                                if (presetRelatedInfo.getWorkTemplateBatchNumber().equals(oldRelatedInfo.getBatchNumber())) {
                                                    if (oldRelatedInfo.isJustBatchTitle()) {
                                                        //没有审批人 仅显示 批次名称
                                                        presetRelatedInfo.setBatchNum(presetRelatedInfo.getWorkTemplateBatchNumber());
                                                        presetRelatedInfo.setBatchNumber(presetRelatedInfo.getWorkTemplateBatchNumber());
                                                        // Marking a preset "newPerson" and copying parName
                                                        // and parId into userName and userId makes
                                                        // confirmApprovalPerson send it back in batchJson
                                                        // like any other newly added person.
                                                        presetRelatedInfo.setType("newPerson");
                                                        presetRelatedInfo.setUserName(presetRelatedInfo.getParName());
                                                        presetRelatedInfo.setUserId(presetRelatedInfo.getParId());
                                                        mAllApprovalUserList.add(j + 1, presetRelatedInfo);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                    // A new adapter is built on every successful load. It holds
                                    // mAllApprovalUserList itself, so later inserts into that list
                                    // show up in it.
                                    mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true, true);
                                    mApprovalAllMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            if (view.getId() == R.id.add_person_iv) {
                                                // 添加人
                                                RelatedInfo info = (RelatedInfo) adapter.getData().get(position);
                                                String batchNumber = info.getBatchNumber();
                                                // Already chosen persons are the non-title rows that
                                                // share this row's batch number. They are passed to
                                                // the picker so that it starts from the current
                                                // selection.
                                                ArrayList<RelatedInfo> alreadyData = new ArrayList<>();
                                                for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                                                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                                                    if (batchNumber.equals(relatedInfo.getBatchNumber())) {
                                                        if (!relatedInfo.isJustBatchTitle()) {
                                                            alreadyData.add(relatedInfo);
                                                        }
                                                    }
                                                }
                                                SelectPartakerActivity.startActivity(CreateApprovalActivity.this, projectId, mProjectName, "approvalTem", alreadyData, mCcList, "", mWorkTemplateId, batchNumber);
                                            }
                                        }
                                    });
                                    recycler_view.setLayoutManager(new LinearLayoutManager(CreateApprovalActivity.this));
                                    recycler_view.setAdapter(mApprovalAllMsgAdapter);
                                }

                            } else {
                                CreateApprovalActivity.this.setToastText(response.body().message);
                            }
                        }
                    }
                });

    }

    /**
     * 确认 审批人
     */
    private void confirmApprovalPerson(Dialog dialog) {
        boolean isCanHaveNotAddPerson = false;
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            if (relatedInfo.isJustBatchTitle()) {
                // A title row counts as filled only when the very next row has the same batch
                // number. A title row in the last position always passes the check.
                boolean isNoneAdd = true;
                if (i != mAllApprovalUserList.size() - 1) {
                    RelatedInfo info = mAllApprovalUserList.get(i + 1);
                    if (relatedInfo.getBatchNumber().equals(info.getBatchNumber())) {
                        isNoneAdd = false;
                    }

                } else {
                    isNoneAdd = false;
                }
                if (isNoneAdd) {
                    isCanHaveNotAddPerson = true;
                }
            }
        }

        if (isCanHaveNotAddPerson) {
            ToastUtils.showToast(CreateApprovalActivity.this, "请添加所有未知审批人");
            return;
        }
        // A new 15-digit code is drawn on every confirm and kept in mRandomCode. The next opening
        // of the dialog sends it as infoId to GET_ALL_TEMPLATE_USER.
        mRandomCode = ToolUtils.getRandomNumber(15);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            // Only rows typed "newPerson" go into batchJson. Persons that the server already
            // returned in the batch list are not sent again.
            if ("newPerson".equals(relatedInfo.getType())) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("parId", relatedInfo.getUserId());
                    jsonObject.put("parName", relatedInfo.getUserName());
                    jsonObject.put("companyName", relatedInfo.getCompanyName());
                    jsonObject.put("workTemplateNodeId", relatedInfo.getWorkTemplateNodeId());
                    jsonObject.put("workTemplateBatchNumber", relatedInfo.getBatchNumber());
                    jsonArray.add(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String newPerson = com.alibaba.fastjson.JSONObject.toJSONString(jsonArray);
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.SAVE_PRESET_APPROVAL)
                .tag(this)
                .params("infoId", mRandomCode)
                .params("workTemplateId", workTemplateNodeId)
                .params("projectId", projectId)
                .params("batchJson", newPerson)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(CreateApprovalActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                CreateApprovalActivity.this.setToastText(response.body().message);
                                // The dialog closes only on SUCCESS. On INVALID or any other
                                // status it stays open, so the selection survives for another try.
                                dialog.dismiss();
                            } else {
                                CreateApprovalActivity.this.setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    private ImageView presetApprovalPersonIv;


    /**
     * 设置 选择审批类型组件的状态
     */
    private void setApprovalPersonViewStatus(boolean isInitPresetView) {
        // Preset mode and select mode exclude each other. In preset mode topRight5 is shown and
        // the icon is clickable, while the select layout loses its listener and its arrow. Select
        // mode does the reverse.
        topRight5.setVisibility(isInitPresetView ? View.VISIBLE : View.GONE);
        presetApprovalPersonIv.setImageResource(R.drawable.ic_preset_approval_person);
        presetApprovalPersonIv.setOnClickListener(isInitPresetView ? this : null);
        mSelectApprovalLayout.setOnClickListener(isInitPresetView ? null : this);
        mSelectApprovalIv.setVisibility(isInitPresetView ? View.GONE : View.VISIBLE);
    }


    /**
     * list不为空 refresh
     */
    private void refreshColumnList(List<RelatedInfo> list) {
        // A null or empty list leaves the column untouched. mColumnContentAddPosition must already
        // point at the column being edited.
        if (list != null && list.size() != 0) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
            if (relatedColumnListBean != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (RelatedInfo relatedInfo : list) {
                    stringBuilder.append(relatedInfo.getUserName());
                    // Names are joined with a full-width comma and the trailing one is removed, so
                    // two names A and B give "A，B".
                    stringBuilder.append("，");
                }
                String toString = stringBuilder.toString();
                if (toString.endsWith("，")) {
                    toString = toString.substring(0, toString.length() - 1);
                }
                relatedColumnListBean.setContent(toString);
                // indexOf finds this same bean, and the index is reused for the adapter refresh.
                // This assumes the adapter shows mRelatedColumnListBeanList in the same order.
                int i = mRelatedColumnListBeanList.indexOf(relatedColumnListBean);
                mApprovalColumnAdapter.refreshNotifyItemChanged(i);

                // Only columns that have a label name fetch dictionary data for the new content.
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                    getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), i);

                }
            }
        }
    }

    private void setupSpecialInfo(GetCreateTemInfo data) {
        GetCreateTemInfo.ProjectInfo project = data.getProject();
        if (project == null) {
            return;
        }
        // In this case the title takes mSubTitle once. The field is then cleared, so a later call
        // cannot apply it again.
        if (project.getHeadquarters() == 5 && project.getId() != 5) {
            et_ct_title.setText(mSubTitle);
            mSubTitle = "";
            List<RelatedColumnListBean> customColumnList = data.getWorkTemplate().getCustomColumnList();
            if (customColumnList == null) {
                return;
            }
            for (RelatedColumnListBean relatedColumnListBean : customColumnList) {
                String labelName = relatedColumnListBean.getLabelName();
                // Columns are matched by their exact label text, so every labelName must be
                // non-null. getWorkTemplate() must also be non-null in this branch.
                if (labelName.equals("项目名称")) {
                    relatedColumnListBean.setContent(project.getProjectName());
                } else if (labelName.equals("项目编号")) {
                    relatedColumnListBean.setContent(project.getNumber());
                }
            }
        }
    }

    /**
     * 实时计算 项目费用报销 退款
     */
    private void refreshRefund() {
        // The refund is recalculated only when the adapter exists, loan mode is on and something
        // is selected. Otherwise the column keeps its current value.
        if (mApprovalColumnAdapter==null){
            return;
        }
        if (!isLoanOn) {
            return;
        }
        if (TextUtils.isEmpty(selectIds)) {
            return;
        }
        List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
        for (RelatedColumnListBean bean : data) {
            String labelId = bean.getLabelId();
            if (Arrays.asList(Constants.REFUND).contains(labelId)) {
                // The refund is total minus onUniMPBalance and never goes below zero. For example,
                // total 1200 and balance 500 give 700, while a balance of 1500 gives "0".
                if (onUniMPBalance < total) {
                    bean.setContent(Utilities.formatMoneyToStr((total - onUniMPBalance) + ""));
                } else {
                    bean.setContent(0 + "");
                }
                int position = data.indexOf(bean);
                mApprovalColumnAdapter.refreshNotifyItemChanged(position);
                // Only the first column whose labelId is in Constants.REFUND is updated.
                break;
            }
        }
    }

    private void showWorkProgressPicker() {
        OptionsPickerView build = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            // options1 indexes Constants.WORK_PROCESS_ARRAY. revenueIndex keeps that index, not
            // the text, and tvWorkProgress must be set before the picker opens.
            tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[options1]);
            revenueIndex = options1;
        }).build();
        build.setPicker(Arrays.asList(Constants.WORK_PROCESS_ARRAY));
        build.show();
    }
}
