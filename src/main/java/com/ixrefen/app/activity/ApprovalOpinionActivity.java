/*
 * Drives a form screen on which the signed-in user either records an approve or reject decision on
 * a work record (type "1") or files an application with chosen approvers (types "2" and "3"), with
 * free text, attachments, a signature image and, when the record carries templates, a column form.
 * The start overloads pack extras that onCreate reads back, and onCreate, initView and initData
 * then show the widgets for the type and start requests for the signature, the base-info web page
 * and, where needed, approvers or earlier retrial content. Submitting runs remindSubmit, then
 * submitData, which uploads mAttachmentBeans through OssUtil and posts message 1 to mHandler. The
 * handler calls subAttachmentPath and then updateStatusApproval for type "1" or retrial otherwise,
 * and both set RESULT_OK and finish on success. mAttachmentBeans, mRelatedColumnList and
 * mApprovalList are the state these steps share, and the page's JavaScript reaches the activity
 * only through AndroidInterface and mHandler.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetro.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalBatchMsgListAdapter;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.ApprovalTemplatePersonAdapter;
import com.ixrefen.app.adapter.RetrialPersonAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.fragment.SelectNodePersonFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.main.helper.GlideApp;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.CollectionUtils.EmptyUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.MyScrollView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalAllMsg;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.BatchMsgList;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetAttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.RetrialContentBean;
import com.ixrefen.model.RetrialRelatedInfo;
import com.ixrefen.model.SignatureBean;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.WorkTemplateBatch;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the grid, adapter, bottom dialog and popup callback interfaces itself, so taps from
 * those widgets arrive in methods of this class rather than in separate listener objects.
 */
