package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PassRelatedWorkEntity;
import com.ixrefen.model.RelatedInfo;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Screen for creating an approval. It collects approvers, cc users, tags, attachments, related
 * work and a statistics entry, then saves a draft or publishes.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * 点击时间
     */
    private long lastClickTime = 0;

    /**
     * 流程名称源
     */
    private ApprovalTemplateList mApprovalTemplate;
    private List<RelatedInfo> mApprovalList = new ArrayList<>(); // 审批列表
    private List<RelatedInfo> mCcList = new ArrayList<>(); // 抄送列表
    private ListView mApprovalListView;
    private ListView mCcListView;

    // 位置标签的id
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    // 类型标签的id
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();

    private String mViewType; // 视图类型
    private CommonPopupWindow mPopupWindow;
    private String projectId;
    private String mProjectName;

    //工作模板id
    private String mWorkTemplateId;

    // 已选的关联工作记录
    private PassRelatedWorkEntity uniAttachmentBean;

    //流程from项目任务模板
    private boolean isApprovalTemplate = false;

    private String mStatisticsGroupId;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private FilesListView statisticsFileListView;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private ImageView sh_cc_lv,sh_approval_lv;
    private boolean isShApprovalLv = false,isShCcLv = false;
    private String mId = "";
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    /**
     * Comma-separated ids of related work, passed to the related work mini-program.
     */
    String selectIds = "";

    private MapRoles mapRoles;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_ct_wzbq:
                SelectLocationTagActivity.startActivity(CreateApprovalActivity.this, projectId, tempId);
                break;
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(CreateApprovalActivity.this, projectId, label_tempId);
                break;
            case R.id.works_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.topLeftButton:
                finish();
                break;
            case R.id.btn_cwcg:
                // Draft and publish share this timestamp, so a click on either button within 900
                // ms of the last accepted click on either one is ignored.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if (currentTimeMillis - lastClickTime > 900) {
                    lastClickTime = currentTimeMillis;
                    SubmitCGData(); // 保存草稿
                }
                break;
            case R.id.btn_create_task_confirm_publish:
                long currentTimeMillis1 = Calendar.getInstance().getTimeInMillis();
                if (currentTimeMillis1 - lastClickTime > 900) {
                    lastClickTime = currentTimeMillis1;
                    checkColumnEmptyBeforeSubmitData(); // 表单格式验证
                }
                break;
            case R.id.help_iv:
                showPop(view);
                break;
            case R.id.help_ll:
                CommonWebViewActivity.startActivity(CreateApprovalActivity.this, Urls.HELP_APPROVAL, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.rl_ct_nr:
                Intent textmSbc = new Intent(CreateApprovalActivity.this, DocumentActivity.class);
                textmSbc.putExtra("contentType", "2");
                textmSbc.putExtra("projectId", projectId);
                // Request code 11 marks the result coming back from the content document screen.
                startActivityForResult(textmSbc, 11);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(CreateApprovalActivity.this, projectId, tempId);
                break;
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(CreateApprovalActivity.this, projectId, label_tempId);
                break;
            case R.id.add_attachment_iv:
                selectAttachment("0");
                break;
            case R.id.rl_ct_cs:
                Intent intent = new Intent(CreateApprovalActivity.this, SelectCCActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "approval");
                bundle.putString("mWorkTemplateId", mWorkTemplateId);
                intent.putExtras(bundle);
                // Both the approver and cc lists go to the selector, so it can show the current
                // choices on both sides.
                intent.putExtra("List", (Serializable) mApprovalList);
                intent.putExtra("ccList", (Serializable) mCcList);
                // Request code 3 marks the result coming back from the cc selection screen.
                startActivityForResult(intent, 3);
                break;
            case R.id.statistics_name_tv:
                // Each statistics field goes into the query as it stands, so a cleared field
                // becomes an empty parameter. statisticsModuleType is always "1" here.
                String url = Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId
                        + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes
                        + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID()
                        + "&statisticsModuleType=" + "1" + "&relatedBasicFlag=" + mStatisticsBaseInfoFlag;
                CommonWebViewLandscapeActivity.startActivity(CreateApprovalActivity.this, url, "工作统计");
                break;
            // Removing the statistics entry resets every statistics field and attachment list
            // together. This keeps the web view URL and the submitted data from using stale
            // values.
            case R.id.statistics_del_iv:
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentList.clear();
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<AttachmentBean>());
                break;
            case R.id.preset_approval_person_iv:
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId);
                break;
            case R.id.rl_ct_zx:
                // Per-node person selection is used only for a project template with more than one
                // related node. Every other case goes to the general partaker picker.
                if (isApprovalTemplate && mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() > 1) {
                    for (int i = 0; i < mApprovalList.size(); i++) {

                        // Fills a missing user name from parName, which is read as "company_user":
                        // "X_Y" gives company X and user Y. Only the first two parts after
                        // splitting on "_" are used.
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserName()) && !TextUtils.isEmpty(mApprovalList.get(i).getParName()) && mApprovalList.get(i).getParName().contains("_")) {
                            mApprovalList.get(i).setUserName(mApprovalList.get(i).getParName().split("_")[1]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getCompanyName()) && !TextUtils.isEmpty(mApprovalList.get(i).getParName()) && mApprovalList.get(i).getParName().contains("_")) {
                            mApprovalList.get(i).setCompanyName(mApprovalList.get(i).getParName().split("_")[0]);
                        }
                        // The user id falls back to parId, so each entry sent to node selection
                        // carries an id.
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserId())) {
                            mApprovalList.get(i).setUserId(mApprovalList.get(i).getParId());
                        }
                    }

                    SelectNodePersonActivity.startActivity(CreateApprovalActivity.this, mApprovalList, mCcList, false, mApprovalTemplate.getId(), projectId, mProjectName,isApprovalTemplate);
                } else {
                    // Template-based approvals tell the picker "approvalTem" instead of
                    // "approval".
                    String approveType = "approval";
                    if (isApprovalTemplate) {
                        approveType = "approvalTem";
                    }
                    SelectPartakerActivity.startActivity(CreateApprovalActivity.this, projectId, mProjectName, approveType, mApprovalList, mCcList, "", mWorkTemplateId);
                }
                break;
            case R.id.llAboutWorkContent:
                try {
                    JSONObject subMitObjectParams = new JSONObject();
                    subMitObjectParams.put("operatorId", Preferences.getUserID());
                    subMitObjectParams.put("projectId", projectId);
                    subMitObjectParams.put("baseUrl", Urls.SERVER_BASE);
                    // The mini-program gets this record's id and whatever selectIds holds at click
                    // time. Any error while opening it is only printed.
                    DCUniMPSDK.getInstance().openUniMP(this, "__UNI__D0704F9", UniTransitionalPageActivity.class, "pages/relevantWork/relevantWork?infoId=" + mId + "&selectIds=" + selectIds, subMitObjectParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sh_approval_lv:
                if (!isShApprovalLv){
                    isShApprovalLv = true;
                    sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
                    resetApprovalArrowView();
                }
                // The list height is recomputed after the flag changes, so it follows the new
                // expanded or collapsed state.
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView,isShApprovalLv);
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv){
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
                    hideCcView();
                }
                // The list height is recomputed after the flag changes, so it follows the new
                // expanded or collapsed state.
                ListViewHeight.setBasedOnThreeChildren(mCcListView,isShCcLv);
                break;
            case R.id.temp_ll:  //切换其他模板
                SelectTemplateActivity.start(CreateApprovalActivity.this, projectId, mApprovalTemplate, "33", "", mViewType, mProjectName,mapRoles);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取需要传递的字符串关联工作数据
     */
    private void makeSelectIds() {
        // selectIds is cleared first so ids from an earlier call never carry over.
        selectIds = "";
        if (uniAttachmentBean != null) {
            if (uniAttachmentBean.getWorklist() != null && uniAttachmentBean.getWorklist().size() > 0) {
                for (PassRelatedWorkEntity.WorkListEntity workListEntity : uniAttachmentBean.getWorklist()) {
                    if (!TextUtils.isEmpty(workListEntity.getId())) {
                        // The ids are joined with a trailing comma that is then trimmed. For
                        // example, ids "a" and "b" give "a,b," and then "a,b". Entries with an
                        // empty id are skipped.
                        selectIds = selectIds + workListEntity.getId() + ",";
                    }
                }
                if (!TextUtils.isEmpty(selectIds)) {
                    selectIds = selectIds.substring(0, selectIds.length() - 1);
                }
            }
        }
        // Ids are chosen in this order: the selected related work ids, then the statistics related
        // info ids, then the work template id. selectIds may still end up empty or null if the
        // template id is.
        if (TextUtils.isEmpty(selectIds)){
            if (!TextUtils.isEmpty(mStatisticsRelatedInfoIds)){
                selectIds = mStatisticsRelatedInfoIds;
            }else{
                selectIds = mWorkTemplateId;
            }
        }
    }
}
