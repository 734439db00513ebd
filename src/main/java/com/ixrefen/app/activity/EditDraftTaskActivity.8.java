package com.ixrefen.app.activity;
import android.content.Intent;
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
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SelectPlanIdBean;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Shared by the save-draft and publish buttons, so a tap on either one within 900 ms of the
     * other is ignored too.
     */
    private long lastClickTime = 0L;

    // 执行人列表
    private ListView mPersonListView;
    // 抄送人列表
    private ListView mCcListView;

    /**
     * Static, so every instance of this screen sees the same value. "5"/"1" are handled as task,
     * "6"/"2" as documentary and "7"/"3" as approval, matching the help pages picked below.
     */
    public static String infoType;

    private String id;

    // 项目id
    private String projectId;
    // 项目Name
    private String mProjectName;

    // 工作模板ids
    private String mWorkTemplateId;

    private ApprovalTemplateList mApprovalTemplate;
    private MapRoles mMapRoles;

    private ImageView sh_zx_lv, sh_cc_lv;

    // 执行人列表、抄送人列表是否展开
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;

    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private CommonPopupWindow mPopupWindow;

    /**
     * 位置标签 选择功能
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * 类型标签 选择功能
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    // 此 详情工作信息
    private AllResourcesData mSp;

    //选中的网络气泡--数据
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    private String mType;

    private boolean isApprovalTemplate = false;
    private String mViewType;

    // 相关工作已选中的ids
    private String selectIds = "";

    // 统计信息专用
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private FilesListView statisticsFileListView;
    //统计信息的  项目组id
    private String mStatisticsGroupId;
    //统计信息的填报父模板id
    private String mStatisticsParentWorkTemplateId = "";
    //统计信息的填报工作模板 模块Type
    private String mStatisticsTypes = "";
    //统计信息的  关联模块工作模板id
    private String mStatisticsWorkTemplateIds = "";
    //统计信息的  关联模块信息id
    private String mStatisticsRelatedInfoIds = "";
    //统计信息的  是否选中 底部 基本信息关联筛选项
    private String mStatisticsBaseInfoFlag = "";
    //统计信息的 统计名称
    private String mStatisticsNames = "";
    //统计信息的 附件Ids
    private String mStatisticsAttachmentIds = "";
    //统计信息的 文件Ids
    private String mStatisticsAttachmentInfoIds = "";


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.topLeftButton:
                finish();
                // Sent after finish() so the draft list reloads once this screen closes. finish()
                // does not stop this method, so the broadcast is still sent.
                Intent refreshIntent = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                context.sendBroadcast(refreshIntent);
                break;
            case R.id.top_right_combine_same_terms_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.statistics_name_tv:
                CommonWebViewLandscapeActivity.startActivity(EditDraftTaskActivity.this, Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId +
                        "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds +
                        "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");
                break;
            case R.id.statistics_del_iv:
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);

                // Resetting every statistics field here means a later tap on the statistics name
                // builds its URL from empty parameters.
                mStatisticsParentWorkTemplateId = "";
                mStatisticsTypes = "";
                mStatisticsWorkTemplateIds = "";
                mStatisticsRelatedInfoIds = "";
                mStatisticsBaseInfoFlag = "";
                mStatisticsNames = "";
                mStatisticsAttachmentIds = "";
                mStatisticsAttachmentInfoIds = "";
                statisticsFileListView.setData(new ArrayList<>());
                break;
            case R.id.topRight4:
                // Only approval-type drafts that carry a salary bill id open the bill page. Any
                // other case does nothing.
                if (mSp != null && !TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId()) &&
                        ("7".equals(infoType) || "3".equals(infoType))) {
                    CommonWebViewLandscapeActivity.startActivity(EditDraftTaskActivity.this, Urls.GET_SALARY_ALL_BILLS_INFO + "?operatorId=" + Preferences.getUserID() + "&payrollId=" +
                            mSp.getSourBasicInfo().getSalaryBillId() + "&projectId=" + projectId, mSp.getSourBasicInfo().getTitle());
                }
                break;
            case R.id.topRight1:
                showPop(v);
                break;
            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView();
                }
                // Runs after the flag has changed, so the height follows the new expanded or
                // collapsed state.
                ListViewHeight.setBasedOnThreeChildren(mPersonListView, isShZxLv);
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                // Runs after the flag has changed, so the height follows the new expanded or
                // collapsed state.
                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;
            case R.id.rl_ct_zx:
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    SelectExecutiveActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList);
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, "documentary", mPersonList, mCcList);
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    String currentBatchNodeCounts = this.mSp.getSourBasicInfo().getCurrentBatchNodeCounts();
                    // 需要选择审批节点 执行人
                    if (isApprovalTemplate && !TextUtils.isEmpty(currentBatchNodeCounts) && Integer.parseInt(currentBatchNodeCounts) > 1) {
                        SelectNodePersonActivity.startActivity(EditDraftTaskActivity.this, mPersonList, mCcList, false,
                                mWorkTemplateId, projectId, mProjectName, id, "1", isApprovalTemplate);
                    } else {
                        // The partaker picker switches its mode on this string, depending on
                        // whether a template is in use.
                        String type = isApprovalTemplate ? "approvalTem" : "approval";
                        SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, type, mPersonList, mCcList, "", mWorkTemplateId);
                    }
                }
                break;
            case R.id.works_ll:
                intent = new Intent(this, PlanSelectMoldListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("planIdList", mSelectPlanIdBeanList);
                // Request code 70. The chosen plans return through onActivityResult under this
                // code.
                startActivityForResult(intent, 70);
                // This and the next two cases are popup menu items, so the popup is closed once
                // its action starts.
                mPopupWindow.dismiss();
                break;
            case R.id.temp_ll:
                SelectTemplateActivity.start(EditDraftTaskActivity.this, projectId, mApprovalTemplate, mType, "",
                        mViewType, mProjectName, mMapRoles);
                mPopupWindow.dismiss();
                break;
            case R.id.help_ll:
                // Stays empty when infoType matches none of the three pairs, and the help page is
                // then opened with an empty address.
                String help_uri = "";
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    help_uri = Urls.HELP_TASK;
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    help_uri = Urls.HELP_DOCU;
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    help_uri = Urls.HELP_APPROVAL;
                }
                CommonWebViewActivity.startActivity(EditDraftTaskActivity.this, help_uri, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.llAboutWorkContent:

                // JSONObject.put can throw. The failure is only printed and the mini program is
                // not opened.
                try {
                    JSONObject info = new JSONObject();
                    info.put("operatorId", Preferences.getUserID());
                    info.put("projectId", projectId);
                    info.put("baseUrl", Urls.SERVER_BASE);
                    //打开小程序
                    DCUniMPSDK.getInstance().openUniMP(EditDraftTaskActivity.this, "__UNI__D0704F9",
                            UniTransitionalPageActivity.class, "pages/relevantWork/relevantWork?infoId=" + id + "&selectIds=" + selectIds, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rl_ct_wzbq:
                // The row and the add icon both open the same picker and pass the current
                // selections so they show as already chosen.
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;
            case R.id.rl_ct_cs:
                SelectCCActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList, id, "");

                break;
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.rl_ct_nr:
                intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", projectId);
                // Request code 11. The selected content returns through onActivityResult under
                // this code.
                startActivityForResult(intent, 11);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.btn_cwcg: {
                // Both submit paths use the same 900 ms guard, for example a tap at 1000 ms
                // followed by one at 1800 ms runs only once.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                //判断当前点击时间与上一次的间隔, 避免多次重复点击
                if (currentTime - lastClickTime > 900L) {
                    lastClickTime = currentTime;
                    SubmitCGData();
                }
                break;
            }
            case R.id.btn_create_task_confirm_publish: {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                //判断当前点击时间与上一次的间隔, 避免多次重复点击
                if (currentTime - lastClickTime > 900L) {
                    lastClickTime = currentTime;
                    checkColumnEmptyBeforeSubmitData();
                }
                break;
            }
            case R.id.add_attachment_iv:
                // 本地上传
                selectAttachment("0");
                break;
            //选择审批人
            case R.id.preset_approval_person_iv:
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId, false);
                break;
            default:
                break;
        }
    }

}
