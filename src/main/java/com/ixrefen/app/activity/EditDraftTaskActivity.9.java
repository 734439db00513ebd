package com.ixrefen.app.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener
        , View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Static, so it is shared by every instance of this activity and keeps the remapped value set
     * in SubmitCGData.
     */
    public static String infoType;

    private ProgressDialog progressDialogOss;
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labellId = "";
    /*批复信息*/
    private String mWorkTemplateNodeId;//需要审批节点的人员的审批节点Id
    private ArrayList<String> mSelectPlanIdList;//所选方案的id
    private String planIds;
    /**
     * 父词条name列表
     */
    private List<String> mColumnTitles;

    /**
     * 父词条content列表
     */
    private List<String> mColumnContents;
    /*批复信息*/
    private String preColumnTitles;
    private String preColumnContents;
    private String preColumnIds;
    private String preBasicInfoIds;
    private String preShowFlags;
    private String mChildColumnInfo;
    /**
     * oss上传文件
     */

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * 任务去处人和抄送人集合
     */
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();

    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    private int mAttachmentBeanSizeSave;

    private AllResourcesData mSp;

    /**
     * 标题输入框
     */
    private EditText et_ct_title;

    /**
     * 自定义模板字段
     */
    private String customTemplateInfos;

    private Handler mHandler;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private boolean isRevenue = false;
    private int revenueIndex = 0;

    /**
     * 拼接表单数据，上传附件后提交
     */
    public void SubmitCGData() {
        // Every output field below is built by appending with +=, so all of them are cleared
        // first. Without this, a second submit would carry on from the previous attempt's strings.
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labellId = "";
        mWorkTemplateNodeId = "";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
        } else if (isRevenue && (revenueIndex == 0)){
            //收益评估模板
            setToastText("工作进度为必填项!");
        } else {
            if (isApprovalTemplate) {
                for (RelatedColumnListBean mRelatedColumn2 : mRelatedColumnList){
                    // The 500-character limit applies only to label types "1" and "2", and to type
                    // "4" with textareaType "1". A null content counts as empty. The first column
                    // over the limit stops the whole submit.
                    if ("1".equals(mRelatedColumn2.getLabelType())||"2".equals(mRelatedColumn2.getLabelType())
                            ||("4".equals(mRelatedColumn2.getLabelType())&&"1".equals(mRelatedColumn2.getTextareaType()))){
                        String columnContents = mRelatedColumn2.getContent()==null?"":mRelatedColumn2.getContent();
                        if (columnContents.length()>500){
                            ToastUtils.showToast(this,"栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }

                for (RelatedInfo mList : mPersonList) {
                    // Only people whose delFlag is non-empty and not "1" add a node id. The ids
                    // are joined with commas.
                    if (!TextUtils.isEmpty(mList.getDelFlag()) && !("1").equals(mList.getDelFlag())) {
                        // When the current batch has fewer than 2 nodes, every counted person gets
                        // the batch node id instead of their own.
                        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) && Integer.parseInt(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) < 2) {
                            mWorkTemplateNodeId += mSp.getSourBasicInfo().getCurrentBatchNodeId() + ",";
                        } else {
                            mWorkTemplateNodeId += mList.getWorkTemplateNodeId() + ",";
                        }
                    }
                }

                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    // Drops the trailing comma, e.g. "n1,n2," becomes "n1,n2".
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                // One map is reused for every custom column. All four keys are overwritten each
                // time, so no value carries over from the previous column.
                Map<String, String> mapCustom = new HashMap<>();
                ArrayList<String> customList = new ArrayList<>();
                ArrayList<String> acbtCodeList = new ArrayList<>();
                ArrayList<String> preColumnTitleList = new ArrayList<>();
                ArrayList<String> preColumnIdsList = new ArrayList<>();
                ArrayList<String> preColumnContentsList = new ArrayList<>();
                ArrayList<String> preShowFlagList = new ArrayList<>();
                for (RelatedColumnListBean mRelatedColumn : mRelatedColumnList) {
                    // Pre columns fill only the five pre lists, which grow together and stay
                    // index-aligned. Child and childTitle rows are skipped here.
                    if ("pre".equals(mRelatedColumn.getColumnType())){
                        if (RelatedColumnListBean.isCustomColumn(mRelatedColumn)){
                            preColumnTitleList.add(mRelatedColumn.getLabelName());
                            preColumnIdsList.add(mRelatedColumn.getLabelId());
                            preColumnContentsList.add(mRelatedColumn.getContent());
                        } else {
                            preColumnTitleList.add(mRelatedColumn.getTitle());
                            preColumnIdsList.add(mRelatedColumn.getPreColumnId());
                            preColumnContentsList.add(mRelatedColumn.getContent());
                        }
                        acbtCodeList.add(mRelatedColumn.getPreBasicInformationId());
                        preShowFlagList.add(mRelatedColumn.getPreShowFlag());
                        continue;
                    }else if("child".equals(mRelatedColumn.getColumnType()) || "childTitle".equals(mRelatedColumn.getColumnType())){
                        continue;
                    }

                    if (RelatedColumnListBean.isCustomColumn(mRelatedColumn) && !RelatedColumnListBean.isExplainColumn(mRelatedColumn)){
                        mapCustom.put("labelId",   mRelatedColumn.getLabelId() == null ? "" :   mRelatedColumn.getLabelId());
                        mapCustom.put("labelName",   mRelatedColumn.getLabelName() == null ? "" :   mRelatedColumn.getLabelName());
                        mapCustom.put("labelType",   mRelatedColumn.getLabelType() == null ? "" :   mRelatedColumn.getLabelType());
                        mapCustom.put("labelValue",   mRelatedColumn.getContent() == null ? "" :   mRelatedColumn.getContent());
                        JSONObject obj = new JSONObject(mapCustom);
                        customList.add(obj.toString());
                    } else if(!RelatedColumnListBean.isCustomColumn(mRelatedColumn) && !"1".equals(mRelatedColumn.getSampleColumnId())) {
                        mColumnTitles.add(mRelatedColumn.getTitle());
                        mColumnContents.add(mRelatedColumn.getContent()==null?"":mRelatedColumn.getContent());
                    }
                }
                int mCustomListSize = customList.size();
                if (mCustomListSize>0){
                    // Wraps the JSON object strings by hand into an array, e.g. two entries give
                    // "[{...},{...}]". An empty list leaves the field as "".
                    customTemplateInfos = customTemplateInfos + "[";
                    for(String customInfo : customList){
                        customTemplateInfos += customInfo + ",";
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos = customTemplateInfos + "]";
                }
                //预置字段
                if (preShowFlagList.size() > 0) {
                    preShowFlags = JSONArray.toJSONString(preShowFlagList);
                }
                // Checks the title list size, not acbtCodeList. That works because both lists
                // always have the same length.
                if (preColumnTitleList.size() > 0) {
                    preBasicInfoIds = JSONArray.toJSONString(acbtCodeList);
                }
                if (preColumnTitleList.size() > 0) {
                    preColumnTitles = JSONArray.toJSONString(preColumnTitleList);
                }
                if (preColumnIdsList.size() > 0) {
                    preColumnIds = JSONArray.toJSONString(preColumnIdsList);
                }

                if (preColumnContentsList.size() > 0) {
                    preColumnContents = JSONArray.toJSONString(preColumnContentsList);
                }
            }
            if (mPersonList.size() > 0) {
                for (RelatedInfo mList : mPersonList) {
                    // parId and parName stay index-aligned and are separated by ";". Each name has
                    // the form company_user.
                    parId += mList.getParId() + ";";
                    parName += mList.getCompanyName() + "_" + mList.getUserName()
                            + ";";
                    if ("5".equals(infoType) || "1".equals(infoType))
                        task_endTime += mList.getTaskEnd() + ";";
                }
            }
            // parId and parName are filled in the same loop, so both are empty or both are
            // non-empty. Checking one covers both.
            if (!TextUtils.isEmpty(parId)) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
            }
            if (XCheckUtils.isNotNull(task_endTime)) {
                task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
            }
            if (mCcList.size() > 0) {
                for (RelatedInfo mList : mCcList) {

                    // Only cc entries with delFlag "0" are included.
                    if (mList.getDelFlag().equals("0")) {
                        ccId += mList.getParId() + ";";
                        ccName += mList.getParName() + "_" + mList.getUserName()+ ";";
                    }
                }
            }

            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }
            if (tempId.size() > 0) {

                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> map = entry.getValue();
                    // Only leaf entries, where isHaveSon is missing or "false", add their id. The
                    // order follows HashMap iteration.
                    if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false") ) {
                        positionId += map.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0, positionId.length() - 1);
            }
            if (label_tempId.size() > 0) {

                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> map = entry.getValue();
                    if (map.get("isHaveSon") == null || map.get("isHaveSon").equals("false") ) {
                        labellId += map.get("id") + ";";
                    }
                }
                labellId = labellId.substring(0, labellId.length() - 1);
            }

            // infoType is static, so this remap (1→5, 2→6, 3→7) lasts beyond this call. That is
            // why the check above accepts both "1" and "5" for task end times.
            if ("1".equals(infoType)) {
                infoType = "5";
            } else if ("2".equals(infoType)) {
                infoType = "6";
            } else if ("3".equals(infoType)) {
                infoType = "7";
            }

            planIds ="";
            if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
                StringBuilder selectPlan = new StringBuilder();
                for (String planId : mSelectPlanIdList){
                    selectPlan.append(planId).append(",");
                }
                // The list is non-empty here, so the builder holds at least one trailing comma to
                // strip.
                if (!TextUtils.isEmpty(selectPlan)) {
                    selectPlan = new StringBuilder(selectPlan.substring(0, selectPlan.length() - 1));
                    planIds = selectPlan.toString();
                }
            }

            if (attachmentBeen != null){
                // Records only this screen's own attachment count, before child-table images are
                // appended below. The saved size therefore excludes those images.
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            if (mApprovalColumnAdapter != null){
               //添加上子词条表格组件中的图片
                List<RelatedColumnListBean> mColumnList = mApprovalColumnAdapter.getData();
                //遍历子词条中的表格组件上传图片
                for (int i = 0; i< mColumnList.size();i++){
                    // Only child columns with label type "1010" give images here. Each submit
                    // appends their lists to attachmentBeen again.
                    if ("child".equals(mColumnList.get(i).getColumnType())&&"1010".equals(mColumnList.get(i).getLabelType())){
                        List<AttachmentBean> attachmentBeanList;
                        if ((attachmentBeanList = mColumnList.get(i).getChildAttachmentList())!=null && attachmentBeanList.size()>0){
                            attachmentBeen.addAll(attachmentBeanList);
                        }
                    }
                }
            }
            progressDialogOss = ProgressDialog.show(this, "", "数据提交中，请稍候", true);
            OssUtil mOssUtil = new OssUtil(this);
            // onComplete posts what = 2 to mHandler, which takes the submission on from there.
            // onFailure only closes the dialogs and sends nothing.
            mOssUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onProgress(int position, int count) {
                    // The initial "submitting" dialog is swapped for a per-file counter, e.g.
                    // "第2张/总5张".
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + position + "张/" + "总" + count
                            + "张");
                }

                @Override
                public void onFailure(List<AttachmentBean> attachmentBeans,String message) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                }
            });
            cancelProgressDialog();
        }
    }

}
