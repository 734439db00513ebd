package com.ixrefen.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.FillLoanListEntity;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PassRelatedWorkEntity;
import com.ixrefen.model.PlanBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SelectPlanIdBean;
import com.ixrefen.model.SourBasicInfo;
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
 * Screen for editing a saved draft task. It reuses the create-task layout and reacts to file,
 * location, popup and approval-column callbacks.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private static final int ATTACHMENT_LIMIT = 50;
    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    private static final int FROM_PHOTO = 1;
    public static final String MAP_ROLES = "map";
    /**
     * The same codes mean different things per handler. In mHandler, 1 submits the task and 2
     * saves the draft. In mAddressHandler, 1 starts loading address data and 2 shows the picker.
     * FROM_PHOTO also equals 1.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_FAILED = 3;
    private static final int MSG_LOAD_SUCCESS = 2;
    public static String infoType;
    private RelativeLayout topRight6;
    private RelativeLayout topRight5;
    /**
     * 提交审批流程按钮
     */
    private RelativeLayout topRight4;
    private EditText et_ct_title;
    private EditText ev_ct_nr_c;
    private LinearLayout rl_ct_wzbq;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_cs;
    private ImageView img_type;
    private Button btn_qrfb;
    private Button btn_cwcg;
    private ImageView addAttachmentIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    /**
     * 审批人列表
     */
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private ListView mPersonListView;
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    String parId = "";
    String parName = "";
    String task_endTime = "";
    /**
     * 通知相关人列表
     */
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private ListView mCcListView;
    private List<RelatedInfo> mCcList = new ArrayList<>();
    String ccId = "";
    String ccName = "";
    /**
     * 位置标签列表
     */
    private QuickAdapter<XGR> adapterLocation;
    private ListView locationListview;
    private List<XGR> locationList = new ArrayList<>();
    /**
     * 类型列表
     */
    private QuickAdapter<XGR> mTypeAdapter;
    private ListView mTypeListView;
    private List<XGR> typeList = new ArrayList<>();

    String positionId = "";
    String labellId = "";
    //任务类型id
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    //标签id
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private ImageView btn_actionbar_l;
    private RelativeLayout topRight00;
    private View listView3Line;
    private View listView3_down_line;
    private View listView4Line;
    private View listView4_down_line;
    private TextView tv_ct_zx;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private View ccListviewLine;
    private View mPersonListViewLine;
    String inputType = "";
    private long lastClickTime = 0L;
    public static final int MIN_CLICK_DELAY_TIME = 900;
    public static final String VIEW_TYPE = "viewType";
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ApprovalTemplateList mApprovalTemplate;
    private String mOriginId = "";
    private String mNotifyRelatedQuestionId = "";
    private String mDraftId = "";

    private boolean isApprovalTemplate = false;
    private TextView topTv;
    private String mCostPlanTitle;

    private String customTemplateInfos;
    private CustomBean mGetOperaterInfoData;
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    private String projectId;
    private String id;
    private String mCostPlanId;
    private String mGroupId;
    private String mViewType;
    private MapRoles mMapRoles;
    private String mType;
    private InputMethodManager mInputMethodManager;
    private Handler mHandler;
    private Thread thread;
    public static final String FROM_TYPE = "fromType";
    private String mFromWhere;
    private String mProjectName;
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    private AllResourcesData mSp;
    private static final String COST_PLAN_ID = "costPlanId";
    private ArrayList<PlanBean> mPlanInfoList;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mDelImgIds = "";
    private boolean hasPreTem = false;
    private String limitFlag;
    private String mApprovalTypeName;
    private String mChildColumnInfo;
    private ViewStub mDeficiencyContentVs;
    CustomDialog mDialog;
    CustomDialog mSaveAndFinishDialog;
    private String mNeedOperater;
    private NimLocationManager mNimLocationManager;
    private CommonPopupWindow mPopupWindow;
    private MyScrollView mScrollView;
    private ArrayList<String> mSelectPlanIdList;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private String mStatisticsGroupId;
    private String mTextMessage;
    private PassRelatedWorkEntity uniAttachmentBean;
    private WeatherBean weatherBean;
    private String workTemIdForNeedOperater;

    private ImageView topRightCombineSameTermsIv;
    private RelativeLayout topRightCombineSameTermsRl;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ImageView mMoreIv;
    private String mSubTitle = "";
    private RecyclerView mApprovalTemplateRv;
    private TextView mApprovalTemplateTv;
    private View mApprovalTemplateLineWide;
    private FilesListView mFilesRv;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    private int mColumnContentAddPosition;
    //为了在适配器中获取父layout view
    private View mContentLine;
    private LinearLayout mContentLl;
    private LinearLayout mContentView;
    private FilesListView statisticsFileListView;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private RelativeLayout mHelpIv;
    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;
    private LinearLayout mSelectApprovalLayout;
    private ImageView mSelectApprovalIv;
    private TextView mSelectApprovalTv;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private RecyclerView mPreFilesRv;
    private PreFilesListAdapter mPreFilesListAdapter;
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    private String mIntentMatchingResult;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    /**
     * Attachments at or beyond this index in attachmentBeen count as newly uploaded. The handler
     * for codes 1 and 2 relies on this boundary.
     */
    private int mAttachmentBeanSizeSave;
    private boolean mRefreshMapRoles;
    private ProgressDialog progressDialogOss;
    private String mWorkTemplateTitle;
    private String mWorkTemplateId;
    private String mWorkTemplateNodeId;
    private List<String> mPreWorkTempIdList;
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    private String planIds;
    /**
     * 挂载子模板专用
     */
    private String preColumnTitles;
    private String preColumnContents;
    private String preBasicInfoIds;
    private String preShowFlags;
    private String preColumnIds;
    private LinearLayout llAboutWorkTitle;
    private LinearLayout llAboutWorkContent;
    private RelativeLayout rlAboutWorkRoot;
    private RelativeLayout rlAboutWorkContentDefault;
    private ImageView toCostPlanIv;
    private ImageView mWorksIv;
    private ImageView presetApprovalPersonIv;
    private String city = "";
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private boolean needFinish = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private String mRandomCode = "";
    private double onUniMPBalance = 0.0;
    //需要回填关联金额的栏目id
    private String[] yuzhiIds = {"number-dSfM", "number-xmxd", "number-3dtG", "number-S4a2", "number-Zer2",
            "number-jx23"};
    private String selectIds = "";
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private double money = 0.0;
    private double total = 0.0;
    private boolean isLoan = false;
    private boolean isLoanOn = false;
    private boolean isRevenue = false;
    private int revenueIndex = 0;
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    int weatherFlagCount = 0;
    boolean needRefreshList = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * showAddressPickerView runs on that thread.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The loader thread is started only while the field is null. Because nothing
                    // shown resets it, later MSG_LOAD_DATA messages do nothing.
                    if (thread == null) {
                        //子线程中初始化数据
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // initJsonData runs off the main thread; showing the picker is
                                // left to MSG_LOAD_SUCCESS on this handler.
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
     * 收起执行人列表并重置箭头
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * 收起抄送列表并重置箭头
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; Android rejects window feature requests after the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_create_task);

        this.mNimLocationManager = new NimLocationManager(this, this);
        // Location is activated only when the permission callback reports a grant; otherwise no
        // location updates start.
        PermissionUtils.requestPermission(this, false, (permission) -> {
            if (permission) {
                mNimLocationManager.activate();
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE});

        mSelectPlanIdList = new ArrayList<>();

        // getExtras() is used directly, so the starting intent has to carry extras. infoType is
        // static and so is shared by every instance of this activity.
        infoType = this.getIntent().getExtras().getString("infoType");
        mMapRoles = (MapRoles) this.getIntent().getExtras().get("map");

        projectId = this.getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = this.getIntent().getExtras().getString(PROJECT_NAME);
        this.id = this.getIntent().getExtras().getString("id");

        mCostPlanId = this.getIntent().getStringExtra(COST_PLAN_ID);

        mViewType = this.getIntent().getStringExtra(VIEW_TYPE);
        mFromWhere = this.getIntent().getStringExtra(FROM_TYPE);
        mRefreshMapRoles = this.getIntent().getBooleanExtra("refreshMapRoles", false);

        // Project roles are reloaded only when the caller asks for it; otherwise the MapRoles
        // passed in the intent is used as is.
        if (mRefreshMapRoles) {
            getSelectProject();
        }

        initView();
        mInputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both switches see the same message: codes 1 and 2 first reconcile the attachment
                // list, and only then does the second switch submit the task (1) or save the draft
                // (2). Keeping this order means submission works on the trimmed list.
                switch (msg.what) {
                    case 1:
                    case 2:
                        //此时说明上传了新的附件列表
                        if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            //将新增的附件列表添加到单独添加的layout中去
                            if (null != mApprovalColumnAdapter) {
                                List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                                // k runs across all matching columns, so new uploads fill the
                                // slots in column order. For example, with mAttachmentBeanSizeSave
                                // 3 and two child 1010 columns holding 2 and 1 attachments, the
                                // slots take attachmentBeen entries 3, 4 and then 5.
                                int k = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                                        List<AttachmentBean> attList = data.get(i).getChildAttachmentList();

                                        for (int j = 0; j < attList.size(); j++) {
                                            // Every slot of a matching column is overwritten, so
                                            // there must be at least one new upload per slot from
                                            // mAttachmentBeanSizeSave onward.
                                            attList.set(j, attachmentBeen.get(mAttachmentBeanSizeSave + k));
                                            k++;
                                        }
                                    }
                                }
                            }

                        }

                        //附件列表去掉新增的图片
                        for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                            if (attachmentBeen.size() > mAttachmentBeanSizeSave &&
                                    isApprovalTemplate) {
                                attachmentBeen.remove(i);

                            }
                        }

                        break;
                    default:
                        break;
                }
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        submitTask();
                        break;
                    case MSG_LOAD_SUCCESS:
                        submitDraft();
                        break;
                    case MSG_LOAD_FAILED:
                        break;
                    default:
                        break;
                }
            }
        };

        //uni-app回调
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((i, s, o, iUniMPEventCallBack) -> {
            // The reply is sent before any checks, so the mini program gets an acknowledgement
            // even for a null or unhandled event name.
            iUniMPEventCallBack.invoke("收到消息" + s);

            if (s == null) return;
            // Only "passRelatedWork" is handled; other event names fall through with no effect.
            switch (s) {
                case "passRelatedWork": {
                    uniAttachmentBean = new Gson().fromJson(o.toString(), PassRelatedWorkEntity.class);
                    List<PassRelatedWorkEntity.WorkListEntity> worklist = uniAttachmentBean.getWorklist();
                    if (worklist == null || worklist.size() == 0) break;
                    // Only the first work entry is used; further entries are ignored.
                    PassRelatedWorkEntity.WorkListEntity workListEntity = worklist.get(0);

                    money = Utilities.formatMoneyToDouble(workListEntity.getMoney());
                    onUniMPBalance = Utilities.formatMoneyToDouble(workListEntity.getTempBalances());
                    rlAboutWorkContentDefault.setVisibility(View.GONE);
                    llAboutWorkContent.removeAllViews();
                    selectIds = workListEntity.getInfoId();

                    View view = View.inflate(this, R.layout.rl_about_work_content, null);
                    // -1 is MATCH_PARENT. A zero height with weight 1 lets the parent's weight
                    // distribution set the height.
                    view.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));

                    TextView tvAboutWorkTitle = view.findViewById(R.id.tvAboutWorkTitle);
                    TextView tvAboutWorkContent = view.findViewById(R.id.tvAboutWorkContent);

                    tvAboutWorkTitle.setText(workListEntity.getSubTitle());
                    tvAboutWorkContent.setText(workListEntity.getRemarks());
                    llAboutWorkContent.addView(view);

                    // Without the adapter the summary view is still shown, but no amount column is
                    // filled and refreshRefund is skipped.
                    if (mApprovalColumnAdapter == null)
                        return;
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    List<String> yuzhiList = Arrays.asList(yuzhiIds);

                    // Only the first column whose labelId is in yuzhiIds gets the amount, because
                    // the loop breaks after it.
                    for (RelatedColumnListBean bean : data) {
                        if (yuzhiList.contains(bean.getLabelId())) {
                            // The amount is formatted back to text from the parsed double, so the
                            // column shows the normalized form rather than the raw string.
                            bean.setContent(Utilities.formatMoneyToStr(money + ""));
                            mApprovalColumnAdapter.refreshNotifyItemChanged(data.indexOf(bean));
                            break;
                        }
                    }

                    refreshRefund();
                }
            }
        });
    }

    /**
     * Fills the linked-work summary from saved draft data. This mirrors the mini-program
     * "passRelatedWork" handling, but only the title is set.
     */
    private void setUniAppAboutWorkView(AllResourcesData allResourcesData) {
        String loanInfoIds = allResourcesData.getSourBasicInfo().loanInfoIds;
        // An empty loanInfoIds leaves the current selectIds unchanged.
        if (!TextUtils.isEmpty(loanInfoIds)) selectIds = loanInfoIds;
        // The summary view is rebuilt only when the fill-loan list is non-empty, and then only
        // from its first entry. An empty list keeps the default view visible.
        if (allResourcesData.getSourBasicInfo().getFillLoanList() != null && allResourcesData.getSourBasicInfo().getFillLoanList().size() > 0) {
        rlAboutWorkContentDefault.setVisibility(View.GONE);
        llAboutWorkContent.removeAllViews();
        FillLoanListEntity fillLoanListEntity = allResourcesData.getSourBasicInfo().getFillLoanList().get(0);
        View view = View.inflate(this, R.layout.rl_about_work_content, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
        TextView tvAboutWorkTitle = view.findViewById(R.id.tvAboutWorkTitle);
        TextView tvAboutWorkContent = view.findViewById(R.id.tvAboutWorkContent);
        tvAboutWorkTitle.setText(fillLoanListEntity.getInfoTitle());
        llAboutWorkContent.addView(view);
        // The remaining balance comes from the draft's loan entry, not from the mini program.
        onUniMPBalance = Utilities.formatMoneyToDouble(fillLoanListEntity.getBalances());
        }
    }


}
