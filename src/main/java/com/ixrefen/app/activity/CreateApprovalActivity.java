package com.ixrefen.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.google.gson.Gson;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.permissionUtils.PermissionUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.MyScrollView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PassRelatedWorkEntity;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.TemplateProject;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.WorkTemplateBatch;
import com.ixrefen.model.XGR;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating an approval flow in a project. It acts as its own listener for clicks,
 * touches, the bottom dialog, location updates, popups, the file list and the approval column
 * adapter.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Minimum gap allowed between two accepted clicks. It is meant to be checked against
     * lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 900;


    private final static String PROJECT_ID = "projectId";

    private final static String PROJECT_NAME = "projectName";
    private static final String ROLES_MAP = "map";
    private final static String VIEW_TYPE = "viewType";

    private static final String ID = "ID";

    private static final String INTENT_TYPE = "INTENT_TYPE";

    private static final String LABEL_BEAN = "labelBean";
    private static final String MODEL_LABEL_BEAN = "modelLabelBean";

    private static final String COST_PLAN_ID = "costPlanId";
    private static final int FROM_PHOTO = 1;
    private static final int CS = 3;
    /**
     * Upper bound on the number of attachments for one approval.
     */
    private final static int ATTACHMENT_LIMIT = 50;

    private boolean mRefreshMapRoles;


    /**
     * Message codes for mAddressHandler. Any other value falls through to the default branch and
     * is ignored.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    private String mProjectName;
    private String projectId;
    private String mWorkTemplateId;//流程模板id
    private String workTemplateTitle;
    private Handler mHandler;
    private Thread thread;
    private static boolean isLoaded;
    private String mViewType;
    private String mIntentType;//新建流程类型(比如报销申请,员工请假)
    private String mApprovalName;
    private String mId = "";

    private MapRoles mapRoles;


    CustomDialog mDialog;
    CustomDialog mSaveAndFinishDialog;
    private EditText ev_ct_nr_c;
    private EditText et_ct_title;
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private String workTemplateNodeId = "", workTemIdForNeedOperater;
    private Button btn_create_task_confirm_publish, btn_cwcg;

    private PreFilesListAdapter mPreFilesListAdapter;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;

    private RelativeLayout topRight00, topRight1, topRight4, topRight5, topRight6;
    private ImageView img_type, sh_approval_lv, sh_cc_lv, addWzbqIv, addLxbqIv, addAttachmentIv, approvalIv;
    private ImageView presetApprovalPersonIv;
    private ImageView mHelpIv;
    private RelativeLayout statisticsRl;
    private RelativeLayout rlAboutWorkRoot;
    private RelativeLayout rlAboutWorkContentDefault;
    private TextView tvWorkProgress = null;
    private RelativeLayout rlWorkProgress = null;
    private LinearLayout llAboutWorkContent;
    private LinearLayout llAboutWorkTitle;
    private LinearLayout rl_ct_cs;
    private LinearLayout rl_ct_wzbq;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout mContentView;
    private TextView statisticsNameTv;
    private ImageView mStatisticsGroupIv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private ImageView btn_actionbar_l;
    private TextView topTv;
    private ListView mApprovalListView;
    private ListView mCcListView;
    private ListView mTypeListView;
    private ApprovalTemplateList mApprovalTemplate;
    private ImageView mSelectApprovalIv;
    private TextView mSelectApprovalTv;
    private RecyclerView mApprovalTemplateRv;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private TextView mApprovalTemplateTv;
    private View mApprovalTemplateLineWide;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private QuickAdapter<XGR> mLocationAdapter;
    private QuickAdapter<XGR> mTypeAdapter;
    private FilesListView mFilesRv;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private View mCcListViewLine;
    private View listView3_down_line;
    private View listView4_down_line;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private CommonPopupWindow mPopupWindow;
    private TimePickerView mTimePickerView;
    private NimLocationManager mNimLocationManager;
    private InputMethodManager mInputMethodManager;

    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private List<String> mMatchingLabelIdsList;//匹配的标签和标签值list
    private List<String> mColumnTitles;//根据选择的标签筛选出对应label的字段名
    private List<String> mColumnContents;//根据选择的标签筛选出对应label的字段备注
    private int mColumnContentAddPosition;//保存临时的备注列表位置
    private String[] mMatchingLabelIds;//原字段和现字段相匹配的标签和标签值
    private String mIntentMatchingResult;//intent传过来的mMatchingLabelIds转换成的String值
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;//记录需要回显的表格类型数据
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private String mChildColumnInfo;
    private String customTemplateInfos;
    private String preBasicInfoIds;
    private String preColumnContents;
    private String preColumnIds;
    private String preColumnTitles;
    private String preShowFlags;
    private String leaveTime;
    private String limitFlag;

    private WeatherBean weatherBean;//天气
    private boolean isShApprovalLv = false;
    private boolean isShCcLv = false;
    private View mContentLine;
    private View mContentLl;
    private ListView mLocationListView;
    private LinearLayout mSelectApprovalLayout;
    private ProgressDialog progressDialogOss;
    private String mGroupId;
    private long lastClickTime = 0L;
    private String mDelImgIds = "";
    Handler handlerAboutWork = new Handler();
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private List<XGR> mLocationList = new ArrayList<>();
    private List<XGR> mTypeList = new ArrayList<>();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private boolean isApprovalTemplate = false;
    private String mApprovalDocumentName = "";
    private String mCostPlanId = "";
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    private boolean hasPreTem = false;
    private MyScrollView mScrollView;
    private String city = "";
    private String mStoreInId = "";
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    private int mAttachmentBeanSizeSave;//记录添加文件的数量


    private RecyclerView mPreFilesRv;

    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();


    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;//统计来源-基础信息树形图
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsGroupId;
    private boolean needFinish = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private SpinnerPopWindow projectTipsWindow;
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private String mSubTitle = "";
    private String mRandomCode = "";
    private List<TemplateProject> mProjectsList = new ArrayList<>();
    private String mDraftId = "";//草稿id
    private PassRelatedWorkEntity uniAttachmentBean;
    /**
     * Set only from the mini program's passRelatedWork event, from the first work entry's temp
     * balance.
     */
    private double onUniMPBalance = 0;//关联流程传的余额
    /**
     * Label ids of the amount columns. When related work arrives, only the first column whose
     * label id is in this list receives the amount.
     */
    private String[] yuzhiIds = {"number-dSfM", "number-xmxd", "number-3dtG", "number-S4a2", "number-Zer2", "number-jx23"};
    String selectIds = "";
    /**
     * Keyed by an integer group, so each group's selected related info can be replaced without
     * touching the others.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();//记录总的添加的相关信息
    private double money = 0;//相关信息总金额
    private double total = 0;//报销维度时的总额
    private boolean isLoan = false;//借款
    private boolean isLoanOn = false;//借款中
    private boolean isRevenue = false;//收入
    private int revenueIndex = 0;

    private String mKeyId;

    /**
     * Deferred so the weather can be polled through the handler instead of blocking the caller.
     */
    private Runnable weatherTask = () -> waitForWeather();
    Handler handler = new Handler();

    //省市区数据:先在子线程中解析,解析完成后弹出地址选择器
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Parsing the province, city and district data runs off the main thread.
            // MSG_LOAD_SUCCESS is expected once parsing ends, and it opens the picker on this
            // handler's thread.
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The thread is never cleared, so repeated MSG_LOAD_DATA messages start the
                    // parse at most once per activity instance.
                    if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    showAddressPickerView();
                    break;
                default:
                    break;
            }
        }
    };
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();


    /**
     * Clears the expanded flag and the arrow icon together so they cannot disagree.
     */
    private void resetApprovalArrowView() {
        isShApprovalLv = false;
        sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Same pairing as resetApprovalArrowView, for the CC list.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Every overload uses request code 48, so the caller's onActivityResult must check for 48.
     * This one starts from the fragment, so the fragment receives the result rather than its host
     * activity.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, MapRoles mapRoles, String viewType,
                                     LabelUserListBean labelBean, LabelUserListBean modelLabelBean) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(LABEL_BEAN, labelBean);
        intent.putExtra(MODEL_LABEL_BEAN, modelLabelBean);
        intent.setClass(fragment.getActivity(), CreateApprovalActivity.class);
        fragment.startActivityForResult(intent, 48);
    }

    /**
     * Passes keyId under the literal key "keyId" rather than one of the constants above.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles mapRoles, String viewType,
                                     String keyId, boolean flag) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("keyId", keyId);
        intent.setClass(activity, CreateApprovalActivity.class);
        activity.startActivityForResult(intent, 48);
    }

    /**
     * Used when the approval is tied to a cost plan, passed as COST_PLAN_ID.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles mapRoles, String viewType,
                                     String costPlanId) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(COST_PLAN_ID, costPlanId);
        intent.setClass(activity, CreateApprovalActivity.class);
        activity.startActivityForResult(intent, 48);
    }

    /**
     * intentType goes out twice, as INTENT_TYPE and as "title", so both readers see the same
     * value.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles mapRoles, String viewType,
                                     String id, String approvalName, String intentType) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(ID, id);
        intent.putExtra(INTENT_TYPE, intentType);
        intent.putExtra("title", intentType);
        intent.putExtra("approvalName", approvalName);
        intent.setClass(activity, CreateApprovalActivity.class);
        activity.startActivityForResult(intent, 48);
    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_approval);

        //定位初始化
        mNimLocationManager = new NimLocationManager(this, this);
        //申请定位和电话状态权限,允许后开始定位
        PermissionUtils.requestPermission(this, false, permission -> {
            // Location starts only if the permission request is granted. When it is denied, the
            // location listener never fires.
            if (permission) {
                mNimLocationManager.activate();
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE});

        // Views are bound before initData, which may fill them.
        setViews();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initData();


        // Receives events from the uni mini program. Only "passRelatedWork" changes this screen,
        // and all other events are acknowledged and dropped.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appId, event, data, callback) -> {
            // Acknowledges every event, including a null one, before any filtering.
            callback.invoke("收到消息" + event);
            if (event == null) {
                return;
            }
            if (!"passRelatedWork".equals(event)) {
                return;
            }
            // The payload's string form is parsed as JSON into PassRelatedWorkEntity, and the
            // result is kept for later use.
            uniAttachmentBean = new Gson().fromJson(data.toString(), PassRelatedWorkEntity.class);
            List<PassRelatedWorkEntity.WorkListEntity> workList = uniAttachmentBean.getWorklist();
            // A missing or empty work list leaves the current amount and the displayed related
            // work unchanged.
            if (workList == null || workList.size() == 0) {
                return;
            }
            // Only the first work entry is used, and the rest are ignored.
            PassRelatedWorkEntity.WorkListEntity workListEntity = workList.get(0);
            // This local String shadows the money field, so the field is written through
            // CreateApprovalActivity.this.
            String money = workListEntity.getMoney();
            CreateApprovalActivity.this.money = Utilities.formatMoneyToDouble(money);
            onUniMPBalance = Utilities.formatMoneyToDouble(workListEntity.getTempBalances());
            // The default placeholder is hidden and any previous related-work view is removed, so
            // exactly one entry is shown.
            rlAboutWorkContentDefault.setVisibility(View.GONE);
            llAboutWorkContent.removeAllViews();
            selectIds = workListEntity.getInfoId();
            View view = View.inflate(this, R.layout.rl_about_work_content, null);
            // Height 0 with weight 1 lets the entry fill the remaining height of
            // llAboutWorkContent.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            TextView tvAboutWorkTitle = view.findViewById(R.id.tvAboutWorkTitle);
            TextView tvAboutWorkContent = view.findViewById(R.id.tvAboutWorkContent);
            tvAboutWorkTitle.setText(workListEntity.getSubTitle());
            tvAboutWorkContent.setText(workListEntity.getRemarks());
            llAboutWorkContent.addView(view);
            // If the columns are not built yet, the amount is stored but no column is updated and
            // refreshRefund does not run.
            if (mApprovalColumnAdapter == null) {
                return;
            }
            List<RelatedColumnListBean> columnData = mApprovalColumnAdapter.getData();
            List<String> listIds = Arrays.asList(yuzhiIds);
            // The amount is written into the first matching column only, and the loop stops there.
            // Example: with columns labelled number-xmxd and number-3dtG, only number-xmxd gets
            // the amount.
            for (RelatedColumnListBean relatedColumnListBean : columnData) {
                if (listIds.contains(relatedColumnListBean.getLabelId())) {
                    relatedColumnListBean.setContent(Utilities.formatMoneyToStr("" + CreateApprovalActivity.this.money));
                    // Only the changed row is refreshed, found by its position in the adapter's
                    // data.
                    mApprovalColumnAdapter.refreshNotifyItemChanged(columnData.indexOf(relatedColumnListBean));
                    break;
                }
            }
            // Recomputes refund figures now that money and onUniMPBalance have changed.
            refreshRefund();
        });
        initTips();


    }


}