public class ApprovalOpinionActivity extends TitleBaseFragmentActivity implements View.OnClickListener, FileTypeGridView.Delegate, BaseQuickAdapter.OnItemChildClickListener, BottomDialogFragment.OnBottomDialogClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Time in milliseconds of the last accepted tap on agree, disagree or confirm. onClick ignores
     * a tap that comes MIN_CLICK_DELAY_TIME or less after it: a tap at 10,000 followed by one at
     * 10,600 is dropped because 600 is not above 900.
     */
    private long mLastClickTime = 0;
    // 两次点击允许的最小间隔时间
    private static final int MIN_CLICK_DELAY_TIME = 900;
    /**
     * Extra keys shared by the start overloads and onCreate; a key changed on one side only leaves
     * the matching field null. Some extras, such as "title", "allResourcesData", "showBasicWeb",
     * "retrialFlag" and "fromWhere", use literal keys instead of these constants.
     */
    private static final String TYPE = "type";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String PAR_ID = "parId";
    private static final String TASK_ID = "TaskId";
    private static final String T_ID = "tId";
    private static final String ROLES = "mapRoles";
    private static final String VIEW_TYPE = "viewType";
    private static final String TODO_COUNTS = "todoCounts";
    private static final String APPROVAL_LIST = "approvalList";
    private static final String CC_LIST = "CC_LIST";
    private static final String WORK_TEM_ID = "workTemId";

    /**
     * Request code for the album picker; onActivityResult routes it to onPickedLocal. Other
     * results are matched there on bare numbers.
     */
    private static final int FROM_PHOTO = 1;
    /**
     * Upper bound on attachments, given to the grid as its maximum and used to work out how many
     * more each picker may return: 999 minus the current count, e.g. 996 when three are attached.
     */
    private static final int ATTACHMENT_LIMIT = 999;
    /**
     * Attachments shown in the grid, mixing files picked on the device and files already on the
     * server; submitData uploads them first and subAttachmentPath then splits them into remote ids
     * and local paths.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans = new ArrayList<>();
    /**
     * Comma-joined values rebuilt by subAttachmentPath just before a submit request and sent as
     * form parameters; before that they hold nothing meaningful.
     */
    private String mProjectId = "", mProjectName = "", mLocalNames = "",
            mLocalPaths = "", mLocalSizes = "", mRemoteIds = "", mMarkRemoteIds = "", mTid = "", mTaskId = "";
    /**
     * Screen mode: "1" records an approval decision, "2" and "3" file an application. onCreate
     * overwrites this default with the type extra, and many branches below compare against these
     * literals.
     */
    private String mType = "1";
    private String mViewType = "";
    /**
     * Ids of server-side attachments removed from the grid, each followed by a comma;
     * subAttachmentPath strips the final comma.
     */
    private String mDelImgIds = "";
    private String mApprovalContent;  //审批或提醒意见
    private String mParId;
    private String toDoCounts;
    private String mWorkTemId;
    private TextView mTitleTv, mSelectApprovalPersonTv, mPhotoNumTv
            ;
    /**
     * Title from the start extra; it titles the statistics pages and goes into the chat notice
     * sent after an approval decision.
     */
    private String mTitle;
    private ImageButton btn_actionbar_r2_2,btn_actionbar_r2_3;
    private FileTypeGridView mSortableGridView;
    private EditText mAddContent;
    /**
     * Layout groups whose visibility initView, initViewType2 and initViewType3 switch per type so
     * that only the block of widgets for the current mode shows.
     */
    private Group mRetrialGroup, mRetrialGroupTemApproval, mTemplateGroup, mApprovalLLGroup, mRetrialApprovalGroup,
            mRetrialTemplateGroup;
    private RelativeLayout mGroupSelectRl;
    private MyScrollView mScrollView;
    private LinearLayout mSortableGridViewLl, mApprovalLL,mContentWebviewLl;
    private FrameLayout mFrameLayout,mLoadingSpaceFl, mApprovalColumnView;
    private View mCancelConfirmInclude;
    private ConstraintLayout mAgreeLayout, mSignatureLayout;
    //todo 人员审批
    private RecyclerView mRecyclerView, mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private RetrialPersonAdapter mRetrialPersonAdapter;
    /**
     * mApprovalList holds the chosen approvers, filled from the start extra,
     * getRetrialRelatedInfoList, the participant picker result, or SelectNodePersonFragment at
     * confirm time depending on the type. mAllApprovalMsg holds the rows of the flat approval
     * record dialog.
     */
    private List<RelatedInfo> mApprovalList, mAllApprovalMsg;
    /**
     * mCcList comes from the start extra and is handed to SelectNodePersonFragment;
     * mAllApprovalUserList is rebuilt from scratch each time showAllApprovalNodePersonDialog
     * opens.
     */
    private List<RelatedInfo> mCcList, mAllApprovalUserList;
    private ImageView mSignatureIv, r0Imaview,r2_1Imaview;
    /**
     * Approver picker for type "3", placed in frame_layout by initDataType3; the confirm button
     * reads its list back through getPersonList before validating.
     */
    private SelectNodePersonFragment mFragment;
    private SelectNodePersonFragment.OnListLoadedListener mOnListLoadedListener;

    //todo 自订审批模板
    private List<SourBasicInfo.WorkTemplateListBean> mWorkTemplateList;
    private ApprovalTemplatePersonAdapter mRetrialTemplateAdapter;
    private WebView mContentWebView;

    /**
     * URL of the signature image, filled by getSignature or a signature result and sent as
     * signImageUrl with either submit request; it stays empty when the user has none.
     */
    private String mSignaturePath = "";
    /**
     * Number of checked people in the type "2" list; mSelectStatus mirrors it for the select-all
     * box as 0 for none, 1 for some and 2 for all.
     */
    private int mSelectNum = 0;
    private int mSelectStatus = 0;
    private StatusCheckBox mSelectAllCb;
    /**
     * Permission map from the start extra; the drawings option in onBottomDialogItemsClick is
     * refused when this map is null or holds neither of two role keys.
     */
    private MapRoles mapRoles;
    /**
     * Record fetched by getInfoById, kept apart from mAllResourcesData, which comes from the start
     * extra. The salary and loan buttons and the required-opinion check read this one, so they do
     * nothing until that request returns.
     */
    private AllResourcesData allResourcesData;

    // todo 自订审批模板
    private ArrayList<String> mApprovalColumnNameList;
    /**
     * Adapter for the column form; setColumnData creates it only when a retrial or comments
     * template exists, so the code reaching it runs behind hasRetrialOrComments or from the
     * adapter's own callbacks.
     */
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private Dialog mBottomDialog;
    private TimePickerView mTimePickerView;
    /**
     * Flat rows of the column form: "childTitle" header rows each followed by their "child" column
     * rows. The adapter, getColumnDictionary, getRelated and the picker results all index into
     * this same list, so positions must match the adapter's.
     */
    private List<RelatedColumnListBean> mRelatedColumnList;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    private AllResourcesData mAllResourcesData;
    /**
     * Row index whose picker or document result is still pending; set in onSelectContentClick and
     * read when the time picker or request code 69 comes back.
     */
    private int mColumnContentAddPosition;
    private WeatherBean weatherBean;
    private RetrialAfterSubmitBaseInfoBroadcastReceiver mRetrialAfterSubmitBaseInfoBroadcastReceiver;
    /**
     * hasRetrialOrComments is true when a template column form replaces free text: submit then
     * sends empty text plus groupFieldMapArrays, and remindSubmit stops requiring a description.
     * showBasicWeb decides whether the base-info web page is shown.
     */
    private boolean hasRetrialOrComments,showBasicWeb;
    /**
     * mFromWhere equal to "basicInfo" makes confirm send a broadcast instead of submitting;
     * currentBatchNumber is passed through to SelectNodePersonFragment.
     */
    private String mFromWhere,currentBatchNumber;
    /**
     * Set in initView: mHasRetrialTem for type "3" with retrial templates, mHasCommentsTem for
     * type "1" with comment templates.
     */
    private boolean mHasRetrialTem;
    private boolean mHasCommentsTem;
    /**
     * Current confirmation dialog, shared by remindSubmit and showTODOCountsDialog; their button
     * handlers dismiss whichever dialog was created last.
     */
    private CustomDialog mDialog;
    /**
     * Blocking progress dialog created by submitData and dismissed from the upload and request
     * callbacks.
     */
    private ProgressDialog mOssProgressDialog;
    /**
     * Main-thread handler built in initData; it receives message 1 when uploads finish and
     * messages 2 and 3 from the web page bridge.
     */
    private Handler mHandler;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;
    /**
     * Popup from showMorePop, kept so a second tap does not open another and so its item handlers
     * in onClick can dismiss it.
     */
    private CommonPopupWindow mPopupWindow;
    /**
     * Arguments of the latest dictionary search typed into a column; the debounce in setColumnData
     * overwrites them on each keystroke and sends only the values present when its 500 ms timer
     * fires.
     */
    private String sColumnName, sColumnContent;
    private String sChildWorkTemId, sChildGroupId;
    private int sPosition;
    /**
     * True while no debounced dictionary lookup is waiting; the timer sets it back before sending.
     */
    private boolean postDelay = true;
    int count = 0;
    boolean hasRefresh = true;
    /**
     * Computed in onCreate from the record's overrule, status and overrule-type fields. When true,
     * initData loads the earlier application through getApprovalRetrialMsg and setColumnData does
     * not add a blank template group.
     */
    private boolean mRetrialEditable = false;

    /**
     * Opens the screen for a result under request code 40, adding the pending to-do count.
     * allResourcesData must not be null because its retrial flag is copied into the retrialFlag
     * extra that remindSubmit checks on a rejection.
     */
    public static void start(Activity activity, String type, String projectId, String projectName, String parId, String taskId, String tId, MapRoles roles, String viewType, String title, AllResourcesData allResourcesData,boolean showBasicWeb,String todoCounts) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PAR_ID, parId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(TODO_COUNTS, todoCounts);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("retrialFlag", allResourcesData.getSourBasicInfo().getRetrialFlag());
        intent.putExtra("showBasicWeb",showBasicWeb);
        activity.startActivityForResult(intent, 40);
    }

    public static void start(Activity activity, String type, String projectId, String projectName, String parId, String taskId, String tId, MapRoles roles, String viewType, String title, AllResourcesData allResourcesData,boolean showBasicWeb) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PAR_ID, parId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("retrialFlag", allResourcesData.getSourBasicInfo().getRetrialFlag());
        intent.putExtra("showBasicWeb",showBasicWeb);
        activity.startActivityForResult(intent, 40);
    }


    /**
     * Fragment variant of the overload above; the result returns to the fragment under request
     * code 40.
     */
    public static void start(Fragment fragment, String type, String projectId, String projectName, String parId, String taskId, String tId, MapRoles roles, String viewType, String title, AllResourcesData allResourcesData,boolean showBasicWeb) {
        Intent intent = new Intent(fragment.getActivity(), ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PAR_ID, parId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("title", title);
        intent.putExtra("showBasicWeb",showBasicWeb);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("retrialFlag", allResourcesData.getSourBasicInfo().getRetrialFlag());
        fragment.startActivityForResult(intent, 40);
    }


    /**
     * Opens the screen under request code 41 with preset approvers, copy recipients and a work
     * template id. Both lists are cast to Serializable, so they must be Serializable
     * implementations such as ArrayList or the cast throws. No retrialFlag or showBasicWeb extra
     * is set, so those read as null and false.
     */
    public static void start(Activity activity, String type, String projectId, String projectName, String taskId, String tId, MapRoles roles, String viewType, String title, List<RelatedInfo> ccList, String workTemId, List<RelatedInfo> approvalList, AllResourcesData allResourcesData) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES, roles);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(WORK_TEM_ID, workTemId);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        activity.startActivityForResult(intent, 41);
    }

    /**
     * Like the overload above, also passing the batch number, whether to show the base-info page,
     * and fromWhere, whose value "basicInfo" routes confirm through a broadcast instead of a
     * direct submit.
     */
    public static void start(Activity activity, String type, String projectId, String projectName, String taskId, String tId, MapRoles roles, String viewType, String title, List<RelatedInfo> ccList, String workTemId, List<RelatedInfo> approvalList, AllResourcesData allResourcesData,String currentBatchNumber,boolean showBasicWeb,String fromWhere) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES, roles);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(WORK_TEM_ID, workTemId);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("currentBatchNumber", currentBatchNumber);
        intent.putExtra("showBasicWeb",showBasicWeb);
        intent.putExtra("fromWhere",fromWhere);
        activity.startActivityForResult(intent, 41);
    }

    /**
     * Fragment variant without fromWhere, so mFromWhere stays null and confirm submits directly.
     */
    public static void start(Fragment fragment, String type, String projectId, String projectName, String taskId, String tId, MapRoles roles, String viewType, String title, List<RelatedInfo> ccList, String workTemId, List<RelatedInfo> approvalList, AllResourcesData allResourcesData,String currentBatchNumber,boolean showBasicWeb) {
        Intent intent = new Intent(fragment.getActivity(), ApprovalOpinionActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES, roles);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(WORK_TEM_ID, workTemId);
        intent.putExtra(APPROVAL_LIST, (Serializable) approvalList);
        intent.putExtra(CC_LIST, (Serializable) ccList);
        intent.putExtra("title", title);
        intent.putExtra("allResourcesData", allResourcesData);
        intent.putExtra("currentBatchNumber", currentBatchNumber);
        intent.putExtra("showBasicWeb",showBasicWeb);
        fragment.startActivityForResult(intent, 41);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroy; its broadcast makes the
        // screen submit with an empty decision and overrule type "1".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_opinion);
        mRetrialAfterSubmitBaseInfoBroadcastReceiver = new RetrialAfterSubmitBaseInfoBroadcastReceiver();
        // The action string must match exactly the one the sending component uses, or the submit
        // never triggers.
        IntentFilter filter = new IntentFilter("com.ixrefen.RetrialAfterSubmitBaseInfoBroadcastReceiver");
        // From Android 13 a dynamically registered receiver must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRetrialAfterSubmitBaseInfoBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRetrialAfterSubmitBaseInfoBroadcastReceiver, filter);
        }

        // Extras missing from the chosen start overload come back null or false. Later code reads
        // mAllResourcesData without a null check for types "1", "2" and "3" alike, so callers are
        // expected to pass it.
        Intent intent = getIntent();
        if (intent != null) {
            mType = getIntent().getStringExtra(TYPE);
            mProjectId = getIntent().getStringExtra(PROJECT_ID);
            mProjectName = getIntent().getStringExtra(PROJECT_NAME);
            mParId = getIntent().getStringExtra(PAR_ID);
            mTaskId = getIntent().getStringExtra(TASK_ID);
            mTid = getIntent().getStringExtra(T_ID);
            mViewType = getIntent().getStringExtra(VIEW_TYPE);
            toDoCounts = getIntent().getStringExtra(TODO_COUNTS);
            mTitle = getIntent().getStringExtra("title");
            mWorkTemId = getIntent().getStringExtra(WORK_TEM_ID);
            // Objects arrive serialized and are cast unchecked, so the sender must have put these
            // exact types under these keys.
            mapRoles = (MapRoles) getIntent().getSerializableExtra(ROLES);
            mCcList = (List<RelatedInfo>) getIntent().getSerializableExtra(CC_LIST);
            mApprovalList = (List<RelatedInfo>) getIntent().getSerializableExtra(APPROVAL_LIST);
            mAllResourcesData = (AllResourcesData) getIntent().getSerializableExtra("allResourcesData");
            currentBatchNumber = getIntent().getStringExtra("currentBatchNumber");
            showBasicWeb = getIntent().getBooleanExtra("showBasicWeb",false);
            mFromWhere = getIntent().getStringExtra("fromWhere");

        }
        mContentWebviewLl = findViewById(R.id.content_webview_ll);
        mLoadingSpaceFl = findViewById(R.id.loading_space_fl);
        r0Imaview = findViewById(R.id.btn_actionbar_r0);
        r2_1Imaview = findViewById(R.id.btn_actionbar_r2_1);
        btn_actionbar_r2_2 = findViewById(R.id.btn_actionbar_r2_2);
        // Opens the salary bill page for the record in landscape. It returns early until
        // getInfoById has stored allResourcesData, and getInfoById only reveals this button when
        // the record has a salary bill id.
        btn_actionbar_r2_2.setOnClickListener(v -> {
            if (allResourcesData == null) {
                return;
            }
            String path1 = Urls.GET_SALARY_ALL_BILLS_INFO + "?operatorId=" + Preferences.getUserID() +
                    "&payrollId=" + allResourcesData.getSourBasicInfo().getSalaryBillId() + "&projectId=" + mProjectId;
            CommonWebViewLandscapeActivity.startActivity(this, path1, allResourcesData.getSourBasicInfo().getTitle());
        });

        // Loads the full record asynchronously into allResourcesData; the salary and loan buttons
        // are revealed from its response, not from the start extra.
        getInfoById();
        btn_actionbar_r2_3 = findViewById(R.id.btn_actionbar_r2_3);
        // Opens a related-work page through DCUniMPSDK, passing the user id, project id and server
        // base as JSON and the task id in the page query; a failure is only printed.
        btn_actionbar_r2_3.setOnClickListener(v -> {
            try {
                JSONObject obj = new JSONObject();
                obj.put("operatorId", Preferences.getUserID());
                obj.put("projectId",mProjectId);
                obj.put("baseUrl",Urls.SERVER_BASE);
                DCUniMPSDK.getInstance().openUniMP(this,
                        "__UNI__D0704F9",
                        UniTransitionalPageActivity.class,
                        "pages/relevantWork/relevantWork?fromFlag=approvalView&infoId="+ mTaskId + "&selectIds=",
                        obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        getInfoById();

        // Only the first start overload passes a to-do count; zero or less shows a dialog whose
        // confirm closes the screen. The string is expected to be an integer, since parseInt
        // throws otherwise.
        if (toDoCounts != null && Integer.parseInt(toDoCounts) <= 0) {
            showTODOCountsDialog();
        }

        // Approval mode: the r2_1 icon opens column statistics through onClick and the r0 icon
        // opens the dialog listing approvers by batch.
        if ("1".equals(mType)) {
            r2_1Imaview.setImageResource(R.drawable.ic_show_approval_child_web);
            r2_1Imaview.setOnClickListener(this);
            r2_1Imaview.setVisibility(View.VISIBLE);
            // The lambda reads mAllResourcesData only when tapped; when it is null the icon is
            // hidden below, so it cannot be tapped.
            r0Imaview.setOnClickListener(v -> {
                showAllApprovalNodePersonDialog(mAllResourcesData.getSourBasicInfo().getId(), mAllResourcesData.getSourBasicInfo().getWorkTemplateId(), mProjectId);
            });
            r0Imaview.setImageResource(R.drawable.approval_person_batch);
            r0Imaview.setVisibility(View.VISIBLE);

            if (mAllResourcesData != null) {
                // The circle dialog covers the page load; initContentWebView dismisses it when
                // progress reaches 100.
                if(showBasicWeb){
                    showCircleDialog(this);
                }
                // The last icon becomes the right action-bar button; onRight2ButtonClick opens the
                // approval record for type "1".
                initActionBar(getWindow().getDecorView(), "审批意见", R.drawable.ic_go_back, -1, R.drawable.ic_approval_retrial_for_list);
                // The statistics icon shows only when the record has at least one child work
                // template.
                if (mAllResourcesData.getSourBasicInfo().getChildWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getChildWorkTemplateList().size() > 0) {
                    r2_1Imaview.setVisibility(View.VISIBLE);
                } else {
                    r2_1Imaview.setVisibility(View.GONE);
                }
            } else {
                r2_1Imaview.setVisibility(View.GONE);
                initActionBar(getWindow().getDecorView(), "审批意见", R.drawable.ic_go_back, -1, -1);
                r0Imaview.setVisibility(View.GONE);
            }
            // The placeholder stays until the page reports full progress; the web block itself
            // shows only when showBasicWeb is set.
            mLoadingSpaceFl.setVisibility(View.VISIBLE);
            mContentWebviewLl.setVisibility(showBasicWeb ? View.VISIBLE:View.GONE);

        } else {
            mContentWebviewLl.setVisibility(View.GONE);
            r2_1Imaview.setVisibility(View.GONE);

            // Type "3": the r2_1 icon opens the approval record, while the right action-bar
            // button, through onRight2ButtonClick, opens the approver dialog.
            if ("3".equals(mType)) {
                initActionBar(getWindow().getDecorView(), "发起申请", R.drawable.ic_go_back, -1, R.drawable.approval_person_batch);
                r2_1Imaview.setVisibility(View.VISIBLE);
                r2_1Imaview.setImageResource(R.drawable.ic_approval_retrial_for_list);
                r2_1Imaview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allApprovalPerson(mAllResourcesData.getSourBasicInfo());
                    }
                });
            } else {
                initActionBar(getWindow().getDecorView(), "发起申请", R.drawable.ic_go_back, -1, -1);
            }
            // True only when overrule is "1", status flag is not "2", and overrule type is "2" or
            // "3": overrule "1", status "1", type "3" gives true, while status "2" gives false
            // whatever the other fields hold.
            mRetrialEditable = "1".equals(mAllResourcesData.getSourBasicInfo().getOverrule()) && !"2".equals(mAllResourcesData.getSourBasicInfo().getStatusFlag()) &&
                    ("2".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType()) || "3".equals(mAllResourcesData.getSourBasicInfo().getRetrialOverruleType()));
            r0Imaview.setVisibility(View.GONE);

        }

        // initView must run before initData: it creates the column adapter and sets the template
        // flags that initData and its requests rely on.
        initView();
        initData();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.title_tv);
        mGroupSelectRl = findViewById(R.id.group_select_rl);
        mGroupSelectRl.setOnClickListener(this);

        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mApprovalTemplateRv.setNestedScrollingEnabled(false);
        mScrollView = findViewById(R.id.scroll_view);
        mApprovalLL = findViewById(R.id.approval_column_fl);
        mApprovalLLGroup = findViewById(R.id.approval_column_fl_group);

        mFrameLayout = findViewById(R.id.frame_layout);
        mSortableGridViewLl = findViewById(R.id.sortable_grid_view_ll);
        mSortableGridView = findViewById(R.id.sortable_grid_view);
        mAddContent = findViewById(R.id.add_content_et);


        ConstraintLayout selectTermLayout = findViewById(R.id.select_term_layout);
        TextView selectTermTv = findViewById(R.id.select_term_tv);
        TextView approvalText = findViewById(R.id.content_tem_tv);

        View upLine = findViewById(R.id.select_term_up_line);
        mRetrialGroup = findViewById(R.id.retrial_group);
        mRetrialGroupTemApproval = findViewById(R.id.retrial_group_tem_approval);
        mRetrialApprovalGroup = findViewById(R.id.retrial_approval_group);
        mRetrialTemplateGroup = findViewById(R.id.retrial_template_group);
        mTemplateGroup = findViewById(R.id.group_tem_approval);

        mContentWebView = findViewById(R.id.content_webview);

        mCancelConfirmInclude = findViewById(R.id.include_cancel_confirm);
        mAgreeLayout = findViewById(R.id.agree_layout);
        mSignatureLayout = findViewById(R.id.signature_layout);
        mSignatureIv = findViewById(R.id.signature_iv);
        mRecyclerView = (RecyclerView) findViewById(R.id.approval_person_rv);

        // Only type "3" can have retrial templates and only type "1" comment templates; a null or
        // empty list leaves the flag false.
        mHasRetrialTem = "3".equals(mType) && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0;
        mHasCommentsTem = "1".equals(mType) && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null
                && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0;
        // With a template, the column form replaces the plain template row, and setColumnData
        // builds it now so that getApprovalRetrialMsg, started later in initData, finds the
        // adapter and list ready.
        if (mHasRetrialTem || mHasCommentsTem) {
            hasRetrialOrComments = true;
            mTemplateGroup.setVisibility(View.GONE);
            mApprovalLLGroup.setVisibility(View.VISIBLE);
            setColumnData();
        }

        mSignatureLayout.setOnClickListener(this);
        Button cancelBtn = findViewById(R.id.cancel_btn);
        Button confirmBtn = findViewById(R.id.confirm_btn);
        Button agreeBtn = findViewById(R.id.agree_btn);
        Button disagreeBtn = findViewById(R.id.disagree_btn);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        disagreeBtn.setOnClickListener(this);
        selectTermLayout.setOnClickListener(this);

        // Labels and hints per type; any type other than "2" or "3" gets the approval labels and
        // the separator line.
        if ("2".equals(mType)) {
            initViewType2();
            selectTermTv.setText("申请：");
            approvalText.setText("申请：");
        } else if ("3".equals(mType)) { //申请 （发起申请）
            initViewType3();
            selectTermTv.setText("申请：");
            approvalText.setText("申请：");
        } else {
            upLine.setVisibility(View.VISIBLE);
            selectTermTv.setText("审批：");
            approvalText.setText("审批：");
        }
    }

    /**
     * Type "2" shows the approver picker row, the person list, cancel and confirm buttons and the
     * signature, and hides agree and disagree.
     */
    private void initViewType2() {
        mSelectApprovalPersonTv = findViewById(R.id.select_approval_person_tv);
        mSelectApprovalPersonTv.setOnClickListener(this);
        mRetrialGroup.setVisibility(View.VISIBLE);
        mRetrialApprovalGroup.setVisibility(View.VISIBLE);
        mCancelConfirmInclude.setVisibility(View.VISIBLE);
        mAgreeLayout.setVisibility(View.GONE);
        mSignatureLayout.setVisibility(View.VISIBLE);
        mAddContent.setHint("请输入申请描述");

    }

    /**
     * Type "3" hides the person list because SelectNodePersonFragment, added in initDataType3,
     * supplies the people instead; the select-all box is looked up here.
     */
    private void initViewType3() {
        mSelectAllCb = findViewById(R.id.select_approval_cb);
        mRetrialGroupTemApproval.setVisibility(View.VISIBLE);
        mRetrialTemplateGroup.setVisibility(View.VISIBLE);
        mCancelConfirmInclude.setVisibility(View.VISIBLE);
        mAgreeLayout.setVisibility(View.GONE);
        mSignatureLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mAddContent.setHint("请输入申请描述");

    }


    /**
     * Handler created on the thread running onCreate, the main thread, so its cases may touch
     * views and start requests. Message 1 comes from submitData after uploads finish; messages 2
     * and 3 come from AndroidInterface.
     */
    private void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Bundle bundle = msg.getData();
                        // The attachment strings must be rebuilt before either request, because
                        // both read mRemoteIds, mLocalPaths and the other fields filled here.
                        subAttachmentPath();
                        if ("1".equals(mType)) {
                            updateStatusApproval(bundle.getString("agree"),bundle.getString("finalOverruleType"));
                        } else {
                            retrial();
                        }
                        break;

                    // Web page asked to show attachments by group; the JSON string arrives in
                    // msg.obj.
                    case 2:
                        String groupId = "";
                        String typeFlag = "";
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // groupId is read as a JSON integer and turned into text, typeFlag as
                            // a string; if parsing fails with JSONException both stay empty and
                            // the lookup still runs with empty values.
                            groupId = (Integer) jsonObject.get("groupId") + "";
                            typeFlag = (String) jsonObject.get("typeFlag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        findRelatedAttachmentByGroupId(groupId, typeFlag);
                        break;

                    // Web page asked to preview one attachment out of a comma-separated group.
                    case 3:
                        String id = "";
                        String ids = "";
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // id is the attachment to open and ids the comma list it belongs to;
                            // showGroupAttList uses both to find the start position.
                            id = (String) jsonObject.get("id");
                            ids = (String) jsonObject.get("ids");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showGroupAttList(id, ids);
                        break;
                    default:
                        break;
                }
            }
        };

        // Loads the base-info page; its JavaScript bridge posts into mHandler, which is why the
        // handler is created above first.
        initContentWebView();

        // The grid holds up to ATTACHMENT_LIMIT items and reports add, delete and preview taps
        // back to this activity as its delegate.
        mSortableGridView.setMaxItemCount(ATTACHMENT_LIMIT);
        mSortableGridView.setDelegate(this);
        mSortableGridView.setTopRlBackgroundColor(getResources().getColor(R.color.grey_240));
        mAttachmentBeans = new ArrayList<>();

        // Type "2" loads its approver list from the server and type "3" hosts the fragment picker;
        // type "1" needs neither.
        if ("2".equals(mType)) {
            initDataType2();

        } else if ("3".equals(mType)) {
            initDataType3();

        }

        // Fetches the saved signature so the user need not sign again; an empty result leaves the
        // image blank.
        getSignature();

        // Prefills an editable retrial; mHasRetrialTem selects whether the server is asked for
        // template groups ("1") or plain text ("0").
        if (mRetrialEditable) {
            getApprovalRetrialMsg(mHasRetrialTem);
        }
        // When canVerticalScroll says the field can scroll, the parent is told not to intercept so
        // the text scrolls instead of the page; ACTION_UP hands control back. Returning false lets
        // the EditText still handle the touch.
        mAddContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mAddContent)) {
                    mAddContent.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mAddContent.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        mAddContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mAddContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Configures the base-info web view: JavaScript and DOM storage on, database and app cache
     * off, and LOAD_NO_CACHE so the page comes from the network each time; single-column layout
     * fits content to the screen width.
     */
    private void initContentWebView() {
        WebSettings webSettings = mContentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mContentWebView.setVerticalScrollBarEnabled(false);
        mContentWebView.getScrollY();
        // The record id goes in basicInfoId together with the operator id.
        String path = Urls.SHOW_WEATHER_BASE_INFO + "basicInfoId=" + mTaskId + "&operatorId=" + Preferences.getUserID();
        mContentWebView.loadUrl(path);
        // One-element arrays keep the touch-down point between calls, since the anonymous listener
        // can only capture effectively final locals.
        final int downX[] = {0};
        final int downY[] = {0};
        mContentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int slop = 10;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX[0] = (int) event.getRawX();
                        downY[0] = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Decides who scrolls: a horizontal drift over 10 px keeps the gesture in
                        // the web view, a vertical one over 10 px lets the parent scroll view take
                        // it, and smaller moves stay with the web view. Down at (100, 200) then
                        // move to (105, 230): dx 5, dy 30, so the page scrolls.
                        if (Math.abs(downX[0] - x) > slop) {
                            ((WebView) v).requestDisallowInterceptTouchEvent(true);
                        } else if (Math.abs(downY[0] - y) > slop) {
                            ((WebView) v).requestDisallowInterceptTouchEvent(false);
                        } else {
                            ((WebView) v).requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    // Resetting on ACTION_UP keeps one gesture's start from affecting the next.
                    case MotionEvent.ACTION_UP:
                        downX[0] = 0;
                        downY[0] = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A complete load hides the placeholder and the dialog shown in onCreate.
                if (newProgress == 100) {
                    mLoadingSpaceFl.setVisibility(View.GONE);
                    dismissCircleDialog();
                }
            }
        });
        // Exposes AndroidInterface to page scripts as the global object named android.
        mContentWebView.addJavascriptInterface(new ApprovalOpinionActivity.AndroidInterface(), "android");
    }

    //todo 二级审批模板
    private void setColumnData() {
        // Builds the template column form: an editable adapter over mRelatedColumnList, its
        // callbacks for pickers and dictionary lookups, and the list of template titles the group
        // picker offers.
        mRelatedColumnList = new ArrayList<>();
        mApprovalColumnNameList = new ArrayList<>();
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, weatherBean);
        mApprovalColumnAdapter.setCreateType(true);
        // Vertical scrolling is disabled so the list lays out all rows and the outer scroll view
        // does the scrolling.
        mApprovalTemLayoutManager = new LinearLayoutManager(ApprovalOpinionActivity.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Without an item animator, refreshNotifyItemChanged redraws rows without change
        // animations.
        mApprovalTemplateRv.setItemAnimator(null);
        // When the adapter asks for a batch of rows to be refreshed, each listed position is
        // refreshed 200 ms later through a new Handler.
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));

                        }
                    }
                }, 200);
            }
        });

        // Records which row asked for input before opening a picker, because the result comes back
        // later and is applied to mColumnContentAddPosition. Types 1002, 1003 and 1007 open
        // DocumentActivity under request code 69.
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int columnType) {
                mColumnContentAddPosition = position;
                switch (columnType) {
                    case 1002:
                    case 1003:
                    case 1007:
                        Intent intent = new Intent(ApprovalOpinionActivity.this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", mProjectId);
                        intent.putExtra("columnType", columnType);
                        ApprovalOpinionActivity.this.startActivityForResult(intent, 69);
                        break;
                    case 1005: // 时间
                        initTimePicker();
                        break;
                    case 1008: // 数据字典
                        // The lookup uses the row's own label, content, template id and group id,
                        // so it can fill other rows of the same group.
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), position);

                        break;
                }
            }
        });
        // Debounces typing: the first call schedules a lookup in 500 ms and later calls only
        // replace the saved arguments, so typing "a", "ab", "abc" within the window sends one
        // request for "abc".
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position, EditText editText) {
                sColumnName = columnName;
                sColumnContent = columnContent;
                sChildWorkTemId = childWorkTemId;
                sChildGroupId = childGroupId;
                sPosition = position;
                if (postDelay) {
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            getColumnDictionary(sColumnName, sColumnContent, sChildWorkTemId, sChildGroupId, sPosition);
                        }
                    }, 500);
                }

            }
        });

        // Content editable and marked as a retrial or comments form, so rows accept input instead
        // of only showing values.
        mApprovalColumnAdapter.setContentIsEdit(true);
        mApprovalColumnAdapter.setIsApprovalRetrialOrComments(true);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);

        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        mWorkTemplateList = new ArrayList<>();
        // Chooses comment templates for type "1" or retrial templates for type "3"; titles are
        // added in the same order as mWorkTemplateList, so a picker index maps straight to a
        // template.
        List<SourBasicInfo.WorkTemplateListBean> approvalCommentsWorkTemplateList = mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList();
        List<SourBasicInfo.WorkTemplateListBean> retrialWorkTemplateList = mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList();
        if ("1".equals(mType) && approvalCommentsWorkTemplateList != null && approvalCommentsWorkTemplateList.size() > 0) {
            for (int i = 0; i < approvalCommentsWorkTemplateList.size(); i++) {
                mApprovalColumnNameList.add(approvalCommentsWorkTemplateList.get(i).getTitle());
            }
            mWorkTemplateList = approvalCommentsWorkTemplateList;

        } else if ("3".equals(mType) && retrialWorkTemplateList.size() > 0) {
            for (int i = 0; i < retrialWorkTemplateList.size(); i++) {
                mApprovalColumnNameList.add(retrialWorkTemplateList.get(i).getTitle());
            }
            mWorkTemplateList = retrialWorkTemplateList;
        }
        // When exactly one template exists its group is added at once; an editable retrial skips
        // this because getApprovalRetrialMsg rebuilds groups from the server.
        if (mHasCommentsTem || (mHasRetrialTem && !mRetrialEditable)) {
            if (mWorkTemplateList != null && mWorkTemplateList.size() == 1) {
                addNewGroup(0);
            }
        }
    }

    /**
     * Adds one template group: a "childTitle" header row carrying the template's title and id with
     * position -1, then the adapter appends that template's columns after it. position indexes
     * mWorkTemplateList.
     */
    private void addNewGroup(int position) {
        if (mWorkTemplateList != null && mWorkTemplateList.size() > 0) {
            RelatedColumnListBean bean2 = new RelatedColumnListBean();
            bean2.setTitle(mWorkTemplateList.get(position).getTitle());
            bean2.setColumnType("childTitle");
            bean2.setChildWorkTemId(mWorkTemplateList.get(position).getId());
            bean2.setPosition(-1);
            mRelatedColumnList.add(bean2);
            mApprovalColumnAdapter.setNewData(mRelatedColumnList);
            mApprovalColumnAdapter.addChildInGroup(mRelatedColumnList, mWorkTemplateList.get(position).getId());
        }
    }


    /**
     * Type "2": the list starts empty and is filled by getRetrialRelatedInfoList; item child
     * clicks come back to onItemChildClick.
     */
    private void initDataType2() {
        //审批人员
        mApprovalList = new ArrayList<>();
        // Starts with no data; setNewData replaces it when the request returns.
        mRetrialPersonAdapter = new RetrialPersonAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRetrialPersonAdapter);
        mRetrialPersonAdapter.setOnItemChildClickListener(this);
        getRetrialRelatedInfoList();
    }

    /**
     * Keeps the approvers passed in by the start overload when there are any, otherwise starts an
     * empty list for the fragment to fill.
     */
    private void initDataType3() {
        //审批人员
        if (mApprovalList == null || mApprovalList.size() <= 0) {
            mApprovalList = new ArrayList<>();
        }
        mFragment = SelectNodePersonFragment.startActivity(this, mApprovalList, mCcList, false, mWorkTemId, mProjectId, mProjectName, mTaskId,currentBatchNumber);
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, mFragment).commitAllowingStateLoss();
        // The fragment reports the height its list needs; the frame takes that height so the outer
        // scroll view can show all of it, and the page jumps back to the top.
        mFragment.setOnListLoadedListener(new SelectNodePersonFragment.OnListLoadedListener() {
            @Override
            public void OnListLoadedListener(int size) {
                ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
                layoutParams.height = size;
                mFrameLayout.setLayoutParams(layoutParams);
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Toggles a person in the type "2" list and updates the select-all box: with three people,
     * checking two gives count 2 and status 1, and checking the third makes the count equal the
     * list size and status 2; unchecking never drops the count below 0.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.retrial_person_select_cb:
                RelatedInfo info = mApprovalList.get(position);
                if (info.isSelect()) {
                    mSelectNum = mSelectNum > 0 ? --mSelectNum : 0;
                } else {
                    mSelectNum++;
                }
                info.setSelect(!info.isSelect());

                // Status is recomputed from the count after each toggle rather than tracked
                // separately.
                if (mApprovalList == null || mApprovalList.isEmpty() || mSelectNum == 0) {
                    mSelectStatus = 0;
                } else {
                    mSelectStatus = mApprovalList.size() == mSelectNum ? 2 : 1;
                }
                mSelectAllCb.setSelectStatus(mSelectStatus);
                break;
            default:
                break;
        }
    }


    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    /**
     * Right action-bar button: the approver dialog for type "3", the approval record for type "1",
     * and nothing for type "2".
     */
    @Override
    public void onRight2ButtonClick() {
        if ("3".equals(mType)) {
            showAllApprovalNodePersonDialog(mAllResourcesData.getSourBasicInfo().getId(), mAllResourcesData.getSourBasicInfo().getWorkTemplateId(), mProjectId);
        } else if ("1".equals(mType)) {
            allApprovalPerson(mAllResourcesData.getSourBasicInfo());
        }
    }

    /**
     * Offers eight attachment sources; titles, icons and the cases in onBottomDialogItemsClick
     * must stay in the same order, since only the tapped index comes back.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String str) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("沟通记录");
        list.add("工程图纸");
        // The fifth title depends on mViewType, or on the manage flag when mViewType is null.
        if ("1".equals(mViewType != null ? mViewType : ManageCompanyUtils.getSingleton().getManageFlag())) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");

        // The activity is its own listener, so the chosen index arrives in
        // onBottomDialogItemsClick.
        BottomDialogFragment mDialogFragment = BottomDialogFragment.newInstance();
        mDialogFragment.setTitle(list);
        int[] icons = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_chat_file_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file};
        mDialogFragment.setItemIcon(icons);
        mDialogFragment.show(getSupportFragmentManager(), "dialog");
        mDialogFragment.setListener(this);
    }

    /**
     * A removed attachment that came from the server has an id, which is queued in mDelImgIds;
     * local files have none and are only dropped from the grid.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String str) {
        if (!TextUtils.isEmpty(mAttachmentBeans.get(position).getId())) {
            mDelImgIds += mAttachmentBeans.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
    }

    private void setPhotoNum() {
        String numStr = "(" + mAttachmentBeans.size() + "/" + ATTACHMENT_LIMIT + ")";
        mPhotoNumTv.setText(numStr);
    }

    /**
     * Opens the preview with the whole list through a sticky EventBus event rather than the
     * intent; edits return under request code 53 and are copied back by index.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String str) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }

    /**
     * Handles taps for views and popup icons this activity listens to; ids without a case, such as
     * some popup icons wired in getChildView, fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_retrial_web_iv:
                mPopupWindow.dismiss();
                // Statistics pages differ by typeFlag: 2 and 3 here use mTaskId, while the r2_1
                // icon uses typeFlag 1 with the record id from mAllResourcesData.
                CommonWebViewActivity.startActivity(this, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" +
                        Preferences.getUserID() + "&infoId=" + mTaskId + "&typeFlag=2" + "&projectId=" + mProjectId, mTitle);
                break;
            case R.id.approval_opinion_web_iv:
                mPopupWindow.dismiss();
                CommonWebViewActivity.startActivity(this, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" +
                        Preferences.getUserID() + "&infoId=" + mTaskId + "&typeFlag=3" + "&projectId=" + mProjectId, mTitle);
                break;
            case R.id.approval_person_batch_iv:
                mPopupWindow.dismiss();
                showAllApprovalNodePersonDialog(mAllResourcesData.getSourBasicInfo().getId(), mAllResourcesData.getSourBasicInfo().getWorkTemplateId(), mProjectId);
                break;
            case R.id.btn_actionbar_r0:
                showMorePop(r0Imaview);
                break;
            case R.id.btn_actionbar_r2_1:
                CommonWebViewActivity.startActivity(this, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" +
                        Preferences.getUserID() + "&infoId=" + mAllResourcesData.getSourBasicInfo().getId() + "&typeFlag=1" + "&projectId=" + mProjectId, mTitle);
                break;
            case R.id.select_term_layout:
                // Opens the business-term picker; request code 11 inserts the chosen text into the
                // opinion field.
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, 11);
                break;
            case R.id.select_approval_person_tv:
                // Opens the participant picker seeded with the current approvers and an empty
                // second list.
                ArrayList<RelatedInfo> relatedInfos = new ArrayList<>();
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "", mTaskId, "approval", mApprovalList, relatedInfos);
                break;
            case R.id.signature_layout:
                MySignatureActivity.start(this);
                break;
            case R.id.group_select_rl:
                showCustomPickerView(mApprovalColumnNameList, new FilesListView.BottomDialogSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // Adds the chosen template group only if no row already carries its
                        // template id; picking a template whose id a header or column row already
                        // holds does nothing.
                        SourBasicInfo.WorkTemplateListBean model = mWorkTemplateList.get(position);
                        boolean isExist = false;
                        for (int i = 0; i < mRelatedColumnList.size(); i++) {
                            if (mRelatedColumnList.get(i).getChildWorkTemId().equals(model.getId())) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            addNewGroup(position);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            // Double-tap guard first, so a repeated tap within the delay neither validates nor
            // opens a second dialog.
            case R.id.agree_btn:
                long currentTime2 = Calendar.getInstance().getTimeInMillis();
                if (currentTime2 - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                    mLastClickTime = currentTime2;
                    // For one particular work template id of the loaded record the opinion text is
                    // mandatory; for others an empty opinion is allowed when approving.
                    if(allResourcesData != null && "839".equals(allResourcesData.getWorkTemplateId()) && TextUtils.isEmpty(mAddContent.getText().toString())){
                        setToastText("请填写审批意见！");
                        return;
                    }
                    remindSubmit("确认后，审批意见将不能被修改，确认执行此操作？", "agree");
                }
                break;
            case R.id.disagree_btn:
                long currentTime3 = Calendar.getInstance().getTimeInMillis();
                if (currentTime3 - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                    mLastClickTime = currentTime3;
                    if(allResourcesData != null && "839".equals(allResourcesData.getWorkTemplateId()) && TextUtils.isEmpty(mAddContent.getText().toString())){
                        setToastText("请填写审批意见！");
                        return;
                    }
                    remindSubmit("确认后，审批意见将不能被修改，确认执行此操作？", "notagree");
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            // Confirm for application screens, guarded the same way against double taps.
            case R.id.confirm_btn:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                    mLastClickTime = currentTime;
                    // Type "3" reads the current selection from the fragment before remindSubmit
                    // checks that it is not empty.
                    if (mFragment != null) {
                        mApprovalList = mFragment.getPersonList();
                    }
                    remindSubmit("确认后，申请信息将不能被修改，确认执行此操作？", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index order matches the titles built in onClickAddNinePhotoItem; each picker is told how
     * many attachments remain.
     */
    @Override
    public void onBottomDialogItemsClick(int item) {
        switch (item) {
            case 0:
                // Album: asks for as many images as remain, e.g. 996 when three are attached, or
                // 999 for an empty grid.
                PickerAlbumActivity.start(this, true, false, mAttachmentBeans.isEmpty() ? 999 : ATTACHMENT_LIMIT - mAttachmentBeans.size(), FROM_PHOTO, true);
                break;
            case 1:
                // Camera: crop is off, so the crop sizes have no effect; the shot is written to a
                // fresh temp file.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = ATTACHMENT_LIMIT;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(ApprovalOpinionActivity.this, 8, 2, option.outputPath, option.multiSelect, 1, false, false, 0, 0, null);
                break;
            case 2:
                // Current attachments are posted through AttachmentMarkUtils before the picker
                // opens, replacing any earlier ones.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                int limit = mAttachmentBeans.isEmpty() ? 999 : ATTACHMENT_LIMIT - mAttachmentBeans.size();
                AttachmentGridActivity.startActivity(this, mTid, "2", limit);
                break;
            case 3:
                int limit2 = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size();
                // Drawings need a role map holding at least one of the two drawing keys; a null
                // map or one lacking both is refused with a toast.
                if (mapRoles != null && mapRoles.getMap() != null && !mapRoles.getMap().containsKey("dygctz") && !mapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(this, "", mProjectId, false, limit2);
                break;
            // Project, company and exclusive documents share DocumentActivity and differ only in
            // its first argument.
            case 4:
                int limit3 = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size();
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(this, "11", mProjectId, false, limit3);
                break;
            case 5:
                int limit4 = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size();
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(this, "1", mProjectId, false, limit4);
                break;
            case 6:
                int limit5 = mAttachmentBeans.isEmpty() ? ATTACHMENT_LIMIT : ATTACHMENT_LIMIT - mAttachmentBeans.size();
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mAttachmentBeans);
                DocumentActivity.start(this, "22", mProjectId, false, limit5);
                break;
            case 7:
                // Local files go through the file picker; chosen files come back as EssFile items
                // handled in onActivityResult.
                FilePickerUtil.startFilePicker(this);
                break;
            default:
                break;
        }
    }

    /**
     * Validates before confirming: types "2" and "3" need at least one approver, and a
     * non-approval screen without a template form needs text. The dialog's confirm then submits,
     * or for fromWhere "basicInfo" only broadcasts.
     */
    private void remindSubmit(String message, final String agree) {
        mApprovalContent = mAddContent.getText().toString();
        if ("2".equals(mType)) {
            if (mApprovalList == null || mApprovalList.isEmpty()) {
                setToastText("请选择审批人!");
                return;
            }
        }
        if ("3".equals(mType)) {
            if (mApprovalList == null || mApprovalList.size() == 0) {
                setToastText("请选择审批人!");
                return;
            }
        }
        // Type "3" with no template form and empty text stops here; with a template form, or on an
        // approval screen, empty text passes.
        if (TextUtils.isEmpty(mApprovalContent) && !"1".equals(mType) && !hasRetrialOrComments) {
            setToastText("请输入申请描述!");
            return;
        }
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        // A rejection on a record whose retrialFlag extra is "1" submits with overrule type "1";
        // the one-element array lets the anonymous listener read that value.
        if ("notagree".equals(agree) && "1".equals(getIntent().getStringExtra("retrialFlag"))) {
            String[] overruleType = new String[1];
            overruleType[0] = "1";
            customBuilder.setTitle("提  示")
                    .setMessage(message)
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                    submitData(agree,overruleType[0]);
                }
            });

        }else{
            customBuilder.setTitle("提  示")
                    .setMessage(message)
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                    // For fromWhere "basicInfo" nothing is submitted here; the submit waits for
                    // the RetrialAfterSubmitBaseInfo broadcast, whose receiver calls submitData.
                    if("basicInfo".equals(mFromWhere)){
                        Intent intent = new Intent("com.ixrefen.SubmitBaseInfoBeforeRetrialBroadcastReceiver");
                        context.sendBroadcast(intent);
                    }else{
                        submitData(agree,"1");
                    }
                }
            });

         }
        mDialog = customBuilder.create();
        mDialog.show();
    }

    /**
     * Uploads the attachments, then hands the decision to mHandler as message 1 so the form
     * request starts on the main thread. agree is "agree", "notagree" or empty, and
     * finalOverruleType passes through to updateStatusApproval.
     */
    private void submitData(String agree,String finalOverruleType) {
        mOssProgressDialog = ProgressDialog.show(ApprovalOpinionActivity.this, "", "数据提交中...", true);
        new OssUtil(ApprovalOpinionActivity.this).ossUpload(mAttachmentBeans, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
            @Override
            public void onComplete() {
                // Dismissed only if still showing, since onProgress may already have replaced it.
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
                Message message = new Message();

                Bundle bundle = new Bundle();
                bundle.putString("agree", agree);
                bundle.putString("finalOverruleType", finalOverruleType);
                message.setData(bundle);

                message.what = 1;
                mHandler.sendMessage(message);
            }

            // An upload failure ends with a toast of the message; no message reaches mHandler, so
            // nothing is sent to the server.
            @Override
            public void onFailure(List<AttachmentBean> data, String message) {
                cancelProgressDialog();
                mOssProgressDialog.dismiss();
                setToastText(message);
            }

            // Each report replaces the dialog with text for the file in progress, e.g. index 2 of
            // size 5.
            @Override
            public void onProgress(int index, int size) { //当前上传中的文件角标，总共文件个数
                mOssProgressDialog.dismiss();
                showProgressDialog("数据上传中，第" + index + "张/总" + size + "张");
            }
        });
        // Runs as soon as ossUpload returns, independently of its callbacks.
        cancelProgressDialog();
    }


    /**
     * Splits attachments for the form: entries with no local path that are not chat files count as
     * server files and go to remoteIds, with their source file id, or else their id, in
     * markRemoteIds; the rest send file path, size and display name. Each list is comma-joined and
     * loses its trailing comma.
     */
    private void subAttachmentPath() {
        StringBuilder remoteIdsBuilder = new StringBuilder();
        StringBuilder markRemoteIdsBuilder = new StringBuilder();
        StringBuilder localPathsBuilder = new StringBuilder();
        StringBuilder localSizesBuilder = new StringBuilder();
        StringBuilder localNamesBuilder = new StringBuilder();
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                if (TextUtils.isEmpty(attachmentBean.getLocalPath()) && !attachmentBean.isChatFile()) {
                    if (!TextUtils.isEmpty(attachmentBean.getSourceFileId())) {
                        markRemoteIdsBuilder.append(attachmentBean.getSourceFileId()).append(",");
                    } else {
                        markRemoteIdsBuilder.append(attachmentBean.getId()).append(",");
                    }
                    remoteIdsBuilder.append(attachmentBean.getId()).append(",");
                } else {
                    localPathsBuilder.append(attachmentBean.getFilePath()).append(",");
                    localSizesBuilder.append(attachmentBean.getFileSize()).append(",");
                    localNamesBuilder.append(attachmentBean.getDisplayName()).append(",");
                }
            }
        }
        // Remote "a1" and "b2" plus one local "/x.jpg" give remote ids "a1,b2" and local paths
        // "/x.jpg" once trimmed below; an empty list stays an empty string.
        mMarkRemoteIds = markRemoteIdsBuilder.toString();
        mRemoteIds = remoteIdsBuilder.toString();
        mLocalPaths = localPathsBuilder.toString();
        mLocalSizes = localSizesBuilder.toString();
        mLocalNames = localNamesBuilder.toString();
        if (!TextUtils.isEmpty(mMarkRemoteIds)) {
            mMarkRemoteIds = mMarkRemoteIds.substring(0, mMarkRemoteIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mRemoteIds)) {
            mRemoteIds = mRemoteIds.substring(0, mRemoteIds.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }
        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }
    }

    //todo 获取审批人员
    private void getRetrialRelatedInfoList() {
        // Fetches approver candidates for the task: type "2" puts the relation list into the
        // person adapter, type "3" the template user list. An INVALID status shows InvalidUtil's
        // dialog and other failures a toast.
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", mTaskId);
        OkGo.<CommonResponse<RetrialRelatedInfo>>post(Urls.GET_RETRIAL_RELATED_INFO_LIST).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<RetrialRelatedInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<RetrialRelatedInfo>> response) {
                        // Both types replace mApprovalList itself, so later selection and submit
                        // work on the server's list.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    if (response.body().data != null) {
                                        if ("2".equals(mType)) {
                                            mApprovalList = response.body().data.getRelationInformationList();
                                            mRetrialPersonAdapter.setNewData(mApprovalList);
                                        } else if ("3".equals(mType)) {
                                            mApprovalList = response.body().data.getRelatedWorkTemplateUserList();
                                            mRetrialTemplateAdapter.setNewData(mApprovalList);
                                        }
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }


    //todo 申请 （执行）
    private void retrial() {
        // Builds the approver fields: type "2" sends each listed person by parId, other types only
        // those marked selected, by userId; names are "company_user".
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder workTemplateNodeId = new StringBuilder();
        if ("2".equals(mType)) {
            // Two people, companies A and B, users x and y, give names "A_x,B_y" once the trailing
            // comma is trimmed.
            for (RelatedInfo model : mApprovalList) {
                ids.append(model.getParId()).append(",");
                names.append(model.getCompanyName()).append("_").append(model.getUserName()).append(",");
                workTemplateNodeId.append(model.getWorkTemplateNodeId()).append(",");
            }
        } else {
            // Selection flags come from the fragment's list read at confirm time.
            for (RelatedInfo model : mApprovalList) {
                if (model.isSelect()) {
                    ids.append(model.getUserId()).append(",");
                    names.append(model.getCompanyName()).append("_").append(model.getUserName()).append(",");
                    workTemplateNodeId.append(model.getWorkTemplateNodeId()).append(",");
                }
            }
        }

        String parIds = ids.toString();
        String parNames = names.toString();
        String workIds = workTemplateNodeId.toString();
        // Trailing commas are trimmed; with nobody selected the fields stay empty strings.
        if (!TextUtils.isEmpty(parIds)) {
            parIds = parIds.substring(0, parIds.length() - 1);
        }
        if (!TextUtils.isEmpty(parNames)) {
            parNames = parNames.substring(0, parNames.length() - 1);
        }
        if (!TextUtils.isEmpty(workIds)) {
            workIds = workIds.substring(0, workIds.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", mTaskId);
        // With a template form the free text goes empty and the column values travel as JSON in
        // groupFieldMapArrays.
        params.put("retrialContent", !hasRetrialOrComments ? mApprovalContent : "");
        params.put("remoteIds", mRemoteIds);
        params.put("localSizes", mLocalSizes);
        params.put("localPaths", mLocalPaths);
        params.put("localNames", mLocalNames);
        params.put("parIds", parIds);
        params.put("parNames", parNames);
        params.put("workTemplateNodeIds", workIds);
        params.put("signImageUrl", mSignaturePath);
        // The JSON is built from mRelatedColumnList at submit time, so it reflects the latest
        // edits and dictionary fills.
        if (hasRetrialOrComments) {
            params.put("groupFieldMapArrays", WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList));
        }
        // Tagged with this activity so onDestroy cancels it; success returns RESULT_OK to the
        // caller's request code 40 or 41 and closes the screen.
        OkGo.<CommonResponse<Void>>post(Urls.RETRIAL).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    setToastText(response.body().message);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });
    }

    // todo 申请人员审批 （执行）
    public void updateStatusApproval(String btnName,String finalOverruleType) {
        // Posts the approval decision with attachments, signature, parId, overrule type, and
        // either text or column JSON; the progress dialogs are cleared in onFinish whatever the
        // outcome.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS_NEW).tag(this)
                .params("remoteIds", mRemoteIds)
                .params("localSizes", mLocalSizes)
                .params("localPaths", mLocalPaths)
                .params("localNames", mLocalNames)
                .params("id", mTaskId)
                .params("parId", mParId)
                .params("btnName", btnName)
                .params("advice", !hasRetrialOrComments ? mApprovalContent : "")
                .params("signImageUrl", mSignaturePath)
                .params("operatorId", Preferences.getUserID())
                .params("groupFieldMapArrays", hasRetrialOrComments ? WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList) : "")
                .params("overruleType", finalOverruleType)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    // After success a chat notice goes through PushManager into
                                    // mTid with the agree or disagree text; an empty btnName sends
                                    // none.
                                    if ("agree".equals(btnName)) {
                                        PushManager.getInstance().sendTextMessage(
                                                ApprovalOpinionActivity.this,
                                                getString(R.string.approval_opinion_agree),
                                                mTid,
                                                "3",
                                                mProjectId,
                                                mProjectName,
                                                mTitle,
                                                null, true);
                                    } else if ("notagree".equals(btnName)) {
                                        PushManager.getInstance().sendTextMessage(
                                                ApprovalOpinionActivity.this,
                                                getString(R.string.approval_opinion_disagree),
                                                mTid,
                                                "3",
                                                mProjectId,
                                                mProjectName,
                                                mTitle,
                                                null, true);
                                    }
                                    // The caller sees RESULT_OK only after a successful status.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                            mOssProgressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Routes picker results by request code; the codes match the pickers opened from this screen
     * and from the column adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from a picker is also set as this screen's own result and stops here, so
        // the cases below see only successful results.
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
            return;
        }
        switch (requestCode) {
            case FROM_PHOTO:
                onPickedLocal(data);
                break;
            case 8:
                // MakeBitmap builds a new image from the shot with the project name, address and
                // coordinates; an empty path adds nothing.
                String address = data.getStringExtra("addressInfo");
                String imagePath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String textPath = MakeBitmap.bitmapPath(this, mProjectName, imagePath, address, latitude, longitude);
                if (!TextUtils.isEmpty(textPath)) {
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(textPath);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(textPath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    addAttachmentBean(attachmentBean);
                }
                break;
            case 17:
                // A serialized attachment list, when present, is appended to the grid.
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    addAttachmentBeanList((ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen"));
                }
                break;
            case 11:
                if (data != null) {
                    // The chosen term goes in through insertText, then the cursor moves to the end
                    // of the text.
                    insertText(mAddContent, data.getStringExtra("businessTerms"));
                    mAddContent.setSelection(mAddContent.getText().length());
                }
                break;
            case 43:
                if (data != null) {
                    // A new signature replaces the current path and is shown at once.
                    mSignaturePath = data.getStringExtra("signaturePath");
                    setSignature();
                }
                break;
            case 25: //todo  重新选择审批人员
                if (data != null) {
                    // Replaces the approver list with the picker's result and shows it in the
                    // person list.
                    mApprovalList.clear();
                    mApprovalList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mRetrialPersonAdapter.setNewData(mApprovalList);
                }
                break;
            case 52:
                if (data != null) {
                    List<AttachmentBean> mTempAttachmentList = new ArrayList<>();
                    mTempAttachmentList = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    // The image test uses the server path, or the local path when that is empty;
                    // images get file type 1 and other files 0.
                    for (AttachmentBean attachmentBean : mTempAttachmentList) {
                        String url = "";
                        if (TextUtils.isEmpty(attachmentBean.getFilePath())) {
                            url = attachmentBean.getLocalPath();
                        } else {
                            url = attachmentBean.getFilePath();
                        }
                        if (ImageUtils.isImage(url)) {
                            attachmentBean.setCustomFileType(1);
                        } else {
                            attachmentBean.setCustomFileType(0);
                        }
                        attachmentBeanList.add(attachmentBean);
                    }

                    addAttachmentBeanList(attachmentBeanList);
                }
                break;
            case 71:
                if (resultCode == RESULT_OK) {
                    ArrayList<EssFile> files = data.getParcelableArrayListExtra("extra_result_selection");
                    //todo 结果集合
                    List<AttachmentBean> mTempAttachmentList = new ArrayList<>();
                    // Each file's absolute path is stored as upload, local and file path; a size
                    // lookup that throws leaves the size unset.
                    for (EssFile file : files) {
                        String filePath = file.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(filePath);
                        attachmentBean.setLocalPath(filePath);
                        attachmentBean.setFilePath(filePath);
                        if (ImageUtils.isImage(filePath)) {
                            attachmentBean.setCustomFileType(1);

                        } else {
                            attachmentBean.setCustomFileType(0);
                        }
                        try {
                            attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(filePath) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                        attachmentBean.setUserId(Preferences.getUserID());
                        mTempAttachmentList.add(attachmentBean);
                    }
                    addAttachmentBeanList(mTempAttachmentList);
                }

                break;
            case 69: //数据术语，文档指引
                if (data != null) {
                    // Appends the picked term to the pending row, so content "A" plus term "B"
                    // gives "AB", refreshes that row, and runs a dictionary lookup when the row
                    // has a label name.
                    RelatedColumnListBean bean = mRelatedColumnList.get(mColumnContentAddPosition);
                    String content = bean.getContent() == null ? "" : bean.getContent();
                    content += data.getStringExtra("businessTerms");
                    bean.setContent(content);
                    mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                    if (!TextUtils.isEmpty(bean.getLabelName())) {
                        getColumnDictionary(bean.getLabelName(), bean.getContent(), bean.getChildWorkTemId(), bean.getChildGroupId(), mColumnContentAddPosition);
                    }


                }
                break;
            case 53:
                if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> beans = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!beans.isEmpty()) {
                        // Copies edited fields back by index, so the preview must return items in
                        // the same order as mAttachmentBeans.
                        for (int i = 0; i < beans.size(); i++) {
                            mAttachmentBeans.get(i).setFilePath(beans.get(i).getFilePath());
                            mAttachmentBeans.get(i).setLocalPath(beans.get(i).getLocalPath());
                            mAttachmentBeans.get(i).setDisplayName(beans.get(i).getDisplayName());
                            mAttachmentBeans.get(i).setFileSize(beans.get(i).getFileSize());
                            mAttachmentBeans.get(i).setCustomFileType(beans.get(i).getCustomFileType());
                        }
                        mSortableGridView.setNewData(mAttachmentBeans);
                    }
                }
                break;
        }
    }

    /**
     * Loads the user's saved signature URL; success with a non-empty URL shows it, anything else
     * leaves the image empty.
     */
    private void getSignature() {
        OkGo.<CommonResponse<SignatureBean>>post(Urls.SELECT_SIGN_IMAGE_URL).tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    mSignaturePath = response.body().data.getSignImageUrl();
                                    if (!TextUtils.isEmpty(mSignaturePath)) {
                                        setSignature();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Both caches are skipped so a new signature stored under the same URL is not hidden by an old
     * copy.
     */
    private void setSignature() {
        GlideApp.with(this)
                .load(mSignaturePath).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(mSignatureIv);
    }

    /**
     * Turns album picks into image attachments with local path, size and name; if reading the
     * picks throws, a toast shows and the whole screen closes.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            List<AttachmentBean> beans = new ArrayList<>();
            for (PhotoInfo photo : photos) {
                String path = photo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                attachmentBean.setUserId(Preferences.getUserID());
                beans.add(attachmentBean);
            }
            addAttachmentBeanList(beans);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void addAttachmentBean(AttachmentBean addAttachmentBean) {
        mAttachmentBeans.add(addAttachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Appends picked attachments, passes the same items to
     * AttachmentMarkUtils.removeCancelSelectAttachment, and refreshes the grid with the full list.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        mAttachmentBeans.addAll(attachmentBeanList);
        AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeanList);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * Temp path for a camera shot, named with a random 32-character id plus .jpg so names do not
     * repeat.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }


    /**
     * Receives the broadcast registered in onCreate and submits with an empty decision and
     * overrule type "1"; for type "1" that sends an empty btnName, so no chat notice follows.
     */
    class RetrialAfterSubmitBaseInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            submitData("","1");
        }
    }

    /**
     * Cancels this screen's tagged requests so their callbacks do not touch a destroyed activity,
     * and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        unregisterReceiver(mRetrialAfterSubmitBaseInfoBroadcastReceiver);

    }

    /**
     * True when the touch lies outside the given EditText's rectangle in the window, false inside
     * it or when the view is not an EditText; a touch exactly on an edge counts as outside.
     */
    protected boolean isShouldHideInput1(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 底部弹窗
     */
    private void showCustomPickerView(ArrayList<String> itemerName, final FilesListView.BottomDialogSelectListener bottomDialogSelectListener) {
        // Single-column picker over the given names; only the first column index reaches the
        // listener, and it indexes that same list.
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                bottomDialogSelectListener.onSelect(options1);
            }
        }).build();
        mOptionsPickerView.setPicker(itemerName);
        mOptionsPickerView.show();
    }


    /**
     * Date-time picker for the pending column; the chosen value is stored on the row, the row is
     * redrawn, and a dictionary lookup follows.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();

        // Calendar months start at 0, so the range runs from 1 January 2000 to 31 December 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateTime = "";
                // A null date stores an empty string; any other date is formatted to minute
                // precision by getTime.
                if (date != null) {
                    dateTime = getTime(date);
                }
                RelatedColumnListBean bean = mRelatedColumnList.get(mColumnContentAddPosition);
                bean.setContent(dateTime);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                // The lookup runs with the new value so columns tied to this time can be filled.
                getColumnDictionary(bean.getLabelName(), bean.getContent(), bean.getChildWorkTemId(), bean.getChildGroupId(), mColumnContentAddPosition);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true).setCancelText("清空")
                .build();
        mTimePickerView.show();
    }


    //todo 同一组
    private RelatedColumnListBean getRelated(int position) {
        // Pairs two fixed label ids: for a row with either id it returns the first row holding the
        // other. For any other row, or with no partner, it returns a new empty bean, so callers
        // can read its fields without a null check.
        if ("text-smdH".equals(mRelatedColumnList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                if ("select-9TkFhX".equals(mRelatedColumnList.get(i).getLabelId())) {
                    return mRelatedColumnList.get(i);
                }
            }
            return new RelatedColumnListBean();
        } else if ("select-9TkFhX".equals(mRelatedColumnList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                if ("text-smdH".equals(mRelatedColumnList.get(i).getLabelId())) {
                    return mRelatedColumnList.get(i);
                }
            }
            return new RelatedColumnListBean();
        }
        return new RelatedColumnListBean();
    }


    /**
     * Asks the server for dictionary values for a column's name and content, together with the
     * paired column from getRelated, then copies returned values into matching rows of
     * mRelatedColumnList and refreshes them. Whenever a response arrives, the adapter's
     * calculations run afterwards.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        // A missing partner yields empty strings, so the pair parameters are always sent.
        String relatedColumnName = TextUtils.isEmpty(getRelated(position).getLabelName()) ? "" : getRelated(position).getLabelName();
        String relatedColumnContent = !TextUtils.isEmpty(getRelated(position).getContent()) ? getRelated(position).getContent() : "";
        getRelated(position);
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .params("relatedColumnName", relatedColumnName)
                .params("relatedColumnContent", relatedColumnContent)
                .params("workTemplateId", mAllResourcesData.getSourBasicInfo().getWorkTemplateId())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
                    private boolean needRequestFocus;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    ArrayList<Integer> positoinList = new ArrayList<>();
                                    ApprovalColumnDictionaryBean bean = response.body().data;
                                    boolean isChild = false;
                                    // The triggering row counts as a child column only when both
                                    // its template id and group id are set and neither is "-1".
                                    if (TextUtils.isEmpty(childWorkTemId) || TextUtils.isEmpty(childGroupId) || "-1".equals(childWorkTemId) || "-1".equals(childGroupId)) {
                                        isChild = false;
                                    } else {
                                        isChild = true;
                                    }

                                    // Rows are filled only when the response holds at least one
                                    // dictionary entry; otherwise no row changes.
                                    if (bean != null && bean.getDataDictionaryList() != null && bean.getDataDictionaryList().size() > 0) {
                                        for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                            RelatedColumnListBean model = mRelatedColumnList.get(i);
                                            if (TextUtils.isEmpty(model.getLabelName())) {
                                                model.setLabelName("");
                                            }
                                            String labelName = model.getLabelName();
                                            boolean isChild2 = "child".equals(model.getColumnType());
                                            // Rows flagged with sample column id "1", and rows
                                            // without a label type, are never filled.
                                            if (!TextUtils.isEmpty(model.getSampleColumnId()) && "1".equals(model.getSampleColumnId())) {
                                                continue;
                                            }
                                            if (TextUtils.isEmpty(model.getLabelType())) {
                                                continue;
                                            }
                                            String labelType = model.getLabelType();
                                            // Each label type has its own rule for accepting a
                                            // dictionary value whose title equals the row's label
                                            // name.
                                            switch (labelType) {
                                                case "1":
                                                    for (int j = 0; j < bean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = bean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                            // && binds tighter than ||: a non-child trigger
                                                            // fills rows not typed "child", a child trigger
                                                            // fills only "child" rows of the same template and
                                                            // group. A trigger in template 7, group 1 updates a
                                                            // matching label in group 1 but not in group 2.
                                                            if ((!isChild || childWorkTemId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) && isChild == isChild2) {
                                                                model.setContent(dataDictionaryListBean.getContent());
                                                                if (!positoinList.contains(i)) {
                                                                    positoinList.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "2":
                                                    for (int j = 0; j < bean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = bean.getDataDictionaryList().get(j);
                                                        // This label type accepts only values that
                                                        // NumberFormatUtils.isNumeric00 approves.
                                                        if (labelName.equals(dataDictionaryListBean.getTitle()) && NumberFormatUtils.isNumeric00(dataDictionaryListBean.getContent())) {
                                                            if ((!isChild || childWorkTemId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) && isChild == isChild2) {
                                                                model.setContent(dataDictionaryListBean.getContent());
                                                                if (!positoinList.contains(i)) {
                                                                    positoinList.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "3":
                                                    for (int j = 0; j < bean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = bean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                            // This label type takes only non-empty values, so a
                                                            // blank dictionary entry keeps the row's content.
                                                            if ((!isChild || childWorkTemId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) && isChild == isChild2
                                                                    && !TextUtils.isEmpty(dataDictionaryListBean.getContent())) {
                                                                model.setContent(dataDictionaryListBean.getContent());
                                                                if (!positoinList.contains(i)) {
                                                                    positoinList.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "5":
                                                    // Option labels accept only a value equal to one of
                                                    // the row's option names; a row without options is
                                                    // skipped.
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> mList = model.getCustomTemplateFieldOptionList();
                                                    if (mList == null) {
                                                        break;
                                                    }
                                                    ArrayList<String> columnOptionNameList = new ArrayList<>();
                                                    for (int k = 0; k < mList.size(); k++) {
                                                        columnOptionNameList.add(mList.get(k).getOptionName());
                                                    }

                                                    for (int j = 0; j < bean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = bean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                            if ((!isChild || childWorkTemId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) && isChild == isChild2) {
                                                                if (columnOptionNameList.contains(dataDictionaryListBean.getContent())) {
                                                                    model.setContent(dataDictionaryListBean.getContent());
                                                                    if (!positoinList.contains(i)) {
                                                                        positoinList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    break;
                                                case "4":
                                                    // Text areas are filled only when their textarea
                                                    // type is "1".
                                                    if (TextUtils.isEmpty(model.getTextareaType())) {
                                                        break;
                                                    } else if ("1".equals(model.getTextareaType())) {

                                                        for (int j = 0; j < bean.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = bean.getDataDictionaryList().get(j);
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                if ((!isChild || childWorkTemId.equals(model.getChildWorkTemId()) && childGroupId.equals(model.getChildGroupId())) && isChild == isChild2) {
                                                                    model.setContent(dataDictionaryListBean.getContent());
                                                                    if (!positoinList.contains(i)) {
                                                                        positoinList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // The row that started the lookup is left out of the
                                        // refresh; the others are redrawn one by one.
                                        if (positoinList.contains(position)) {
                                            positoinList.remove(Integer.valueOf(position));
                                        }
                                        for (int i = 0; i < positoinList.size(); i++) {
                                            mApprovalColumnAdapter.notifyItemChanged(positoinList.get(i));
                                        }

                                        needRequestFocus = false;
                                        String labelType = mRelatedColumnList.get(position).getLabelType();
                                        switch (labelType) {
                                            case "1":
                                            case "2":
                                                needRequestFocus = true;
                                                break;
                                            case "4":
                                                if (!TextUtils.isEmpty(mRelatedColumnList.get(position).getTextareaType()) && "1".equals(mRelatedColumnList.get(position).getTextareaType())) {
                                                    needRequestFocus = true;
                                                }
                                                break;
                                        }
                                        dismissCircleDialog();
                                    }
                                }
                            }

                            // mathNormalColumn runs on the adapter data from the RecyclerView's
                            // queue, and shkjFixedTemplateMath runs 300 ms later for the
                            // triggering position.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.shkjFixedTemplateMath(mRelatedColumnList, position);
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Loads an earlier application for rework: plain text when there is no template, template
     * column groups for type "3", and the stored attachments.
     */
    private void getApprovalRetrialMsg(boolean hasTem) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", mTaskId);
        params.put("type", hasTem ? "1" : "0");
        OkGo.<CommonResponse<RetrialContentBean>>post(Urls.GET_APPROVAL_RETRIAL_MSG).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<RetrialContentBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<RetrialContentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    RetrialContentBean bean = response.body().data;
                                    // Without a template the stored text fills the opinion field;
                                    // with one, the column groups carry the content.
                                    if (!hasTem) {
                                        mAddContent.setText(bean.getRelatedInformation().getRetrialContent());
                                    }
                                    List<ApprovalTemplateList> mApprovalTemplateList = bean.getRelatedColumnApprovalGroupList();
                                    if (mApprovalTemplateList != null && mApprovalTemplateList.size() > 0) {
                                        // Groups the returned column groups by work template id in
                                        // first-seen order, one header per template: groups A
                                        // (template 10), B (20), C (10) give header 10 with A then
                                        // C, and header 20 with B.
                                        if ("3".equals(mType)) {
                                            //分成不同审批
                                            ArrayList<String> workTemplateIdList = new ArrayList<>();
                                            ArrayList<String> workTemplateNameList = new ArrayList<>();
                                            for (int i = 0; i < mApprovalTemplateList.size(); i++) {
                                                String workTemplateId = mApprovalTemplateList.get(i).getWorkTemplateId();
                                                String workTemplateTitle = mApprovalTemplateList.get(i).getWorkTemplateTitle();
                                                if (!workTemplateIdList.contains(workTemplateId)) {
                                                    workTemplateIdList.add(workTemplateId);
                                                    workTemplateNameList.add(workTemplateTitle);
                                                }
                                            }
                                            List<ApprovalTemplateList> limitTemplateList = new ArrayList<>();
                                            for (int i = 0; i < workTemplateIdList.size(); i++) {
                                                String workTemplateId = workTemplateIdList.get(i);
                                                String workTemplateTitle = workTemplateNameList.get(i);

                                                ApprovalTemplateList limitBean = new ApprovalTemplateList();
                                                limitBean.setId(workTemplateId);
                                                limitBean.setTitle(workTemplateTitle);
                                                limitTemplateList.add(limitBean);
                                            }

                                            // Each returned group is attached to its template's
                                            // header in the order received.
                                            for (int i = 0; i < mApprovalTemplateList.size(); i++) {
                                                String workTemplateId = mApprovalTemplateList.get(i).getWorkTemplateId();
                                                if (workTemplateIdList.contains(workTemplateId)) {
                                                    for (int j = 0; j < limitTemplateList.size(); j++) {
                                                        ApprovalTemplateList limitBean = limitTemplateList.get(j);
                                                        if (limitBean.getId().equals(workTemplateId)) {

                                                            if (limitBean.getRelatedColumnGroupList() == null) {
                                                                limitBean.setRelatedColumnGroupList(new ArrayList<ApprovalTemplateList>());
                                                            }
                                                            limitBean.getRelatedColumnGroupList().add(mApprovalTemplateList.get(i));
                                                        }
                                                    }
                                                }
                                            }


                                            if (mApprovalTemplateList != null && mApprovalTemplateList.size() > 0) {
                                                int position = 0;
                                                for (int i = 0; i < limitTemplateList.size(); i++) {
                                                    ApprovalTemplateList model = limitTemplateList.get(i);

                                                    List<ApprovalTemplateList> workTemList = model.getRelatedColumnGroupList();

                                                    RelatedColumnListBean bean2 = new RelatedColumnListBean();
                                                    bean2.setTitle(model.getTitle());
                                                    bean2.setColumnType("childTitle");
                                                    bean2.setChildWorkTemId(model.getId());
                                                    bean2.setChildTitlePosition(i);
                                                    // childSize counts the template's groups that have
                                                    // related or custom columns and is stored on the
                                                    // header.
                                                    int childSize = 0;
                                                    for (int k = 0; k < workTemList.size(); k++) {
                                                        ApprovalTemplateList workTem = workTemList.get(k);
                                                        List<RelatedColumnListBean> mColumnList = new ArrayList<>();
                                                        if (workTem.getRelatedColumnList() != null && workTem.getRelatedColumnList().size() > 0) {
                                                            mColumnList = workTem.getRelatedColumnList();
                                                        } else if (workTem.getCustomColumnList() != null && workTem.getCustomColumnList().size() > 0) {
                                                            mColumnList = workTem.getCustomColumnList();
                                                        }
                                                        if (mColumnList.size() > 0) {
                                                            childSize++;
                                                        }
                                                    }
                                                    bean2.setChildSize(childSize);
                                                    // Headers are numbered 0, 1, 2 in order; each column
                                                    // keeps its index within its group, and the group
                                                    // index j becomes its childGroupId.
                                                    bean2.setPosition(position);
                                                    position++;
                                                    mRelatedColumnList.add(bean2);
                                                    for (int j = 0; j < workTemList.size(); j++) {
                                                        List<RelatedColumnListBean> mBasicColumnList = new ArrayList<>();
                                                        ApprovalTemplateList workTem = workTemList.get(j);

                                                        List<RelatedColumnListBean> mColumnList = new ArrayList<>();
                                                        if (workTem.getRelatedColumnApprovalList() != null && workTem.getRelatedColumnApprovalList().size() > 0) {
                                                            mColumnList = workTem.getRelatedColumnApprovalList();
                                                        }
                                                        if (mColumnList != null && mColumnList.size() > 0) {
                                                            for (int k = 0; k < mColumnList.size(); k++) {
                                                                RelatedColumnListBean column = mColumnList.get(k);
                                                                column.setPosition(k);
                                                                column.setTemName(workTem.getTitle());
                                                                column.setColumnType("child");
                                                                column.setChildGroupId(j + "");
                                                                column.setChildWorkTemId(model.getId());
                                                                mRelatedColumnList.add(column);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                                String columnType = mRelatedColumnList.get(i).getColumnType();
                                                if ("childTitle".equals(columnType)) {
                                                }
                                            }
                                            // formatChildColumnGroupIdNumber is applied to the
                                            // whole list before the adapter shows it.
                                            ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);
                                            mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                                        }
                                    } else {
                                        // No stored groups: a blank group for the first template
                                        // is added instead.
                                        addNewGroup(0);
                                    }
                                    if (bean.getRelatedInformation() != null && bean.getRelatedInformation().getRelatedAttachmentList() != null) {
                                        mAttachmentBeans.clear();
                                        // Server attachments replace the grid contents; clearing
                                        // local paths makes subAttachmentPath send them as remote
                                        // ids unless they are chat files. File type comes from the
                                        // extension: 1 for images, 0 otherwise.
                                        mAttachmentBeans = bean.getRelatedInformation().getRelatedAttachmentList();
                                        for (int i = 0; i < mAttachmentBeans.size(); i++) {
                                            if (ImageUtils.isImage(FileUtil.getExtensionName(mAttachmentBeans.get(i).getFilePath()))) {
                                                mAttachmentBeans.get(i).setCustomFileType(1);
                                            } else {
                                                mAttachmentBeans.get(i).setCustomFileType(0);
                                            }
                                        }
                                        for (AttachmentBean bean2 : mAttachmentBeans) {
                                            bean2.setLocalPath(null);
                                            bean2.setFileSuffix(ToolUtils.getFileSuffix(bean2.getFilePath()));
                                        }
                                        mSortableGridView.setNewData(mAttachmentBeans);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the approval record in a centred dialog; records of info type "3" with a work template
     * load batch history, others a flat list.
     */
    private void allApprovalPerson(SourBasicInfo model) {
        mAllApprovalMsg = new ArrayList<>();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_approval_person_info, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView title = view.findViewById(R.id.textView3);
        ImageView nodePersonIv = view.findViewById(R.id.approval_all_node_person_iv);
        title.setText("审批记录");
        nodePersonIv.setVisibility(View.GONE);

        nodePersonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllApprovalNodePersonDialog(model.getId(), model.getWorkTemplateId(), mProjectId);
            }
        });
        Dialog myDialog = new Dialog(this, R.style.DialogStyle);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setContentView(view);
        myDialog.show();
        Window mWindow = myDialog.getWindow();
        if (mWindow != null) {
            mWindow.setGravity(Gravity.CENTER);
            mWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams windowParams = mWindow.getAttributes();
            windowParams.width = ImageUtils.getScreenWidthPixels(this);
            // Dialog height is two thirds of the screen, e.g. 1280 px on a 1920 px screen, and
            // width is the full screen width.
            windowParams.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            mWindow.setAttributes(windowParams);
        }

        // The choice decides which request and adapter fill the same recycler view.
        if ("3".equals(model.getInfoType()) && !TextUtils.isEmpty(model.getWorkTemplateId())) {
            showEntireApprovalHistory(model, recyclerView);
        } else {
            showApprovalHistory(model, recyclerView);
        }

    }

    /**
     * Fetches batch-based history and shows it flattened by handlerBatchList.
     */
    private void showEntireApprovalHistory(SourBasicInfo bean, RecyclerView recyclerView) {
        OkGo.<CommonResponse<BatchMsgList>>post(Urls.GET_ALL_APPROVAL_MSG_LIST).tag(this)
                .params("infoId", bean.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<BatchMsgList>>(context, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<BatchMsgList>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    if (response.body().data != null) {
                                        List<RelatedInfo> dealList = handlerBatchList(response.body().data.getApprovalBatchMsgList());
                                        ApprovalBatchMsgListAdapter mAdapter = new ApprovalBatchMsgListAdapter(dealList);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                        recyclerView.setAdapter(mAdapter);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Flattens batches into one list: a batch with its own people stamps each with its batch
     * number; otherwise each node's people get batchNum counting down, so three people get "3",
     * "2", "1", and a node with none adds a placeholder carrying only the batch number. Null input
     * gives an empty list.
     */
    private List<RelatedInfo> handlerBatchList(List<BatchMsgList.ApprovalBatchMsgListBean> inputList) {
        List<RelatedInfo> list = new ArrayList<>();
        if (inputList == null) {
            return list;
        }
        for (BatchMsgList.ApprovalBatchMsgListBean bean : inputList) {

            if (!EmptyUtils.isNullOrEmpty(bean.getRelatedInformationList())) {
                List<RelatedInfo> mRelatedInformationList = bean.getRelatedInformationList();
                for (int i = 0; i < mRelatedInformationList.size(); i++) {
                    mRelatedInformationList.get(i).setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                }
                list.addAll(mRelatedInformationList);

            } else if (!EmptyUtils.isNullOrEmpty(bean.getRelatedNodeList())) {
                List<BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean> relatedNodeList = bean.getRelatedNodeList();
                for (BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean item : relatedNodeList) {
                    // Nodes with a null list add nothing, unlike empty ones, which add a
                    // placeholder.
                    if (item.getRelatedInfoVoList() == null) {
                        continue;
                    }
                    int batchNum = item.getRelatedInfoVoList().size();
                    for (int i = 0; i < item.getRelatedInfoVoList().size(); i++) {
                        item.getRelatedInfoVoList().get(i).setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                        item.getRelatedInfoVoList().get(i).setBatchNum(batchNum + "");
                        batchNum--;
                    }

                    if (item.getRelatedInfoVoList().size() > 0) {
                        list.addAll(item.getRelatedInfoVoList());
                    } else {
                        RelatedInfo info = new RelatedInfo();
                        info.setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                        list.add(info);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Fetches the flat approval advice list and shows it in the dialog's recycler view.
     */
    private void showApprovalHistory(SourBasicInfo model, RecyclerView recyclerView) {
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_APPROVAL_MSG_LIST).tag(this)
                .params("infoId", model.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    if (response.body().data != null) {
                                        mAllApprovalMsg = response.body().data.getApprovalAdvices();
                                        ApprovalAllMsgAdapter mAdapter = new ApprovalAllMsgAdapter(mAllApprovalMsg);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(ApprovalOpinionActivity.this));
                                        recyclerView.setAdapter(mAdapter);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows approvers by batch in the same dialog layout: each person is tagged with node id,
     * batch id and batch number, and a batch without people becomes a title-only row.
     */
    private void showAllApprovalNodePersonDialog(String id, String workTemplateId, String projectId) {
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        View view = View.inflate(this, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView title = view.findViewById(R.id.textView3);
        title.setText("审批人");
        Dialog myDialog = new Dialog(this, R.style.DialogStyle);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setContentView(view);
        myDialog.show();
        Window mWindow = myDialog.getWindow();
        if (mWindow != null) {
            mWindow.setGravity(Gravity.CENTER);
            mWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams windowParams = mWindow.getAttributes();
            windowParams.width = ImageUtils.getScreenWidthPixels(this);
            windowParams.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            mWindow.setAttributes(windowParams);
        }

        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", id)
                .params("workTemplateId", workTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    if (response.body().data != null) {
                                        // Batches are walked in the server's order, so rows appear
                                        // batch by batch.
                                        mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                        if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                            for (WorkTemplateBatch bean : mWorkTemplateBatchList) {
                                                List<RelatedNodeListBean> relatedNodeListBeanList = bean.getRelatedNodeList();
                                                boolean hasPerson = false;
                                                if (relatedNodeListBeanList != null && relatedNodeListBeanList.size() > 0) {

                                                    for (RelatedNodeListBean item : relatedNodeListBeanList) {
                                                        List<RelatedInfo> relatedInfoList = item.getRelatedInfoVoList();
                                                        if (relatedInfoList != null && relatedInfoList.size() > 0) {
                                                            for (RelatedInfo info : relatedInfoList) {
                                                                info.setWorkTemplateNodeId(item.getId());
                                                                info.setBatchId(bean.getId());
                                                                info.setBatchNum(bean.getWorkTemplateBatchNumber());
                                                                info.setBatchNumber(bean.getWorkTemplateBatchNumber());
                                                                mAllApprovalUserList.add(info);
                                                                hasPerson = true;
                                                            }
                                                        }
                                                    }
                                                }

                                                // 该批次无人员时只显示批次标题
                                                if (!hasPerson) {
                                                    RelatedInfo infoPerson = new RelatedInfo();
                                                    infoPerson.setIsJustBatchTitle(true);
                                                    infoPerson.setBatchNumber(bean.getWorkTemplateBatchNumber());
                                                    mAllApprovalUserList.add(infoPerson);
                                                }
                                            }
                                        }

                                        List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                                        if (presetApprovalList != null) {
                                            // Preset approvers are inserted right after the
                                            // title-only row of their batch. Both loops run
                                            // backwards, so insertions do not shift rows still to
                                            // visit, and presets P1, P2 for one batch end up as
                                            // title, P1, P2.
                                            for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                                presetApprovalList.get(i).setBatchNumber(presetApprovalList.get(i).getWorkTemplateBatchNumber());
                                                for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                                    if (presetApprovalList.get(i).getWorkTemplateBatchNumber().equals(mAllApprovalUserList.get(j).getBatchNumber()) && mAllApprovalUserList.get(j).isJustBatchTitle()) {
                                                        presetApprovalList.get(i).setBatchNum(presetApprovalList.get(i).getWorkTemplateBatchNumber());
                                                        presetApprovalList.get(i).setBatchNumber(presetApprovalList.get(i).getWorkTemplateBatchNumber());
                                                        // Inserted presets are marked "newPerson" and take
                                                        // their name and id from the par fields.
                                                        presetApprovalList.get(i).setType("newPerson");
                                                        presetApprovalList.get(i).setUserName(presetApprovalList.get(i).getParName());
                                                        presetApprovalList.get(i).setUserId(presetApprovalList.get(i).getParId());
                                                        mAllApprovalUserList.add(j + 1, presetApprovalList.get(i));
                                                    }
                                                }

                                            }
                                        }

                                        // The second adapter argument selects its batch view of
                                        // the rows.
                                        ApprovalAllMsgAdapter mAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(ApprovalOpinionActivity.this));
                                        recyclerView.setAdapter(mAdapter);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads a group's attachments, posts them as a sticky event when present, and opens the
     * attachment grid screen.
     */
    private void findRelatedAttachmentByGroupId(String groupId, String typeFlag) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", groupId);
        params.put("typeFlag", typeFlag);

        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_BY_GROUP_ID).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    if (response.body().data != null) {
                                        if (response.body().data.getAttachmentList() != null) {
                                            EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                        }
                                        Intent intent = new Intent(ApprovalOpinionActivity.this, AttachmentGridShowActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the attachments for ids and opens the preview at the position of id in that comma
     * list; the last match wins and a missing id opens at 0, so ids "7,9,12" with id "9" open at
     * 1.
     */
    private void showGroupAttList(String id, String ids) {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("ids", ids);
        OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_GROUP_LIST).tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ApprovalOpinionActivity.this).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    if (response.body().data != null) {
                                        if (response.body().data.getAttachmentList() != null) {
                                            EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                                        }
                                        int position = 0;
                                        String[] str = ids.split(",");
                                        for (int i = 0; i < str.length; i++) {
                                            if (id.equals(str[i])) {
                                                position = i;
                                            }
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(ApprovalOpinionActivity.this, ImageViewGlideActivity.class);
                                        intent.putExtra("position", position);
                                        intent.putExtra("edit", false);
                                        intent.putExtra("isSelect", false);
                                        intent.putExtra("isSingle", false);
                                        intent.putExtra("previewTag", 1);
                                        intent.putExtra("isReceipt", false);
                                        ApprovalOpinionActivity.this.startActivity(intent);
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Year-month-day hour:minute with no seconds, matching the picker, which hides seconds.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Opens the icon popup below the anchor, shifted 20 px up, unless one is already showing. In
     * approval mode the retrial and opinion icons show only when their template lists are
     * non-empty; otherwise the retrial icon is hidden.
     */
    public void showMorePop(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View upView = LayoutInflater.from(this).inflate(R.layout.popup_down_approval_opinion_icons, null, false);
        ImageView retrialIv = upView.findViewById(R.id.approval_retrial_web_iv);
        ImageView opinionIv = upView.findViewById(R.id.approval_opinion_web_iv);
        ImageView personIv = upView.findViewById(R.id.approval_person_batch_iv);
        retrialIv.setOnClickListener(this);
        opinionIv.setOnClickListener(this);
        personIv.setOnClickListener(this);
        if ("1".equals(mType)) {
            retrialIv.setVisibility(mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() != 0 ? View.VISIBLE : View.GONE);
            opinionIv.setVisibility(mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() != 0 ? View.VISIBLE : View.GONE);
            if(mAllResourcesData == null){
                personIv.setVisibility(View.GONE);
            }
        } else {
            retrialIv.setVisibility(View.GONE);
        }

        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true).create();
        mPopupWindow.showAsDropDown(view, 0, -20);
    }


    /**
     * Popup callback wiring the popup's icons to onClick; icons without a case there do nothing.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_approval_opinion_icons:
                view.findViewById(R.id.approval_child_web_iv).setOnClickListener(this);
                view.findViewById(R.id.approval_retrial_web_iv).setOnClickListener(this);
                view.findViewById(R.id.approval_opinion_web_iv).setOnClickListener(this);
                view.findViewById(R.id.task_has_approval_opinion).setOnClickListener(this);
                view.findViewById(R.id.approval_person_batch_iv).setOnClickListener(this);
                break;
        }
    }

    /**
     * Tells the user the work is already fully approved; its only button closes the dialog and the
     * screen.
     */
    private void showTODOCountsDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("提    示")
                .setMessage("该工作已审批完毕")
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        finish();
                    }
                });

        mDialog = customBuilder.create();
        mDialog.show();
    }

    /**
     * Fetches the full record into allResourcesData and reveals the salary button when it has a
     * salary bill id and the loan button when showLoanFlag is "1"; failures leave both as the
     * layout set them.
     */
    public void getInfoById() {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                .tag(this)
                .params("projectId", mProjectId)
                .params("id", mTaskId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(ApprovalOpinionActivity.this)
                                    .showDialog();
                            return;
                        }
                        if (!"SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            return;
                        }
                        if (response.body().data == null) {
                            return;
                        }
                        // Stored on the activity so the salary button and the required-opinion
                        // check can read it later.
                        ApprovalOpinionActivity.this.allResourcesData = (AllResourcesData) response.body().data;

                        if (!TextUtils.isEmpty(ApprovalOpinionActivity.this.allResourcesData.getSourBasicInfo().getSalaryBillId())) {
                            ApprovalOpinionActivity.this.btn_actionbar_r2_2
                                    .setVisibility(View.VISIBLE);
                        }
                        String isLoanShowBool = response.body().data.getShowLoanFlag();
                        if(!TextUtils.isEmpty(isLoanShowBool) && isLoanShowBool.equals("1")){
                            ApprovalOpinionActivity.this.btn_actionbar_r2_3
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Bridge methods called by page scripts with a JSON string; WebView calls them off the main
     * thread, so they only package the string into message 2 or 3 for mHandler.
     */
    public class AndroidInterface {
        /**
         * Message 2 carries groupId and typeFlag for findRelatedAttachmentByGroupId.
         */
        @JavascriptInterface
        public void showRelatedAttachment(String infoArrDetail) {
            Message message = new Message();
            message.what = 2;
            message.obj = infoArrDetail;
            mHandler.sendMessage(message);
        }

        /**
         * Message 3 carries id and ids for showGroupAttList.
         */
        @JavascriptInterface
        public void showGroupAttList(String infoArrDetail) {
            Message message = new Message();
            message.what = 3;
            message.obj = infoArrDetail;
            mHandler.sendMessage(message);
        }

    }
}
