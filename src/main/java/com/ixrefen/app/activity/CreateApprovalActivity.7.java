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
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.PreWorkTemplateListBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Screen that builds an approval form from an ApprovalTemplateList and collects approvers, copy
 * recipients and attachments. It uploads the attachments before handing submission to mHandler.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener,
        FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private String workTemplateNodeId = "";
    String parId = "";// 最终选中审批人id
    String parName = "";// 最终选中审批人姓名
    String ccId = "";// 最终选中抄送人id
    String ccName = "";// 最终选中抄送人姓名
    String positionId = "";// 最终选中职位id
    String labelId = "";// 最终选中标签人
    private ApprovalTemplateList mApprovalTemplate;
    private Handler mHandler;
    private List<RelatedInfo> mApprovalList = new ArrayList<RelatedInfo>();// 审批人列表
    private List<RelatedInfo> mCcList = new ArrayList<RelatedInfo>();// 抄送人列表
    /**
     * Each value map carries "id" and "isHaveSon"; only entries without children end up in
     * positionId.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();// 职位id
    /**
     * Same layout as tempId; the ids end up in labelId.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();// 标签id
    private boolean isApprovalTemplate = false;// 判断入参是否是审批表单
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private String preColumnTitles;// 前置标题名称
    private String preColumnIds;// 前置标签id
    private String preBasicInfoIds;// 前置父工单id
    private String preShowFlags;// 前置可见性
    private String preColumnContents;// 前置内容
    private String customTemplateInfos;
    private String mChildColumnInfo;// 子表单数据
    private EditText et_ct_title;
    private boolean hasPreTem = false;// 是否存在有前置模板
    private int mAttachmentBeanSizeSave;
    /**
     * Child template id to deep-copied child columns, each list ending with a "1010" file row.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();// 子表单保存数据
    private boolean isRevenue = false;// 是否是收益流程
    /**
     * Zero means no progress was chosen; a revenue flow cannot be submitted in that state.
     */
    private int revenueIndex = 0;// 控制工作进度栏必填的下标
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    /**
     * 拼装列表数据
     */
    private void formatColumnList(ApprovalTemplateList approvalTemplate) {
        // 格式化审批人与抄送人
        ColumnUtils.formatColumnSenderAndReceivers(approvalTemplate);

        mRelatedColumnListBeanList = new ArrayList<RelatedColumnListBean>();

        // 引用模板列表
        if (approvalTemplate.getPreWorkTemplateList() != null
                && approvalTemplate.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = approvalTemplate
                    .getPreWorkTemplateList();
            for (int k = 0; k < preWorkTemplateList.size(); k++) {
                ArrayList<RelatedColumnListBean> preWorkTemList = new ArrayList<RelatedColumnListBean>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList
                        .get(k);
                // Related columns take precedence; custom columns are used only when the related
                // list is null or empty.
                if (preWorkTemplateListBean.getRelatedColumnList() != null
                        && preWorkTemplateListBean.getRelatedColumnList()
                        .size() > 0) {
                    int position = 0;
                    for (int i = 0; i < preWorkTemplateListBean
                            .getRelatedColumnList().size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean
                                .getRelatedColumnList().get(i);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setPreShowFlag("1");
                        // Marks the last column of each pre template so it can be told apart from
                        // the others.
                        if (i == preWorkTemplateListBean
                                .getRelatedColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        preWorkTemList.add(relatedColumnListBean);
                        position++;
                    }
                } else {
                    if (preWorkTemplateListBean.getCustomColumnList() != null
                            && preWorkTemplateListBean.getCustomColumnList()
                            .size() > 0) {
                        int position = 0;
                        for (int i = 0; i < preWorkTemplateListBean
                                .getCustomColumnList().size(); i++) {
                            RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean
                                    .getCustomColumnList().get(i);
                            relatedColumnListBean.setPosition(position);
                            relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                            relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                            relatedColumnListBean.setColumnType("pre");
                            relatedColumnListBean.setPreShowFlag("1");
                            if (i == preWorkTemplateListBean
                                    .getCustomColumnList().size() - 1) {
                                relatedColumnListBean.setPreBottomColumn(true);
                            }
                            preWorkTemList.add(relatedColumnListBean);
                            position++;
                        }
                    }
                }
                // Set for every pre template, even one with no related or custom columns.
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(preWorkTemList);
            }
        } else {
            hasPreTem = false;
        }
        // 天气栏目
        boolean isUseTlq = false;
        if (mApprovalTemplate.getSampleColumnList() != null
                && mApprovalTemplate.getSampleColumnList().size() > 0) {
            if (approvalTemplate.getSampleColumnList() != null) {
                // 天气选项
                RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                relatedColumnListBean.setTitle("天气");
                relatedColumnListBean.setSampleColumnId("1");
                // Weather is a synthetic row identified by sampleColumnId "1". SubmitData skips
                // that id, so it never reaches mColumnTitles.
                mRelatedColumnListBeanList.add(relatedColumnListBean);
                isUseTlq = true;
            }
        }
        if (approvalTemplate.getRelatedColumnList() != null
                && approvalTemplate.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate
                        .getRelatedColumnList().get(i);
                // Once the weather row has been added, main columns get position -1 instead of
                // their index.
                if (!isUseTlq) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            isUseTlq = true;
        } else if (approvalTemplate.getCustomColumnList() != null
                && approvalTemplate.getCustomColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getCustomColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate
                        .getCustomColumnList().get(i);
                if (!isUseTlq) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                if (i == approvalTemplate.getCustomColumnList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }

                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            isUseTlq = true;
        }
        mChildModelSaveMap = new HashMap<>();
        if (approvalTemplate.getChildWorkTemplateList() != null
                && approvalTemplate.getChildWorkTemplateList().size() > 0) {// 子模板
            List<ApprovalTemplateList> childWorkTemplateList = approvalTemplate
                    .getChildWorkTemplateList();
            int position = 0;
            for (int k = 0; k < childWorkTemplateList.size(); k++) {
                ArrayList<RelatedColumnListBean> preWorkTemList = new ArrayList<>();
                ApprovalTemplateList childWorkTemplateBean = childWorkTemplateList
                        .get(k);
                RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                relatedColumnListBean.setTitle(childWorkTemplateBean.getTitle());
                relatedColumnListBean.setColumnType("childTitle");
                relatedColumnListBean.setChildWorkTemId(childWorkTemplateBean.getId());
                // Child titles are numbered only when a pre template exists and neither weather
                // nor main columns were added. Otherwise they get -1.
                if (!isUseTlq && hasPreTem) {
                    relatedColumnListBean.setPosition(position);
                    position++;
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);

                List<RelatedColumnListBean> relatedColumnLists = new ArrayList<>();
                if (childWorkTemplateBean.getRelatedColumnList() != null
                        && childWorkTemplateBean.getRelatedColumnList().size() > 0) {
                    relatedColumnLists = childWorkTemplateBean.getRelatedColumnList();
                } else {
                    if (childWorkTemplateBean.getCustomColumnList() != null
                            && childWorkTemplateBean.getCustomColumnList()
                            .size() > 0) {
                        relatedColumnLists = childWorkTemplateBean
                                .getCustomColumnList();
                    }
                }
                if (relatedColumnLists != null && relatedColumnLists.size() > 0) {
                    for (int i = 0; i < relatedColumnLists.size(); i++) {
                        RelatedColumnListBean bean = relatedColumnLists.get(i);
                        bean.setPosition(i);
                        bean.setTemName(childWorkTemplateBean.getTitle());
                        bean.setColumnType("child");
                        bean.setChildGroupId("0");// childgroupid从0开始
                        bean.setChildWorkTemId(childWorkTemplateBean.getId());
                    }

                    for (int i = 0; i < relatedColumnLists.size(); i++) {
                        RelatedColumnListBean bean = relatedColumnLists.get(i);
                        try {
                            // The saved child model holds deep copies, so later edits to the
                            // displayed child rows do not change it. If cloning throws, that
                            // column is only logged and is left out of the saved list.
                            preWorkTemList.add((RelatedColumnListBean) bean.deepClone());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // 添加一个默认类型的可选择图片或者文件样式
                    RelatedColumnListBean bean = new RelatedColumnListBean();
                    bean.setColumnType("child");
                    bean.setPosition(1);
                    bean.setTemName(childWorkTemplateBean.getTitle());
                    bean.setChildGroupId("0");// childgroupid从0开始
                    bean.setLabelType("1010");
                    bean.setChildWorkTemId(childWorkTemplateBean.getId());
                    preWorkTemList.add(bean);
                    // Keyed by child template id, so two child templates with the same id keep
                    // only the last one. Children with no columns get no entry.
                    mChildModelSaveMap.put(childWorkTemplateBean.getId(), preWorkTemList);
                }
            }
        }

        // Runs after the whole list is assembled, including the child title rows.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnListBeanList);

        // Must run last so that child rows and their titles start hidden whatever flags they came
        // with.
        formatColumnVis();
    }

    /**
     * 设置子标签类型为隐藏
     */
    private void formatColumnVis() {
        // Child title and child rows start hidden; other rows keep their visibility.
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
            if ("childTitle".equals(bean.getColumnType())) {
                bean.setColumnVisible(false);
            }
            if ("child".equals(bean.getColumnType())) {
                bean.setColumnVisible(false);
            }
        }
    }


    /**
     * 获取临时写入文件
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    public void SubmitData() {
        // Every id, name and JSON field is built by appending to these strings, so they are
        // cleared first. Without this, a second submit would append to the values from the earlier
        // attempt.
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        preColumnTitles = "";// 前置标题名称
        preColumnContents = "";// 前置内容
        preColumnIds = "";// 前置标签id
        preBasicInfoIds = "";// 前置父工单id
        preShowFlags = "";// 前置可见性
        customTemplateInfos = "";
        mChildColumnInfo = "";
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
            return;
        }
        if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能含有非法字符");
            return;
        }

        if (isRevenue && revenueIndex == 0) {
            setToastText("工作进度为必填项!");
            return;
        }
        if (isApprovalTemplate) {

            for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                // The 500-character limit applies to label types "1" and "2", and to type "4" only
                // when textareaType is "1". A null content counts as empty.
                if ("1".equals(bean.getLabelType()) || "2".equals(bean.getLabelType()) || ("4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType()))) {
                    if ((bean.getContent() == null ? "" : bean.getContent()).length() > 500) {
                        ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                        return;
                    }
                }
            }
            // 拼装审批人与抄送人
            for (RelatedInfo info : mApprovalList) {
                // Approvers whose delFlag is empty or "1" add no node id here.
                if (!TextUtils.isEmpty(info.getDelFlag())) {
                    if (!"1".equals(info.getDelFlag())) {
                        // 如果此拼装为固定审批人
                        if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1) {
                            workTemplateNodeId += mApprovalTemplate.getRelatedNodeList().get(0).getId() + ",";
                        } else {
                            workTemplateNodeId += info.getWorkTemplateNodeId() + ",";
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(workTemplateNodeId)) {
                // Drops the trailing comma left by the loop, so "a,b," becomes "a,b". An empty
                // string is left as it is.
                workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);
            }

            // 根据列表生成数据
            mColumnTitles = new ArrayList<String>();
            mColumnContents = new ArrayList<String>();
            // 自定义标签
            Map<String, String> tem_map = new HashMap<>();
            List<String> customTemplateInfoList = new ArrayList<>();
            List<String> preShowFlagList = new ArrayList<String>();
            List<String> preBasicInfoIdList = new ArrayList<String>();
            List<String> preColumnTitleList = new ArrayList<String>();// 前置标题名称
            List<String> preColumnIdList = new ArrayList<String>();// 前置标签id
            List<String> preColumnContentList = new ArrayList<>();
            for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                // The five pre lists each get exactly one entry per pre row, so they stay
                // index-aligned and always have the same size.
                if ("pre".equals(bean.getColumnType())) {// 前置

                    // Custom pre columns send labelName and labelId; ordinary and sample pre
                    // columns send title and id.
                    if (RelatedColumnListBean.isCustomColumn(bean)) {// 自定义
                        // 记录自定义栏目使用
                        preColumnTitleList.add(bean.getLabelName());
                        preColumnIdList.add(bean.getLabelId());

                        preColumnContentList.add(bean.getContent());
                    } else {
                        // 普通字段与示范栏目
                        // 记录前置标题使用
                        preColumnTitleList.add(bean.getTitle());
                        preColumnIdList.add(bean.getId());

                        preColumnContentList.add(bean.getContent());
                    }
                    // 前置使用
                    preBasicInfoIdList.add(bean.getPreBasicInformationId());

                    preShowFlagList.add(bean.getPreShowFlag());

                } else if ("child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())) {// 子表单
                    // 不用
                } else {// 核心、自定义、示范栏目

                    // Only custom columns that are not explain columns are sent as label JSON.
                    if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean) && !"childTitle".equals(bean.getColumnType())) {// 不是说明自定义标签

                        tem_map.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                        tem_map.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                        tem_map.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                        tem_map.put("labelValue", bean.getContent() == null ? "" : bean.getContent());

                        // JSONObject copies the map when it is built, so reusing tem_map for every
                        // column does not change earlier entries.
                        JSONObject jsonObject = new JSONObject(tem_map);
                        customTemplateInfoList.add(jsonObject.toString());
                    } else {// 核心、示范（天气）
                        if (!RelatedColumnListBean.isCustomColumn(bean)) {
                            if (!"1".equals(bean.getSampleColumnId())) {// 天气栏目不进入
                                mColumnTitles.add(bean.getTitle());
                                mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                            }
                        }
                    }
                }

            }

            if (customTemplateInfoList.size() > 0) {// 拼接自定义标签
                // Wraps the JSON objects into an array by hand: two columns give "[{...},{...}]".
                customTemplateInfos = customTemplateInfos + "[";
                for (String cust_info : customTemplateInfoList) {
                    customTemplateInfos = customTemplateInfos + cust_info + ",";
                }
                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";
            }


            // Each pre field is a fastjson array string such as ["a","b"], or stays "" when there
            // are no pre rows.
            if (preShowFlagList.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlagList);
            }

            if (preColumnTitleList.size() > 0) {
                preBasicInfoIds = JSONArray.toJSONString(preBasicInfoIdList);
            }
            if (preColumnTitleList.size() > 0) {
                preColumnTitles = JSONArray.toJSONString(preColumnTitleList);
            }
            if (preColumnIdList.size() > 0) {
                preColumnIds = JSONArray.toJSONString(preColumnIdList);
            }

            if (preColumnContentList.size() > 0) {
                preColumnContents = JSONArray.toJSONString(preColumnContentList);
            }

        }
        // Submission requires at least one approver entry; otherwise only the toast below is
        // shown.
        if (mApprovalList.size() > 0) {
            for (RelatedInfo info : mApprovalList) {
                // Only entries with delFlag "0" are joined with ";", for example "u1;u2". The
                // matching name is companyName_userName.
                if (info.getDelFlag().equals("0")) {
                    parId = parId + info.getUserId() + ";";
                    parName = parName + info.getCompanyName() + "_" + info.getUserName() + ";";
                }
            }
            if (!parId.equals("")) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
            }
            if (mCcList.size() > 0) {
                for (RelatedInfo info : mCcList) {
                    if (info.getDelFlag().equals("0")) {
                        // Copy recipients use parId and parName, not userId and companyName like
                        // the approvers above.
                        ccId = ccId + info.getParId() + ";";
                        ccName = ccName + info.getParName() + "_" + info.getUserName() + ";";
                    }
                }
            }
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }
            // 拼接positionId

            if (tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
                    // Only entries whose isHaveSon is missing or "false" are added.
                    if (!(value.get("isHaveSon") != null && !value.get("isHaveSon").equals("false"))) {
                        positionId = positionId + value.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0, positionId.length() - 1);
            }

            if (label_tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
                    if (!(value.get("isHaveSon") != null && !value.get("isHaveSon").equals("false"))) {
                        labelId = labelId + value.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0, labelId.length() - 1);
            }
            if (attachmentBeen != null) {
                // Counted before child-form files are appended below, so the first
                // mAttachmentBeanSizeSave entries of attachmentBeen are the form's own files and
                // the rest come from child forms. For example, 3 own files plus 2 child files
                // gives a list of 5 and a saved size of 3.
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            // 子表单文件
            if (mApprovalColumnAdapter != null) {
                // This local reads the adapter's current rows, not the field of the same name.
                List<RelatedColumnListBean> mRelatedColumnListBeanList = this.mApprovalColumnAdapter.getData();
                for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                    if ("child".equals(mRelatedColumnListBeanList.get(i).getColumnType())) {
                        if ("1010".equals(mRelatedColumnListBeanList.get(i).getLabelType())) {
                            // 记录当前选择的文件信息
                            List<AttachmentBean> childList = mRelatedColumnListBeanList.get(i).getChildAttachmentList();
                            if (childList != null && childList.size() > 0) {
                                attachmentBeen.addAll(childList);
                            }
                        }
                    }
                }
            }

            progressDialogOss = ProgressDialog.show(this, "",
                    "数据提交中...", true);
            OssUtil ossUtil = new OssUtil(this);

            // The form data itself is not sent here. It happens only after all uploads finish,
            // through message 1 to mHandler.
            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onProgress(int completed, int total) {
                    // Replaces the initial dialog with one that shows the upload count.
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + completed + "张/总" + total + "张");
                }

                @Override
                public void onFailure(List<AttachmentBean> arrayList, String msg) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                }

            });

            cancelProgressDialog();
        } else {
            Toast.makeText(this, "请选择审批人!", Toast.LENGTH_SHORT).show();
        }
    }

    private ProgressDialog progressDialogOss;

}
