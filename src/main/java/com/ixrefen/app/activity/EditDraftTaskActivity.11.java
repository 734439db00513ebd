package com.ixrefen.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Activity that edits a draft task. {@link #SubmitData()} gathers the form
 * values, checks them, and submits the task data together with any attachments.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";// 职位ID
    String labellId = "";// 标签ID
    String inputType = "";// 填报类型
    public static String infoType;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private ProgressDialog progressDialogOss;
    private int mAttachmentBeanSizeSave;
    private String mTextMessage;
    private boolean isApprovalTemplate = false;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mWorkTemplateNodeId;
    private Handler mHandler;
    private ArrayList<String> mSelectPlanIdList;
    private String planIds;
    private String customTemplateInfos;
    private boolean isRevenue = false;
    private int revenueIndex = 0;
    private String mChildColumnInfo;
    private EditText et_ct_title;
    private List<String> mColumnContents;
    private List<String> mColumnTitles;
    private String preBasicInfoIds;
    private String preColumnContents;
    private String preColumnIds;
    private String preColumnTitles;
    private String preShowFlags;

    /**
     * Builds every submission string from scratch. All accumulated fields are reset first, so a
     * repeated submit does not append to the previous attempt's values. inputType and mTextMessage
     * are not reset here.
     */
    public void SubmitData() {
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";// 职位ID
        labellId = "";// 标签ID
        mWorkTemplateNodeId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            Toast.makeText(EditDraftTaskActivity.this, "标题不能为空!", Toast.LENGTH_SHORT).show();
        } else if (isRevenue && revenueIndex == 0) {
            setToastText("工作进度为必填项!");
        } else {
            if (isApprovalTemplate) {
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnList) {
                    // The 500-character limit applies only to label types "1" and "2", and to type
                    // "4" when textareaType is "1". A null content counts as empty.
                    if (("1".equals(relatedColumnListBean.getLabelType()) || "2".equals(relatedColumnListBean.getLabelType()) || ("4".equals(relatedColumnListBean.getLabelType()) && "1".equals(relatedColumnListBean.getTextareaType()))) && (relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent()).length() > 500) {
                        ToastUtils.showToast(EditDraftTaskActivity.this, "栏目内容不能超过500个字！");
                        return;
                    }
                }

                for (RelatedInfo relatedInfo : mPersonList) {
                    // Only persons whose delFlag is set and is not "1" contribute a template node
                    // id. Each id is followed by a comma, which is trimmed below.
                    if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + relatedInfo.getWorkTemplateNodeId() + ",";
                    }
                }

                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                // This map is reused for every custom column. All four keys are overwritten each
                // time and the map is turned into a string at once, so each entry reflects only
                // its own column.
                HashMap<String, String> maps = new HashMap<>();
                List<String> stringsCustom = new ArrayList<>();
                List<String> stringsPreBasicInfoId = new ArrayList<>();
                List<String> stringsPreColumnTitle = new ArrayList<>();
                List<String> stringsPreColumnId = new ArrayList<>();
                List<String> mStringsPreColumnContent = new ArrayList<>();
                List<String> mPreStringsShowFlag = new ArrayList<>();
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnList) {
                    // "pre" columns fill five parallel lists, one element per column. Index i in
                    // each list refers to the same column, so every branch must add exactly one
                    // title, id and content.
                    if ("pre".equals(relatedColumnListBean.getColumnType())) {
                        if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean)) {
                            stringsPreColumnTitle.add(relatedColumnListBean.getLabelName());
                            stringsPreColumnId.add(relatedColumnListBean.getLabelId());
                            mStringsPreColumnContent.add(relatedColumnListBean.getContent());
                        } else {
                            stringsPreColumnTitle.add(relatedColumnListBean.getTitle());
                            stringsPreColumnId.add(relatedColumnListBean.getPreColumnId());
                            mStringsPreColumnContent.add(relatedColumnListBean.getContent());
                        }
                        stringsPreBasicInfoId.add(relatedColumnListBean.getPreBasicInformationId());
                        mPreStringsShowFlag.add(relatedColumnListBean.getPreShowFlag());
                        continue;
                    }

                    // Child rows are left out of the column payload. Their attachments are
                    // collected separately from the adapter before the upload.
                    if ("child".equals(relatedColumnListBean.getColumnType()) || "childTitle".equals(relatedColumnListBean.getColumnType())) {

                        continue;
                    }
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                        maps.put("labelId", relatedColumnListBean.getLabelId() == null ? "" : relatedColumnListBean.getLabelId());
                        maps.put("labelName", relatedColumnListBean.getLabelName() == null ? "" : relatedColumnListBean.getLabelName());
                        maps.put("labelType", relatedColumnListBean.getLabelType() == null ? "" : relatedColumnListBean.getLabelType());
                        maps.put("labelValue", relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                        stringsCustom.add(new JSONObject(maps).toString());
                    } else if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !"1".equals(relatedColumnListBean.getSampleColumnId())) {
                        mColumnTitles.add(relatedColumnListBean.getTitle());
                        mColumnContents.add(relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent());
                    }
                }

                // Joins the JSON objects by hand into an array. For example, {a} and {b} become
                // "[{a},{b}]". With no custom columns, the value stays "".
                if (stringsCustom.size() > 0) {
                    customTemplateInfos = customTemplateInfos + "[";
                    for (String string : stringsCustom) {
                        customTemplateInfos = customTemplateInfos + string + ",";
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos = customTemplateInfos + "]";
                }
                if (mPreStringsShowFlag.size() > 0) {
                    preShowFlags = JSONArray.toJSONString(mPreStringsShowFlag);
                }
                // This is guarded by the title list, but every pre list grows together, so the
                // sizes match.
                if (stringsPreColumnTitle.size() > 0) {
                    preBasicInfoIds = JSONArray.toJSONString(stringsPreBasicInfoId);
                }
                if (stringsPreColumnTitle.size() > 0) {
                    preColumnTitles = JSONArray.toJSONString(stringsPreColumnTitle);
                }
                if (stringsPreColumnId.size() > 0) {
                    preColumnIds = JSONArray.toJSONString(stringsPreColumnId);
                }
                if (mStringsPreColumnContent.size() > 0) {
                    preColumnContents = JSONArray.toJSONString(mStringsPreColumnContent);
                }
            }

            // At least one person is required to submit. Otherwise the else branch asks for an
            // executor, a participant or an approver, depending on infoType.
            if (mPersonList.size() > 0) {
                for (RelatedInfo pList : mPersonList) {
                    parId = parId + pList.getParId() + ";";
                    parName = parName + pList.getCompanyName() + "_" + pList.getUserName() + ";";
                    if ("5".equals(infoType) || "1".equals(infoType)) {
                        // End times are collected only for infoType "5" or "1". For other types,
                        // task_endTime stays "" and is not trimmed.
                        task_endTime = task_endTime + pList.getTaskEnd() + ";";
                    }

                }
                // The list is non-empty, so both strings end with ";". For example, "a;b;" becomes
                // "a;b".
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                if (XCheckUtils.isNotNull(task_endTime)) {
                    task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
                }

                if (mCcList.size() > 0) {
                    for (RelatedInfo pList : mCcList) {
                        // Only cc entries whose delFlag is "0" are included.
                        if (pList.getDelFlag().equals("0")) {
                            ccId = ccId + pList.getParId() + ";";
                            ccName = ccName + pList.getParName() + "_" + pList.getUserName() + ";";
                        }
                    }
                }
                // ccId and ccName are filled by the same entries, so both carry a trailing ";"
                // exactly when ccId is non-empty.
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }

                if (tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        // Only leaf nodes are sent, meaning entries whose isHaveSon is absent or
                        // "false". Parent entries are skipped.
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                            positionId = positionId + value.get("id") + ";";
                        }
                    }

                    positionId = positionId.substring(0, positionId.length() - 1);
                }
                if (label_tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || value.get("isHaveSon").equals("false")) {
                            labellId = labellId + value.get("id") + ";";
                        }
                    }

                    labellId = labellId.substring(0, labellId.length() - 1);
                }
                // infoType values come in pairs ("5"/"1", "6"/"2", "7"/"3") that map to inputType
                // "1", "2" and "3", with a matching publish message.
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    inputType = "1";
                    mTextMessage = "发布任务";
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    inputType = "2";
                    mTextMessage = "发布纪实";
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    inputType = "3";
                    mTextMessage = "发布审批";
                }
                planIds = "";
                if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String str : mSelectPlanIdList) {
                        builder.append(str);
                        builder.append(",");
                    }
                    // The list is non-empty here, so the builder ends with ",". For example, ids x
                    // and y give "x,y".
                    if (!TextUtils.isEmpty(builder)) {
                        planIds = builder.substring(0, builder.length() - 1);
                    }
                }
                // The count is taken before child attachments are appended below.
                // mAttachmentBeanSizeSave therefore counts only the form's own attachments.
                if (attachmentBeen != null) {
                    mAttachmentBeanSizeSave = attachmentBeen.size();
                }
                if (mApprovalColumnAdapter != null) {
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        // Child columns with labelType "1010" hold their own attachments. These
                        // are added to the same list so that a single upload covers them.
                        if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                            List<AttachmentBean> childAttachmentList = data.get(i).getChildAttachmentList();
                            if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                attachmentBeen.addAll(childAttachmentList);
                            }
                        }
                    }
                }
                // Shown before the upload starts. onProgress replaces it with a per-file counter,
                // for example "第2张/总5张".
                progressDialogOss = ProgressDialog.show(EditDraftTaskActivity.this, "", "数据提交中，请稍候", true);
                OssUtil ossUtil = new OssUtil(EditDraftTaskActivity.this);
                ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onProgress(int successCount, int totalCount) {
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + successCount + "张/总" + totalCount + "张");
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }
                        // Once every attachment has been uploaded, message what=1 is handed to
                        // mHandler to continue the submission.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onFailure(List<AttachmentBean> result, String msg) {
                        // On failure, both dialogs are closed and nothing is sent to mHandler.
                        cancelProgressDialog();
                        progressDialogOss.dismiss();
                    }

                });
                cancelProgressDialog();
            } else {
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择执行人!", Toast.LENGTH_SHORT).show();
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择参与人!", Toast.LENGTH_SHORT).show();
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    Toast.makeText(EditDraftTaskActivity.this, "请选择审批人!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
