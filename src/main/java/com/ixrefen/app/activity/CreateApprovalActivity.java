/*
 * Builds, validates and publishes an approval request for one project, or saves it as a draft.
 * Launch extras supply the project, the role map and an optional label bean. A label that names a
 * workflow template makes createWithLabel fetch that template, and formatColumnList flattens it
 * into mRelatedColumnListBeanList for ApprovalColumnAdapter. Approvers, copy recipients, labels
 * and attachments sit in separate fields that child screens rewrite through onActivityResult
 * request codes. Publishing runs SubmitData, uploads files through OssUtil, then sends message 1
 * to mHandler so that submitTask posts the form. Drafts go through SubmitCGData, message 2 and
 * submitDraft.
 */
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
import android.text.TextUtils;
import com.ixrefen.app.utils.ListViewHeight;
import android.graphics.Rect;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;
import java.io.Serializable;
import java.util.Calendar;
import org.json.JSONObject;
import com.zenbetro.filepicker.model.EssFile;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.model.GetRelatedColumnList;
import com.ixrefen.model.MatchingColumnBean;
import java.util.Collections;
import com.ixrefen.app.utils.CollectionUtils.EmptyUtils;
import com.ixrefen.app.utils.ComputeUtil;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.model.PreWorkTemplateListBean;
import java.io.IOException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.TaskInfo;
import android.view.MotionEvent;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import org.greenrobot.eventbus.EventBus;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.ixrefen.app.nim_demo.DemoCache;
import com.ixrefen.app.nim_demo.location.model.NimLocation;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.model.GetCreateTemInfo;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;
import org.json.JSONException;
import android.content.DialogInterface;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.RelatedNodeListBean;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Predicate;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.Point;
import android.widget.PopupWindow;
import com.github.promeg.pinyinhelper.Pinyin;
import com.ixrefen.app.view.spinner.SearchSpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.model.AutoCompleteTextBean;
import com.ixrefen.model.StatisticsAttachmentBean;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.model.ApprovalAllMsg;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Each listener registered with this activity as its target lands in one of the overrides below.
 * That covers form clicks and touches, picks from the bottom attachment sheet, location fixes that
 * start the weather request, popup child views, file-group taps and the column adapter's
 * receipt-deletion callback. Because the activity is both the form owner and the listener, all of
 * these callbacks read and mutate the same fields. A change to one handler's use of a shared list
 * or id string can therefore affect what the submit methods later send.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Matches the 900 ms window that onClick applies to the draft and publish buttons before it
     * accepts another tap. onClick writes the number as a literal, so changing this constant alone
     * does not change the debounce.
     */
    public static final int MIN_CLICK_DELAY_TIME = 900;


    /**
     * Extra keys shared by the startActivity helpers and setViews. setViews reads most of them
     * back through string literals with the same text. Renaming one constant without also changing
     * its literal in setViews would leave that extra unread, and the field it feeds would stay
     * null.
     */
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
     * The same ceiling of 50 that the attachment pickers in onBottomDialogItemsClick receive as a
     * literal. With 12 files already in attachmentBeen, a picker is offered 50 - 12 = 38 more.
     * With none, it is offered the full 50.
     */
    private final static int ATTACHMENT_LIMIT = 50;

    /**
     * Read from the "refreshMapRoles" extra in setViews. When it is true, getSelectProject
     * replaces mapRoles with a map built from the roles the server returns for this project. Until
     * that reply arrives, the role map from the launch intent stays in use.
     */
    private boolean mRefreshMapRoles;


    /**
     * The what codes that mAddressHandler switches on. initJsonData sends 2 after parsing the
     * province file, which opens the picker. parseData sends 3 when parsing throws, and the
     * handler's default branch ignores it.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    private String mProjectName;
    private String projectId;
    /**
     * Taken from the label bean in setViews, or from the chosen template in the request 39 branch.
     * It is passed to the participant pickers and sent as workTemplateId when preset approvers are
     * saved.
     */
    private String mWorkTemplateId;//流程模板id
    private String workTemplateTitle;
    /**
     * Built in initData and read from the upload callbacks. Message 1 leads to submitTask and
     * message 2 to submitDraft. Before either runs, the handler syncs uploaded beans back into
     * child columns and, for templates, trims the extra uploads off attachmentBeen.
     */
    private Handler mHandler;
    /**
     * Stays non-null after the first MSG_LOAD_DATA. The province file is therefore parsed at most
     * once per activity instance, and later requests to show the picker do not start another
     * parse.
     */
    private Thread thread;
    private static boolean isLoaded;
    /**
     * Forwarded to the template selector and to the column adapter. It is compared with "1" to
     * choose between the project-documents entry and the company-wide entry in the attachment
     * sheets. A null value falls back to the company manage flag.
     */
    private String mViewType;
    private String mIntentType;//新建流程类型(比如报销申请,员工请假)
    /**
     * Used as the starting title when the launch intent type is "storeIn". For any other intent
     * type it is read but not shown.
     */
    private String mApprovalName;
    /**
     * Empty until a draft save succeeds and stores the draft's id. It is passed as infoId to the
     * related-work mini program, and as id to EditDraftTaskActivity when the saved draft is
     * opened.
     */
    private String mId = "";

    /**
     * Role keys for the current project. The drawings entry of the attachment sheet refuses to
     * open unless this map contains one of the two keys it checks. A null map is refused as well.
     */
    private MapRoles mapRoles;


    /**
     * mDialog holds the confirmation that checkColumnEmptyBeforeSubmitData shows when columns are
     * empty. Its button handlers dismiss it through this field, so it must be assigned before
     * either button can be tapped.
     */
    CustomDialog mDialog;
    CustomDialog mSaveAndFinishDialog;
    private EditText ev_ct_nr_c;
    private EditText et_ct_title;
    /**
     * Submission strings rebuilt from empty at the start of SubmitData and SubmitCGData, and read
     * later by submitTask or submitDraft. Those senders therefore depend on a builder having run
     * first. Ids are joined with ";", and approver names are written as company_user.
     */
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    /**
     * Comma-joined template node ids, one per kept approver, built only when a template is in use.
     * workTemIdForNeedOperater is the node id given to an operator entry in getOperaterInfo.
     */
    private String workTemplateNodeId = "", workTemIdForNeedOperater;
    private Button btn_create_task_confirm_publish, btn_cwcg;

    /**
     * Lists, for each selected pre-template, the attachments returned with it in request 72. Each
     * group is keyed by that pre-template's id.
     */
    private PreFilesListAdapter mPreFilesListAdapter;
    /**
     * Both maps are keyed by pre-template workTemplateId and are created lazily in the request 72
     * branch. The attachment map holds the file list and the name map holds the first file's info
     * name. An entry is dropped when its pre-template comes back with no attachments.
     */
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
    /**
     * Null until createWithLabel or request 39 supplies a template. The handlers that call getId
     * or getTitle on it expect a template to have been loaded first.
     */
    private ApprovalTemplateList mApprovalTemplate;
    private ImageView mSelectApprovalIv;
    private TextView mSelectApprovalTv;
    private RecyclerView mApprovalTemplateRv;
    private ApprovalAllMsgAdapter mApprovalAllMsgAdapter;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private TextView mApprovalTemplateTv;
    private View mApprovalTemplateLineWide;
    /**
     * Created in setViews before initData runs, because initData adds label rows to mTypeAdapter
     * and mLocationAdapter directly.
     */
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

    /**
     * Flat list of every form column: pre-template columns, an optional weather row, main columns
     * and one title row per child template. formatColumnList replaces the whole list. The
     * positions stored in mColumnContentAddPosition and the keys of selectedListMap index into it,
     * so they are only meaningful for the current list.
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList = new ArrayList<>();
    private List<String> mMatchingLabelIdsList;//匹配的标签和标签值list
    private List<String> mColumnTitles;//根据选择的标签筛选出对应label的字段名
    private List<String> mColumnContents;//根据选择的标签筛选出对应label的字段备注
    /**
     * Set in onSelectContentClick before a picker opens. The results of requests 69 and 256, and
     * of the time picker, are written into the column at this index.
     */
    private int mColumnContentAddPosition;//保存临时的备注列表位置
    private String[] mMatchingLabelIds;//原字段和现字段相匹配的标签和标签值
    private String mIntentMatchingResult;//intent传过来的mMatchingLabelIds转换成的String值
    /**
     * Parallel lists filled together by ColumnUtils in addAttachmentBeanList. Entry i of the
     * column list sits at the adapter position held in entry i of the position list.
     */
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;//记录需要回显的表格类型数据
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private String mChildColumnInfo;
    private String customTemplateInfos;
    private String preBasicInfoIds;
    private String preColumnContents;
    private String preColumnIds;
    private String preColumnTitles;
    private String preShowFlags;
    /**
     * Filled by createWithLabel and written by setApprovalColumn into any column whose name holds
     * the year-to-date marker. A null value is shown as empty.
     */
    private String leaveTime;
    /**
     * Stored by createWithLabel and handed to each new column adapter in setApprovalColumn.
     */
    private String limitFlag;

    /**
     * Null until getWeather parses a reply. waitForWeather keeps polling while it is null, and
     * each new column adapter is built with the current value.
     */
    private WeatherBean weatherBean;//天气
    /**
     * Whether the approver list and the copy list are expanded. The value is passed to
     * ListViewHeight, so lists of more than nine rows can be collapsed or shown in full.
     */
    private boolean isShApprovalLv = false;
    private boolean isShCcLv = false;
    private View mContentLine;
    private View mContentLl;
    private ListView mLocationListView;
    private LinearLayout mSelectApprovalLayout;
    private ProgressDialog progressDialogOss;
    private String mGroupId;
    /**
     * Shared by the draft and publish buttons. A tap on either one within 900 ms of a tap on the
     * other is also ignored.
     */
    private long lastClickTime = 0L;
    private String mDelImgIds = "";
    Handler handlerAboutWork = new Handler();
    /**
     * Main attachment list shown by mFilesRv. During a submit, child-column attachments are
     * appended after index mAttachmentBeanSizeSave so that one upload covers every file. Those
     * extra entries are cut away again after the upload, whether it succeeds or fails.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private List<XGR> mLocationList = new ArrayList<>();
    private List<XGR> mTypeList = new ArrayList<>();
    /**
     * Location labels and type labels. Each maps a label id to a map holding "name", "id" and,
     * when the label screens supply it, "isHaveSon". Entries whose isHaveSon is present and not
     * "false" are skipped both when rows are drawn and when ids are joined for submission.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    /**
     * True once a template is in use. It switches approver numbering, column validation, the
     * preset-approver icon and the extra template fields sent by submitTask and submitDraft.
     */
    private boolean isApprovalTemplate = false;
    private String mApprovalDocumentName = "";
    private String mCostPlanId = "";
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    /**
     * Set by formatColumnList when the template has pre-templates. Only then are the five
     * pre-column fields added to the request.
     */
    private boolean hasPreTem = false;
    private MyScrollView mScrollView;
    private String city = "";
    private String mStoreInId = "";
    /**
     * Enclosure group ids and their names from the template. mFilesRv groups attachments under
     * them. A non-empty name map also hides the standalone add-attachment icon.
     */
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    /**
     * Also read by mHandler, which copies uploaded beans back into child columns starting at this
     * index. The upload failure callbacks cut attachmentBeen back to this size.
     */
    private int mAttachmentBeanSizeSave;//记录添加文件的数量


    private RecyclerView mPreFilesRv;

    /**
     * The latest arguments from the search listener. The debounced runnable reads these fields
     * when it fires, so only the newest input within the 500 ms window is sent to the dictionary.
     */
    String sColumnName = "";
    String sColumnContent = "";
    private String sChildWorkTemId = "", sChildGroupId = "";
    private int sPosition;
    /**
     * Debounce gate shared by the search listener and updateContentByProjectName. It is false
     * while a lookup is queued and is reset to true inside the runnable just before the request
     * goes out.
     */
    boolean postDelay = true;
    /**
     * Rebuilt by formatColumnList. It maps each child template id to deep clones of that
     * template's columns, followed by a trailing attachment column.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();


    /**
     * Source records returned by getStatisticsAttachment. formatStatisticsAtt turns their
     * attachments into groups, one per record.
     */
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;//统计来源-基础信息树形图
    /**
     * Statistics selection received in requests 72 and 89. Every submit sends all of these fields.
     * They are reset to empty together when the parent template id comes back empty or when the
     * delete icon is tapped.
     */
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsGroupId;
    /**
     * When true, submitDraft finishes with an isDraft result instead of opening the draft editor.
     */
    private boolean needFinish = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private SpinnerPopWindow projectTipsWindow;
    /**
     * Comma-joined attachment ids and their info ids, built by formatStatisticsAtt and sent as
     * attRelatedAttIds and attRelatedInfoIds.
     */
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    /**
     * Picker data filled by initJsonData. options1Items holds the provinces, and options2Items
     * holds one list of city names per province at the same index.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Built in createWithLabel from the template title, the user name and the current date, and
     * sent as subTitle. For some projects setupSpecialInfo moves it into the title field and then
     * clears it.
     */
    private String mSubTitle = "";
    /**
     * Set by confirmApprovalPerson to a new random number of length 15 once preset approvers are
     * chosen. The same value is sent as infoId when presets are fetched or saved, and as
     * tempRandomInfoId on publish. It is cleared whenever a template is loaded.
     */
    private String mRandomCode = "";
    private List<TemplateProject> mProjectsList = new ArrayList<>();
    /**
     * Stays empty until the first successful draft save. Later saves then send it as draftId and
     * as tempRandomInfoId.
     */
    private String mDraftId = "";//草稿id
    /**
     * The last payload from the passRelatedWork mini-program event.
     */
    private PassRelatedWorkEntity uniAttachmentBean;
    /**
     * Read by refreshRefund, which subtracts it from the column total.
     */
    private double onUniMPBalance = 0;//关联流程传的余额
    /**
     * Label ids of the columns that receive the related-work amount. Only the first column whose
     * label id appears here is updated.
     */
    private String[] yuzhiIds = {"number-dSfM", "number-xmxd", "number-3dtG", "number-S4a2", "number-Zer2", "number-jx23"};
    /**
     * Info id of the chosen related work. It is sent as loanInfoIds when loan offset is on, and
     * passed back to the mini program as the current selection.
     */
    String selectIds = "";
    /**
     * Person picks per column position. They are reused to pre-select people when the same
     * column's picker is opened again.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();//记录总的添加的相关信息
    /**
     * money is the amount of the first related-work entry, and total is the latest sum reported
     * for the column whose label name the calculate listener checks. refreshRefund compares total
     * with onUniMPBalance.
     */
    private double money = 0;//相关信息总金额
    private double total = 0;//报销维度时的总额
    /**
     * isLoan follows the template's showLoanFlag. isLoanOn follows the yes/no column tested in
     * onSelectContentClick, and it gates both loanInfoIds and refreshRefund.
     */
    private boolean isLoan = false;//借款
    private boolean isLoanOn = false;//借款中
    /**
     * Set when the template's main business flag is 1. Submitting then needs a work progress other
     * than index 0, and revenueIndex is sent as patternType.
     */
    private boolean isRevenue = false;//收入
    private int revenueIndex = 0;

    /**
     * Sent as flowChartNodeId whenever it is present. It also suppresses the draft-count hint in
     * submitDraft.
     */
    private String mKeyId;

    /**
     * Kept in a field so onDestroy can remove exactly this callback from handler.
     */
    private Runnable weatherTask = () -> waitForWeather();
    Handler handler = new Handler();

    //省市区数据:先在子线程中解析,解析完成后弹出地址选择器
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The parse runs on a worker thread. Its completion message brings control
                    // back to this handler, which runs on the thread that created the activity, so
                    // the picker is shown there.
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
    /**
     * Flattened rows of the preset approver dialog: people tagged with batch and node ids, plus
     * title rows for batches that have nobody. showAllApprovalNodePersonDialog refills it. Request
     * 98, submitTask and confirmApprovalPerson read it.
     */
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();


    /**
     * Resets only the expanded flag and the arrow image. Callers recompute the list height with
     * ListViewHeight themselves.
     */
    private void resetApprovalArrowView() {
        isShApprovalLv = false;
        sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Each of the four helpers starts this screen with request code 48; they differ only in which
     * optional extras they add. This one passes the label beans that setViews and initData use to
     * preload labels or a template.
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
     * Adds keyId, which submitTask and submitDraft later send as flowChartNodeId.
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
     * Adds the cost plan id that both submit paths send as costPlanId when it is not empty.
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
     * The intent type is stored under both INTENT_TYPE and "title". When it is "storeIn", setViews
     * treats id as the stock-in id sent as instoreId and uses approvalName as the starting title.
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
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_approval);

        //定位初始化
        mNimLocationManager = new NimLocationManager(this, this);
        //申请定位和电话状态权限,允许后开始定位
        PermissionUtils.requestPermission(this, false, permission -> {
            // Location starts only when the permission request reports success. Each fix then
            // arrives in onLocationChanged, which requests the weather for that city.
            if (permission) {
                mNimLocationManager.activate();
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE});

        setViews();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initData();


        // The mini program reports related-work picks here. Every event is acknowledged through
        // callback before any filtering. Only "passRelatedWork" with at least one work entry
        // changes the form, and only the first entry is used.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appId, event, data, callback) -> {
            callback.invoke("收到消息" + event);
            if (event == null) {
                return;
            }
            if (!"passRelatedWork".equals(event)) {
                return;
            }
            // The event data is turned back into text and parsed by Gson. The parsed entity is
            // kept in uniAttachmentBean.
            uniAttachmentBean = new Gson().fromJson(data.toString(), PassRelatedWorkEntity.class);
            List<PassRelatedWorkEntity.WorkListEntity> workList = uniAttachmentBean.getWorklist();
            if (workList == null || workList.size() == 0) {
                return;
            }
            PassRelatedWorkEntity.WorkListEntity workListEntity = workList.get(0);
            String money = workListEntity.getMoney();
            // The amount replaces any earlier amount rather than adding to it. onUniMPBalance
            // keeps the entry's balance for the refund calculation.
            CreateApprovalActivity.this.money = Utilities.formatMoneyToDouble(money);
            onUniMPBalance = Utilities.formatMoneyToDouble(workListEntity.getTempBalances());
            // Hides the placeholder and removes any earlier card, so only one related-work card is
            // shown.
            rlAboutWorkContentDefault.setVisibility(View.GONE);
            llAboutWorkContent.removeAllViews();
            selectIds = workListEntity.getInfoId();
            View view = View.inflate(this, R.layout.rl_about_work_content, null);
            // A height of 0 with weight 1 lets the card fill the remaining space of its row.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            TextView tvAboutWorkTitle = view.findViewById(R.id.tvAboutWorkTitle);
            TextView tvAboutWorkContent = view.findViewById(R.id.tvAboutWorkContent);
            tvAboutWorkTitle.setText(workListEntity.getSubTitle());
            tvAboutWorkContent.setText(workListEntity.getRemarks());
            llAboutWorkContent.addView(view);
            // Without a loaded template there are no columns to fill, so only the card changes.
            if (mApprovalColumnAdapter == null) {
                return;
            }
            // Writes the amount into the first column whose label id is in yuzhiIds, then stops.
            // The value passes through Utilities.formatMoneyToStr before it is stored.
            List<RelatedColumnListBean> columnData = mApprovalColumnAdapter.getData();
            List<String> listIds = Arrays.asList(yuzhiIds);
            for (RelatedColumnListBean relatedColumnListBean : columnData) {
                if (listIds.contains(relatedColumnListBean.getLabelId())) {
                    relatedColumnListBean.setContent(Utilities.formatMoneyToStr("" + CreateApprovalActivity.this.money));
                    mApprovalColumnAdapter.refreshNotifyItemChanged(columnData.indexOf(relatedColumnListBean));
                    break;
                }
            }
            // Recomputes the refund column now that money and the balance have changed.
            // refreshRefund returns early unless loan offset is on and a related work is selected.
            refreshRefund();
        });
        // Asks the server whether the user's open work count is close to the limit, and shows a
        // tip if so.
        initTips();


    }

    /**
     * Installs mHandler and preloads labels or a template from the launch label beans. It must run
     * after setViews, which creates the adapters this method fills.
     */
    private void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message mag) {

                // Runs for both submit paths before the second switch sends the request. Each
                // child attachment column has its entries replaced, in order, by the beans
                // appended after mAttachmentBeanSizeSave, which now hold the upload results. The
                // counter net runs across all columns. Example: with saved size 3, column A
                // holding 2 files takes indices 3 and 4, and column B holding 1 file takes index
                // 5.
                switch (mag.what) {
                    case 1:
                    case 2:
                        if(attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave
                                && mApprovalColumnAdapter != null) {
                            int net = 0;
                            List<RelatedColumnListBean> relatedColumnListBeans = mApprovalColumnAdapter.getData();
                            for(int i = 0; i < relatedColumnListBeans.size();i++){
                                if("child".equals(relatedColumnListBeans.get(i).getColumnType())
                                        && "1010".equals(relatedColumnListBeans.get(i).getLabelType())) {
                                    List<AttachmentBean> lisAtt = relatedColumnListBeans.get(i).getChildAttachmentList();
                                    for(int j = 0; j < lisAtt.size(); j++) {
                                        lisAtt.set(j, attachmentBeen.get(mAttachmentBeanSizeSave+net));
                                        net ++;
                                    }
                                }
                            }
                        }

                        // For templates, the list is then trimmed from the end back to
                        // mAttachmentBeanSizeSave. attachmentBos therefore carries only the main
                        // attachments, while the child files travel inside the column beans.
                        // Example: size 6 with saved size 3 removes indices 5, 4 and 3, and the
                        // remaining iterations find nothing to remove.
                        for(int i = attachmentBeen.size()-1; i> -1; i--) {
                            if(attachmentBeen.size() > mAttachmentBeanSizeSave && isApprovalTemplate) {
                                attachmentBeen.remove(i); // 因为加模板 附件会新增
                            }
                        }

                        break;
                }

                // A separate switch, so messages 1 and 2 get both the sync above and the send
                // below. Codes 10001 and 10002 only show or hide the related-work card.
                switch (mag.what) {
                    case 10001:  // 显示天气
                        rlAboutWorkRoot.setVisibility(View.VISIBLE);

                        break;
                    case 10002:  // 隐藏天气
                        rlAboutWorkRoot.setVisibility(View.GONE);

                        break;
                    case 1:
                        submitTask();

                        break;
                    case 2:
                        submitDraft();

                        break;
                }
            }
        };

        // Shows the circle dialog only for label types that lead to createWithLabel. That
        // request's onFinish dismisses the dialog.
        if(mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())
                && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType())
                || "3".equals(mLabelBean.getLabelType()))){
            showCircleDialog(this);
        }

        // A model label of type "0" becomes the only type label, and one of type "4" becomes the
        // only location label. A top-level label, with parent id "0", keeps its bare name.
        // Otherwise the name is parent_label; for example, parent "P" and label "L" give "P_L".
        if(mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId())){
            if("0".equals(mModelLabelBean.getLabelType())){
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                Map<String, String> tempId = new HashMap<>();
                if("0".equals(mModelLabelBean.getParentId())){
                    tempId.put("name", mModelLabelBean.getLabelName());
                }else {
                    tempId.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                }
                tempId.put("id",mModelLabelBean.getLabelId());
                label_tempId.put(mModelLabelBean.getLabelId(), tempId);
                //  将HashMap数据显示
                for (Map.Entry<String,Map<String,String>> entry : label_tempId.entrySet()) {
                    // The map built just above has no "isHaveSon" key, so this check skips nothing
                    // here. It mirrors the filter applied to maps returned by the label screens.
                    Map<String, String> longBOnForward = entry.getValue();
                    String isSon = longBOnForward.get("isHaveSon");
                    if( isSon != null && !isSon.equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(longBOnForward.get("id"));
                    xgr.setItemCompanyName(longBOnForward.get("name"));
                    mTypeAdapter.add(xgr);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            }else if("4".equals(mModelLabelBean.getLabelType())){
                tempId.clear();
                tempId = new HashMap<>();
                Map<String, String> longBOnForward = new HashMap<>();
                if("0".equals(mModelLabelBean.getParentId())){
                    longBOnForward.put("name", mModelLabelBean.getPositionName());
                }else {
                    longBOnForward.put("name", mModelLabelBean.getParentPositionName() + "_" + mModelLabelBean.getPositionName());
                }
                longBOnForward.put("id",mModelLabelBean.getLabelId());
                tempId.put(mModelLabelBean.getLabelId(), longBOnForward);
                //  将HashMap数据显示
                for (Map.Entry<String,Map<String,String>> entry : tempId.entrySet()) {
                    Map<String, String> longBOnForward2 = entry.getValue();
                    String isSon = longBOnForward2.get("isHaveSon");
                    if( isSon != null && !isSon.equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(longBOnForward2.get("id"));
                    xgr.setItemCompanyName(longBOnForward2.get("name"));
                    mLocationAdapter.add(xgr);
                }
                refreshAttachmentLayoutVis();
                ListViewHeight.setBasedOnChildren(mLocationListView);
            }
        }

        // A launch label of type "0" replaces the type labels. Types "1", "2" and "3" are treated
        // as a template id: createWithLabel fetches the template while waitForWeather starts
        // polling for weather and template together.
        if(mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())){
            if("0".equals(mLabelBean.getLabelType())){
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                Map<String, String> tempId = new HashMap<>();
                if("0".equals(mLabelBean.getParentId())){
                    tempId.put("name", mLabelBean.getLabelName());
                }else {
                    tempId.put("name", mLabelBean.getParentName() + "_" + mLabelBean.getLabelName());
                }
                tempId.put("id",mLabelBean.getLabelId());
                label_tempId.put(mLabelBean.getLabelId(), tempId);
                //  将HashMap数据显示
                for (Map.Entry<String,Map<String,String>> entry : label_tempId.entrySet()) {
                    Map<String, String> longBOnForward = entry.getValue();
                    String isSon = longBOnForward.get("isHaveSon");
                    if( isSon != null && !isSon.equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(longBOnForward.get("id"));
                    xgr.setItemCompanyName(longBOnForward.get("name"));
                    mTypeAdapter.add(xgr);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            }else if("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType())
                    || "3".equals(mLabelBean.getLabelType())){
                createWithLabel(mLabelBean);
                waitForWeather();
            }
        }

        // Shows or hides the attachment and label sections to match the rows added above.
        refreshAttachmentLayoutVis();
    }

    /**
     * Builds the columns once both the weather and the template are present; otherwise it retries
     * every 500 ms. Example: the template arrives at once and the weather 1.2 s later. The tries
     * at 0, 0.5 and 1.0 s re-post, and the try at 1.5 s builds the columns. Polling continues
     * until both arrive or onDestroy removes weatherTask.
     */
    private void waitForWeather() {
        if (weatherBean != null && mApprovalTemplate != null)
            setApprovalColumn(mApprovalTemplate);
        else
            handler.postDelayed(weatherTask, 500L);
    }

    /**
     * Reads every launch extra, then binds views and builds the four list adapters and the files
     * view. getExtras is dereferenced directly; the startActivity helpers always put extras on the
     * intent.
     */
    private void setViews() {

        mModelLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable("modelLabelBean");
        mLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable("labelBean");
        mCostPlanId = getIntent().getStringExtra("costPlanId");
        mapRoles = (MapRoles) getIntent().getExtras().get("map");
        projectId = getIntent().getExtras().getString("projectId");
        mProjectName = getIntent().getExtras().getString("projectName");
        mViewType = getIntent().getExtras().getString("viewType");
        mKeyId = getIntent().getExtras().getString("keyId");
        String mStoreInIdOne = getIntent().getExtras().getString("ID");
        mIntentType = getIntent().getExtras().getString("INTENT_TYPE");
        mApprovalName = getIntent().getExtras().getString("approvalName");
        // Before the template is fetched, the label id already serves as the template id for the
        // participant pickers.
        if (mLabelBean != null) {
            mWorkTemplateId = mLabelBean.getLabelId();
        }
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);
        if (mRefreshMapRoles) {
            getSelectProject();
        }

        //工作协同卡片范围选择
        topRight6 = (RelativeLayout) findViewById(R.id.topRight6);
        // Views of the related-work card. Its content area opens the mini program when tapped and
        // is replaced when a pick comes back.
        rlAboutWorkRoot = (RelativeLayout) findViewById(R.id.rlAboutWorkRoot);
        llAboutWorkTitle = (LinearLayout) findViewById(R.id.llAboutWorkTitle);
        llAboutWorkContent = (LinearLayout) findViewById(R.id.llAboutWorkContent);
        llAboutWorkContent.setOnClickListener(this);
        rlAboutWorkContentDefault = (RelativeLayout) findViewById(R.id.rlAboutWorkContentDefault);

        mPreFilesRv = (RecyclerView) findViewById(R.id.pre_files_rv);
        mFilesRv = (FilesListView) findViewById(R.id.files_view);
        // The files view hides its group header row until the template defines enclosure groups.
        mFilesRv.setTopRlVis(false);
        topRight00 = (RelativeLayout) findViewById(R.id.topRight00);
        topRight5 = (RelativeLayout) findViewById(R.id.topRight5);

        presetApprovalPersonIv = (ImageView) findViewById(R.id.preset_approval_person_iv);
        topRight1 = (RelativeLayout) findViewById(R.id.topRight1);
        topRight4 = (RelativeLayout) findViewById(R.id.topRight4);
        mStatisticsGroupIv = (ImageView) findViewById(R.id.works_iv);
        approvalIv = (ImageView) findViewById(R.id.approval_iv);
        topRight1.setVisibility(View.VISIBLE);

        mSelectApprovalLayout = (LinearLayout) findViewById(R.id.rl_ct_zx);
        mSelectApprovalTv = (TextView) findViewById(R.id.select_approval_tv);
        mSelectApprovalIv = (ImageView) findViewById(R.id.select_approval_iv);
        rl_ct_cs = (LinearLayout) findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout) findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout) findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = (View) findViewById(R.id.listView4_down_line);
        listView3_down_line = (View) findViewById(R.id.listView3_down_line);
        // The label sections and their divider lines start hidden. refreshAttachmentLayoutVis
        // shows them once their adapters have rows.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = (ImageView) findViewById(R.id.add_attachment_iv);
        addLxbqIv = (ImageView) findViewById(R.id.add_lxbq_iv);
        addWzbqIv = (ImageView) findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);

        mHelpIv = (ImageView) findViewById(R.id.help_iv);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        RelativeLayout topRight3_layout = (RelativeLayout) findViewById(R.id.topRight3);
        topRight3_layout.setVisibility(View.GONE);

        RelativeLayout topRight2_layout = (RelativeLayout) findViewById(R.id.topRight2);
        topRight2_layout.setVisibility(View.GONE);
        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        // The title takes focus first, so the soft keyboard targets it rather than the content
        // box.
        et_ct_title.setFocusable(true);
        et_ct_title.requestFocus();
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv, "创建审批");

        statisticsRl = (RelativeLayout) findViewById(R.id.statistics_rl);
        statisticsNameTv = (TextView) findViewById(R.id.statistics_name_tv);
        statisticsDelIv = (ImageView) findViewById(R.id.statistics_del_iv);
        statisticsFileListView = (FilesListView) findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);

        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        mApprovalTemplateTv = (TextView) findViewById(R.id.approval_template_tv);

        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        mApprovalTemplateTv.setVisibility(View.GONE);

        TextView tagTv = (TextView) findViewById(R.id.project_tag_tv);
        // Manage flag "2" swaps the project tag text for the manager string.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            tagTv.setText(R.string.manager_tag);
        }

        if ("storeIn".equals(mIntentType)) {
            mStoreInId = mStoreInIdOne;//库存id
            et_ct_title.setText(mApprovalName);
        }

        mApprovalTemplateLineWide = findViewById(R.id.approval_template_);
        mApprovalTemplateRv = (RecyclerView) findViewById(R.id.approval_template_rv);

        sh_approval_lv = (ImageView) findViewById(R.id.sh_approval_lv);
        sh_approval_lv.setOnClickListener(this);
        sh_cc_lv = (ImageView) findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        // The touch listener lets the content box scroll inside the outer scroll view.
        // hideFocusable keeps the box from taking focus until it is tapped.
        ev_ct_nr_c.setOnTouchListener(this);
        hideFocusable(ev_ct_nr_c);
        // On a tap, focus moves to the content box. After a 200 ms delay, which gives the keyboard
        // time to open, the scroll view is moved so the box sits near the top of the visible area.
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // 显示键盘
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);
                        Rect r = new Rect();
                        /**
                         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
                         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
                         */
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        //获取状态栏高度
                        int statusBarHeight = r.top;

                        /**
                         * getLocationInWindow获取控件在界面中的坐标。
                         */
                        int[] location = new int[2];
                        mContentView.getLocationInWindow(location);

                        /**
                         * 计算contentView需要向上滑动的步伐
                         * contentView在窗口中的位置-contentView高度-状态栏高度   得出距离
                         */
                        int step = location[1] - mContentView.getMeasuredHeight() - statusBarHeight;
                        /**
                         * 滑动
                         */
                        mScrollView.smoothScrollBy(0, step);
                    }
                }, 200);

            }
        });

        // The help icon is reused as a "more" button that opens the popup with the template and
        // help entries.
        mHelpIv.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.drawable.ic_more_blue);

        mHelpIv.setOnClickListener(this);

        mSelectApprovalLayout.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_cwcg.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);

        //发布
        btn_create_task_confirm_publish.setOnClickListener(this);

        mContentView.setOnClickListener(this);

        mApprovalTemplateTv.setOnClickListener(this);
        img_type.setImageResource(R.drawable.ic_approval_gray);
        topTv.setText("创建审批");

        //审批人及审批列表
        mApprovalListView = (ListView) findViewById(R.id.business_roles_lv);
        View mApprovalListViewLine = (View) findViewById(R.id.business_roles_lv_line);
        // Rows show a delete icon only outside template mode; approvers that come from a template
        // cannot be deleted here.
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {

            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                if (isApprovalTemplate) {
                    helper.setVisible(R.id.iv_del, false);
                } else {
                    helper.setVisible(R.id.iv_del, true);
                }
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv, false);
                } else {
                    // Numbering restarts at 1 on the first row and whenever a row's node id
                    // differs from the row above. Rows that share the previous row's node id count
                    // up from its stored number. Example: nodes A, A, B give 1, 2 and 1, with the
                    // 2 set through setInVisible rather than setVisible. The row above must
                    // already have been bound, because its stored number is read.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, "1.");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    } else if (item.getWorkTemplateNodeId() != null && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null && item.getWorkTemplateNodeId()
                            .equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {
                        item.setApprovalNodeNumber(mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber() + 1);
                        helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");//同一节点同一个接口,即同一个会签
                        helper.setInVisible(R.id.number_tv, true);
                    } else {
                        helper.setText(R.id.number_tv, "1.");//走的接口id不一致
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    }
                }
                // The divider below a row is hidden only on the last row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
                helper.setText(R.id.company_name_tv, item.getCompanyName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the row from both mApprovalList, which submission reads, and the
                        // adapter. If more than nine approvers remain, the expand arrow stays;
                        // otherwise the arrow is hidden and reset before the list height is
                        // recomputed.
                        mApprovalList.remove(item);
                        mApprovalAdapter.remove(item);
                        if (mApprovalList.size() > 9) {
                            sh_approval_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_approval_lv.setVisibility(View.GONE);
                            resetApprovalArrowView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShApprovalLv);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                    }
                });
            }
        };
        mApprovalAdapter.addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);

        //抄送人及抄送列表
        mCcListView = (ListView) findViewById(R.id.manager_roles_lv);
        mCcListViewLine = (View) findViewById(R.id.manager_roles_lv_line);
        // Copy rows show parName as the company text, the same field that ccName is built from.
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {

            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mirrors approver deletion. The list height is recomputed in collapsed
                        // form afterwards.
                        mCcList.remove(item);
                        mCcAdapter.remove(item);

                        if (mCcList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                        setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mCcAdapter.addAll(mCcList);
        mCcListView.setAdapter(mCcAdapter);

        //消息标签列表
        mLocationListView = (ListView) findViewById(R.id.listView3);
        View mLocationListViewLine = (View) findViewById(R.id.listView3_line);
        // Deleting a location label also drops its id from tempId, so the join in SubmitData no
        // longer sends it.
        mLocationAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {

            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        tempId.remove(id);
                        mLocationAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationListView);
                        setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mLocationAdapter.addAll(mLocationList);
        mLocationListView.setAdapter(mLocationAdapter);

        //工作标签列表
        mTypeListView = (ListView) findViewById(R.id.listView4);
        View mTypeListViewLine = (View) findViewById(R.id.listView4_line);
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {

            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                // Writes the label id into the row's id view alongside the name.
                helper.setText(R.id.id, item.getId());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dropping the id from label_tempId keeps the submitted labelId in step
                        // with the visible rows.
                        String id = item.getId();
                        label_tempId.remove(id);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeAdapter.addAll(mTypeList);
        mTypeListView.setAdapter(mTypeAdapter);

        // The pre-template attachment list, fed from request 72.
        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);

        // Group headers appear only when the template defines enclosure groups. No groups exist
        // yet at this point, so the header row starts hidden.
        mFilesRv.setOnItemClickListener(this);
        mFilesRv.setProjectInfo(mProjectName, projectId, mapRoles, mStoreInIdOne);
        if (mFileIdsList.size() > 0) {
            mFilesRv.setTopRlVis(true);
        } else {
            mFilesRv.setTopRlVis(false);
        }
        mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        refreshAttachmentLayoutVis();

        rlWorkProgress = (RelativeLayout) findViewById(R.id.rlWorkProgress);
        // This row becomes visible only for revenue templates, which createWithLabel detects.
        rlWorkProgress.setOnClickListener(view -> {
            showWorkProgressPicker();
        });
        tvWorkProgress = (TextView) findViewById(R.id.tvWorkProgress);
    }

    /**
     * The draft and publish cases are debounced through lastClickTime; every other case acts at
     * once.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the row and its add icon hand the current tempId to the location tag screen.
            case R.id.rl_ct_wzbq:
                SelectLocationTagActivity.startActivity(CreateApprovalActivity.this, projectId, tempId);
                break;
            case R.id.rl_ct_lxbq:
                SelectTypeTagActivity.startActivity(CreateApprovalActivity.this, projectId, label_tempId);
                break;
            // The icon is wired only after createWithLabel finds a statistics group id.
            case R.id.works_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.topLeftButton:
                finish();
                break;
            // Example: a tap at 1000 ms sets lastClickTime. A tap at 1500 ms is dropped because
            // 500 is not more than 900, and a tap at 2000 ms goes through.
            case R.id.btn_cwcg:
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if (currentTimeMillis - lastClickTime > 900) {
                    lastClickTime = currentTimeMillis;
                    SubmitCGData(); // 保存草稿
                }
                break;
            // Publishing starts with the empty-column check. That check calls SubmitData directly,
            // or after the user confirms.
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
            // The help entry lives in the popup. Its click reaches this method because showPop and
            // getChildView register this activity as its listener.
            case R.id.help_ll:
                CommonWebViewActivity.startActivity(CreateApprovalActivity.this, Urls.HELP_APPROVAL, "帮助");
                mPopupWindow.dismiss();
                break;
            // Opens DocumentActivity for text snippets. Request 11 inserts the chosen text into
            // the content box.
            case R.id.rl_ct_nr:
                Intent textmSbc = new Intent(CreateApprovalActivity.this, DocumentActivity.class);
                textmSbc.putExtra("contentType", "2");
                textmSbc.putExtra("projectId", projectId);
                startActivityForResult(textmSbc, 11);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(CreateApprovalActivity.this, projectId, tempId);
                break;
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(CreateApprovalActivity.this, projectId, label_tempId);
                break;
            // Group id "0" marks the standalone add icon rather than an enclosure group.
            case R.id.add_attachment_iv:
                selectAttachment("0");
                break;
            // Sends both the approver list and the copy list to the copy picker. The result comes
            // back as request 3 and replaces mCcList.
            case R.id.rl_ct_cs:
                Intent intent = new Intent(CreateApprovalActivity.this, SelectCCActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "approval");
                bundle.putString("mWorkTemplateId", mWorkTemplateId);
                intent.putExtras(bundle);
                intent.putExtra("List", (Serializable) mApprovalList);
                intent.putExtra("ccList", (Serializable) mCcList);
                startActivityForResult(intent, 3);
                break;
            // Opens the statistics page, passing the current statistics fields and the user id as
            // query parameters. statisticsModuleType is fixed at "1".
            case R.id.statistics_name_tv:
                String url = Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId
                        + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes
                        + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID()
                        + "&statisticsModuleType=" + "1" + "&relatedBasicFlag=" + mStatisticsBaseInfoFlag;
                CommonWebViewLandscapeActivity.startActivity(CreateApprovalActivity.this, url, "工作统计");
                break;
            // Clears every statistics field and the statistics attachments, so the next submit
            // sends empty statistics values.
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
            // Opens the preset approver dialog. setApprovalPersonViewStatus wires this icon only
            // in template mode.
            case R.id.preset_approval_person_iv:
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId);
                break;
            // Templates with more than one node open the per-node picker. Others open the flat
            // participant picker, in "approvalTem" mode inside a template and "approval" mode
            // outside one.
            case R.id.rl_ct_zx:
                if (isApprovalTemplate && mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() > 1) {
                    // Fills blank names and ids from parName, which holds "company_user". Example:
                    // parName "X_Y" with empty names sets the company to "X" and the user to "Y".
                    // An empty userId takes parId.
                    for (int i = 0; i < mApprovalList.size(); i++) {

                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserName()) && !TextUtils.isEmpty(mApprovalList.get(i).getParName()) && mApprovalList.get(i).getParName().contains("_")) {
                            mApprovalList.get(i).setUserName(mApprovalList.get(i).getParName().split("_")[1]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getCompanyName()) && !TextUtils.isEmpty(mApprovalList.get(i).getParName()) && mApprovalList.get(i).getParName().contains("_")) {
                            mApprovalList.get(i).setCompanyName(mApprovalList.get(i).getParName().split("_")[0]);
                        }
                        if (TextUtils.isEmpty(mApprovalList.get(i).getUserId())) {
                            mApprovalList.get(i).setUserId(mApprovalList.get(i).getParId());
                        }
                    }

                    SelectNodePersonActivity.startActivity(CreateApprovalActivity.this, mApprovalList, mCcList, false, mApprovalTemplate.getId(), projectId, mProjectName,isApprovalTemplate);
                } else {
                    String approveType = "approval";
                    if (isApprovalTemplate) {
                        approveType = "approvalTem";
                    }
                    SelectPartakerActivity.startActivity(CreateApprovalActivity.this, projectId, mProjectName, approveType, mApprovalList, mCcList, "", mWorkTemplateId);
                }
                break;
            // Opens the related-work mini program page with the saved draft id and the current
            // selection. Picks come back through the passRelatedWork event registered in onCreate.
            case R.id.llAboutWorkContent:
                try {
                    JSONObject subMitObjectParams = new JSONObject();
                    subMitObjectParams.put("operatorId", Preferences.getUserID());
                    subMitObjectParams.put("projectId", projectId);
                    subMitObjectParams.put("baseUrl", Urls.SERVER_BASE);
                    DCUniMPSDK.getInstance().openUniMP(this, "__UNI__D0704F9", UniTransitionalPageActivity.class, "pages/relevantWork/relevantWork?infoId=" + mId + "&selectIds=" + selectIds, subMitObjectParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Toggles the expanded state, then redraws the approver list at the matching height.
            case R.id.sh_approval_lv:
                if (!isShApprovalLv){
                    isShApprovalLv = true;
                    sh_approval_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
                    resetApprovalArrowView();
                }
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView,isShApprovalLv);
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv){
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcListView,isShCcLv);
                break;
            // The same action as the popup's own temp_ll listener in showPop. getChildView also
            // routes popup clicks here.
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
        selectIds = "";
        if (uniAttachmentBean != null) {
            if (uniAttachmentBean.getWorklist() != null && uniAttachmentBean.getWorklist().size() > 0) {
                for (PassRelatedWorkEntity.WorkListEntity workListEntity : uniAttachmentBean.getWorklist()) {
                    if (!TextUtils.isEmpty(workListEntity.getId())) {
                        selectIds = selectIds + workListEntity.getId() + ",";
                    }
                }
                if (!TextUtils.isEmpty(selectIds)) {
                    selectIds = selectIds.substring(0, selectIds.length() - 1);
                }
            }
        }
        if (TextUtils.isEmpty(selectIds)){
            if (!TextUtils.isEmpty(mStatisticsRelatedInfoIds)){
                selectIds = mStatisticsRelatedInfoIds;
            }else{
                selectIds = mWorkTemplateId;
            }
        }
    }


    /**
     * Dispatches on requestCode, and most branches mutate the shared lists and adapters directly.
     * Because of the early return for cancelled results, branches that do not test resultCode
     * themselves still run only for results that were not cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("CreateApprovalActivity", "requestCode:" + requestCode);
        // A RESULT_CANCELED result ends here for every request code. The pending
        // column-attachment target is cleared first so that a later attachment result cannot be
        // written into the column chosen for this cancelled pick.
        if (resultCode == RESULT_CANCELED) { // 回调数据为空 或已关闭
            if (mApprovalColumnAdapter != null) {
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }

        // Request 8 brings back the capture started in onBottomDialogItemsClick case 1.
        if (requestCode == 8) {
            String trueAddress = data.getStringExtra("addressInfo");
            String mCameraPicPath = data.getStringExtra("file_path");
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);
            // MakeBitmap.bitmapPath builds an image file from the capture path, the address text
            // and the coordinates. If it returns an empty path, nothing is added.
            String downPath = MakeBitmap.bitmapPath(this, mProjectName, mCameraPicPath, trueAddress, latitude, longitude);
            if (!TextUtils.isEmpty(downPath)) {
                AttachmentBean bean = new AttachmentBean();
                bean.setLocalPath(downPath);
                bean.setDisplayName(ImageUtils.getFileName(downPath));
                bean.setUserId(Preferences.getUserID());
                bean.setCustomFileType(1);
                ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
                attachmentBeanList.add(bean);
                addAttachmentBeanList(attachmentBeanList, false);
            }
        } else if (requestCode == 53 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("attachmentBeen") != null) {
                ArrayList<AttachmentBean> attachmentBeanList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                if (!attachmentBeanList.isEmpty()) {
                    if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {// 审批附件匹项栏目
                        String workTemplateId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                        String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                        // The pending target is cleared before use, so the next result goes to the
                        // main list unless a column is picked again.
                        mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                        mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                            RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(i);
                            if (workTemplateId.equals(columnListBean.getChildWorkTemId()) && groupId.equals(columnListBean.getChildGroupId()) && "1010".equals(columnListBean.getLabelType())) {
                                List<AttachmentBean> mColumnAttachmentList = null;
                                // The first returned bean's billFlag picks the list: "0" selects
                                // the column's attachments and "1" its receipts.
                                if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {// 栏目附件
                                    mColumnAttachmentList = columnListBean.getChildAttachmentList();
                                } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {// 发票附件
                                    mColumnAttachmentList = columnListBean.getChildReceiptAttachmentList();
                                }
                                // Entries are updated in place by index, so the returned list is
                                // expected to line up with the column's list. Only the first
                                // matching column is changed, and the method then returns.
                                if (mColumnAttachmentList != null && mColumnAttachmentList.size() > 0) {
                                    for (int ii = 0; ii < attachmentBeanList.size(); ii++) {
                                        mColumnAttachmentList.get(ii).setFilePath(attachmentBeanList.get(ii).getFilePath());
                                        mColumnAttachmentList.get(ii).setLocalPath(attachmentBeanList.get(ii).getLocalPath());
                                        mColumnAttachmentList.get(ii).setDisplayName(attachmentBeanList.get(ii).getDisplayName());
                                        mColumnAttachmentList.get(ii).setFileSize(attachmentBeanList.get(ii).getFileSize());
                                        mColumnAttachmentList.get(ii).setCustomFileType(attachmentBeanList.get(ii).getCustomFileType());
                                    }
                                }
                                mApprovalColumnAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } else {
                        // The viewer was given attachmentBeen itself, so index i here matches
                        // index i there. Example: three attachments returned after editing copy
                        // their paths, names, sizes and types back into entries 0, 1 and 2.
                        for (int i = 0; i < attachmentBeanList.size(); i++) {
                            attachmentBeen.get(i).setFilePath(attachmentBeanList.get(i).getFilePath());
                            attachmentBeen.get(i).setLocalPath(attachmentBeanList.get(i).getLocalPath());
                            attachmentBeen.get(i).setDisplayName(attachmentBeanList.get(i).getDisplayName());
                            attachmentBeen.get(i).setFileSize(attachmentBeanList.get(i).getFileSize());
                            attachmentBeen.get(i).setCustomFileType(attachmentBeanList.get(i).getCustomFileType());
                        }
                        // With no pending column and no new beans, this call only redraws mFilesRv
                        // and clears mGroupId.
                        addAttachmentBeanList(null, false);
                    }
                }
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            onPickedLocal(data);
        } else if (requestCode == 52 && resultCode == RESULT_OK) {
            // 从设备中获取之后
            if (data != null) {
                // Request 52 returns files picked from the project or company documents. Each is
                // marked as an image (1) or a file (0) from filePath, or from localPath when
                // filePath is empty. They are added with refresh true, so receipt amounts are
                // recounted when a column is the target.
                ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                List<AttachmentBean> list = new ArrayList<AttachmentBean>();
                for (AttachmentBean bean : checkedBos) {
                    bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ?
                            bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                    list.add(bean);
                }
                addAttachmentBeanList(list, true);
            }
        } else if (requestCode == 39 && resultCode == RESULT_OK) {// 选择审批模板
            // Request 39 means a template was selected. The order matters: template mode and its
            // views are set first, then the template and its id, and only then setApprovalColumn,
            // so the columns are built from the new template.
            if (data != null) {
                mRandomCode = "";
                isApprovalTemplate = true;
                setApprovalPersonViewStatus(isApprovalTemplate);// 设置审批人列表隐藏展示
                mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                mApprovalDocumentName = data.getStringExtra("approvalTypeName");
                if (mApprovalTemplate != null) {
                    mWorkTemplateId =  mApprovalTemplate.getId();
                }
                // 格式化默认的创建人栏目内容
                ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                // 关联审批模板
                setApprovalColumn(mApprovalTemplate);


                // 获取天气
                if (weatherBean == null) {
                    // When no weather is known, it is requested 500 ms later. With no city yet,
                    // location is restarted and the weather follows from onLocationChanged.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("".equals(city)) {
                                mNimLocationManager.reSetLocation();
                            } else {
                                getWeather(city);
                            }
                        }
                    }, 500);
                }

                //  当前单据配置上有标签用户，获取标签用户
                if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                    // A template that carries a label-user entry replaces the type labels with
                    // that single label. Otherwise the type labels are cleared and the model label
                    // is dropped.
                    mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();

                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = new HashMap<>();
                    Map<String, String> map = new HashMap<String, String>();
                    // Unlike initData, this branch uses the parent label name to decide the
                    // format: an empty parent name gives the bare name, anything else gives
                    // parent_label.
                    if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName())) {
                        map.put("name", mModelLabelBean.getLabelName());
                    } else {
                        map.put("name", mModelLabelBean.getParentLabelName() + "_" + mModelLabelBean.getLabelName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    label_tempId.put(mModelLabelBean.getLabelId(), map);
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {

                        Map<String, String> tempMap = entry.getValue();
                        if (tempMap.get("isHaveSon") != null && !"false".equals(tempMap.get("isHaveSon")))
                            continue;
                        XGR person = new XGR();
                        person.setId(tempMap.get("id"));
                        person.setItemCompanyName(tempMap.get("name"));
                        mTypeAdapter.add(person);
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                } else {
                    mModelLabelBean = null;
                    mTypeAdapter.clear();
                    label_tempId.clear();
                }
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 11 && resultCode == RESULT_OK) { // 商务
            // Request 11 inserts the chosen text into the content box, shows the keyboard and puts
            // the cursor at the end.
            if (data != null) {
                String businessTerms = data.getStringExtra("businessTerms");
                insertText(ev_ct_nr_c, businessTerms);
                showInput(ev_ct_nr_c);
                ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
            }
        } else if (requestCode == 20) { // 所在位置
            // Request 20 replaces tempId with the map returned by the location tag screen and
            // rebuilds its rows. Parent entries, whose isHaveSon is set and not "false", are not
            // shown.
            if (data != null) {
                mLocationAdapter.clear();
                tempId.clear();
                tempId = (Map<String, Map<String, String>>) data
                        .getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : tempId
                        .entrySet()) {
                    Map<String, String> tempMap = entry.getValue();
                    if (tempMap.get("isHaveSon") != null
                            && !tempMap.get("isHaveSon").equals("false"))
                        continue;
                    XGR person = new XGR();
                    person.setId(tempMap.get("id"));
                    person.setItemCompanyName(tempMap.get("name"));
                    mLocationAdapter.add(person);
                }
                ListViewHeight.setBasedOnChildren(mLocationListView);
                rl_ct_lxbq.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 19) { // 类型标签
            // Request 19 does the same for the type labels held in label_tempId.
            if (data != null) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = (Map<String, Map<String, String>>) data
                        .getSerializableExtra("data");
                for (Map.Entry<String, Map<String, String>> entry : label_tempId
                        .entrySet()) {

                    Map<String, String> tempMap = entry.getValue();
                    if (tempMap.get("isHaveSon") != null
                            && !tempMap.get("isHaveSon").equals("false"))
                        continue;
                    XGR person = new XGR();
                    person.setId(tempMap.get("id"));
                    person.setItemCompanyName(tempMap.get("name"));
                    mTypeAdapter.add(person);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                mTypeListView.requestFocus();
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 25) {
            // Request 25 replaces the approver list. Rows flagged with delFlag "1" are removed
            // walking backwards, so removals do not shift indices still to be visited. Example:
            // flags 0, 1, 1 remove index 2, then index 1, leaving one row.
            if (data != null) {
                mApprovalList.clear();
                mApprovalList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                    if ("1".equals(mApprovalList.get(i).getDelFlag())) {
                        mApprovalList.remove(i);
                    }
                }
                mApprovalAdapter.replaceAll(mApprovalList);
                // More than nine approvers show the expand arrow. The list restarts collapsed
                // either way.
                if (mApprovalList.size() > 9) {
                    sh_approval_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_approval_lv.setVisibility(View.GONE);
                }

                // 重置箭头
                resetApprovalArrowView();
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                rl_ct_cs.requestFocus();
            }
        } else if (requestCode == 3) {
            // Request 3 replaces the copy list the same way, without a delFlag filter.
            if (data != null) {
                mCcList.clear();
                mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                mCcAdapter.replaceAll(mCcList);
                if (mCcList.size() > 9) {
                    sh_cc_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_cc_lv.setVisibility(View.GONE);
                }

                // 隐藏箭头
                hideCcView();
                ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                rl_ct_wzbq.requestFocus();
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {// 商务条款
            // Request 69 appends the chosen text to the column's existing content rather than
            // replacing it. Example: content "A" with returned text "B" becomes "AB"; null content
            // counts as empty.
            if (data != null) {
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                String oldContent = columnListBean.getContent() == null ? "" : columnListBean.getContent();
                columnListBean.setContent(oldContent + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                // A named column then asks the dictionary for values that depend on its new
                // content.
                if (!TextUtils.isEmpty(columnListBean.getLabelName())) {
                    getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(), columnListBean.getChildWorkTemId(), columnListBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        } else if (requestCode == 256 && resultCode == RESULT_OK) {// 栏目选择人员
            // Request 256 records the picks for this column position, then writes the joined names
            // into the column.
            ArrayList<RelatedInfo> selectedList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            selectedListMap.put(mColumnContentAddPosition, selectedList);
            refreshColumnList(selectedList);
        } else if (requestCode == 71 && resultCode == RESULT_OK) {
            // Request 71 returns files from the system file picker. The upload, local and remote
            // paths all start as the absolute path. If reading the size fails, the size is left
            // unset but the file is still added.
            ArrayList<EssFile> mSelectImages = data.getParcelableArrayListExtra("extra_result_selection");
            List<AttachmentBean> list = new ArrayList<>();
            for (EssFile image : mSelectImages) {
                String path = image.getAbsolutePath();


                AttachmentBean bean = new AttachmentBean();
                bean.setUploadFilePath(path);
                bean.setLocalPath(path);
                bean.setFilePath(path);
                bean.setCustomFileType(
                        ImageUtils.isImage(path) ?
                                1 : 0);

                try {
                    bean.setFileSize(FileUtils.getFileSizeFromPath(path) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bean.setDisplayName(ImageUtils.getFileName(path));
                bean.setUserId(Preferences.getUserID());
                list.add(bean);
            }
            addAttachmentBeanList(list, false);
        } else if (requestCode == 72) {
            // Request 72 returns the work chosen for a pre-template. Its columns are filled from
            // the returned list, its attachments go to mPreFilesListAdapter, and the statistics
            // fields are refreshed from the same intent.
            if (mPreInfoNameMap == null) {
                mPreInfoNameMap = new HashMap<>();
            }
            if (mPreAttMap == null) {
                mPreAttMap = new HashMap<>();
            }
            List<String> keys = new ArrayList<>();
            List<GetRelatedColumnList.RelatedColumnListBean> relateColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
            GetRelatedColumnList getRelatedColumnList = (GetRelatedColumnList) data.getSerializableExtra("data");

            String workTemplateId = data.getStringExtra("workTemplateId");
            String preBaseInfoId = data.getStringExtra("preBaseInfoId");
            String selectTaskTitle = data.getStringExtra("selectTaskTitle");

            setStatisticsAndUI(data);

            // vertColumnPos advances only for non-explain columns, so returned values line up with
            // fillable columns. Example: columns text, explain, number with returned values c1, c2
            // set text to c1, leave explain unchanged and set number to c2.
            int vertColumnPos = 0;
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(i);
                if (workTemplateId.equals(columnListBean.getTemId())) {

                    // An empty result marks the pre-template's columns with show flag "1" and
                    // restores their default values; a non-empty result sets flag "0".
                    if (relateColumnList.size() == 0) {
                        columnListBean.setPreShowFlag("1");
                    } else {
                        columnListBean.setPreShowFlag("0");
                    }

                    if (!RelatedColumnListBean.isExplainColumn(columnListBean)) {
                        // 如果是空的，那么就给默认值
                        if (relateColumnList.size() == 0) {
                            columnListBean.setContent(TextUtils.isEmpty(columnListBean.getDefaultValue()) ? "" : columnListBean.getDefaultValue());
                        } else {
                            columnListBean.setContent(relateColumnList.get(vertColumnPos).getContent());
                            vertColumnPos++;
                        }
                    }

                    columnListBean.setPreBasicInformationId(preBaseInfoId);
                    columnListBean.setPreTaskTitle(selectTaskTitle);
                }
            }

            // keys collects each distinct pre-template id in list order for the attachment
            // adapter.
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                String workTId = mRelatedColumnListBeanList.get(i).getTemId();
                if (!TextUtils.isEmpty(workTId) && !keys.contains(workTId)){
                    keys.add(workTId);
                }
            }
            // A suffix and an image flag are derived from each returned file path. The first
            // file's info name labels the group.
            if (getRelatedColumnList != null && getRelatedColumnList.getAttList() != null && getRelatedColumnList.getAttList().size() > 0) {
                List<AttachmentBean> fileList = getRelatedColumnList.getAttList();
                for (AttachmentBean bean : fileList) {
                    bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                }
                for (int i = 0; i < fileList.size(); i++) {
                    String extName = FileUtil.getExtensionName(fileList.get(i).getFilePath());
                    if (ImageUtils.isImage(extName)) {
                        fileList.get(i).setCustomFileType(1);
                    } else {
                        fileList.get(i).setCustomFileType(0);
                    }
                }
                mPreInfoNameMap.put(workTemplateId, fileList.get(0).getInfoName());
                mPreAttMap.put(workTemplateId, fileList);

                if (keys.size() > 0) {
                    mPreFilesRv.setVisibility(View.VISIBLE);
                } else {
                    mPreFilesRv.setVisibility(View.GONE);
                }
            } else {
                // A pre-template with no attachments loses its group key and both map entries.
                keys.remove(workTemplateId);
                mPreInfoNameMap.remove(workTemplateId);
                mPreAttMap.remove(workTemplateId);
            }

            mPreFilesListAdapter.setData(keys, mPreInfoNameMap, mPreAttMap);
            mApprovalColumnAdapter.setNewData(mRelatedColumnListBeanList);
            // Formulas run after the RecyclerView has laid out the new data.
            mApprovalTemplateRv.post(new Runnable() {
                @Override
                public void run() {
                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                }
            });
        } else if (requestCode == 87) {// 新增发票附件
            // Request 87 returns receipt attachments for the pending child column.
            // formatDeletedFilesVer first clears receipts and amount columns for deleted versions,
            // and its result decides whether amounts are recounted.
            ArrayList<AttachmentBean> receiptAttachmentList = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
            ArrayList<String> delVerNameList = (ArrayList<String>) data.getSerializableExtra("delVerNameList");

            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            addAttachmentBeanList(receiptAttachmentList, formatDeletedFilesVer(mApprovalColumnAdapter.getData(), receiptAttachmentList, delVerNameList, workTemId, groupId, true), (delVerNameList != null && delVerNameList.size() != 0) ? delVerNameList : new ArrayList<>());
        } else if (requestCode == 89) {// 增量数据
            // Request 89 only refreshes the statistics selection.
            if (data == null) {
                return;
            }
            setStatisticsAndUI(data);
        } else if (requestCode == 96) {// 核对选择
            // Request 96 returns the rows the user checked on the same-terms page, as
            // autoFillColumns: rows separated by ";" and values by ",", in mMatchingLabelIdsList
            // order. Child groups are then added or removed so the form matches those rows.
            if (data == null) {
                return;
            }
            if (!data.hasExtra("autoFillColumns") || !data.hasExtra("childWorkTemplateId")) {
                return;
            }
            List<String> autoFillList = new ArrayList<>();// 选中的自动关联栏目
            String autoFillColumns = data.getStringExtra("autoFillColumns");
            String childWorkTemplateId = data.getStringExtra("childWorkTemplateId");
            if (TextUtils.isEmpty(autoFillColumns) || TextUtils.isEmpty(childWorkTemplateId)) {
                return;
            }
            Collections.addAll(autoFillList, autoFillColumns.split(";"));

            if (mMatchingLabelIdsList == null || mMatchingLabelIdsList.size() == 0) {// 判断 是否存在需要匹配的标签
                return;
            }

            // Rebuilds each existing group's row string from the contents of its matching columns.
            // A row closes when the last matching label id is reached. Example: ids L1, L2 and a
            // group holding a and b give "a,b".
            List<MatchingColumnBean> matchingColumnBeenList = new ArrayList<>();// 当前已经填充的所有子表数据内容
            List<String> tempMatchingList = new ArrayList<>();
            MatchingColumnBean matchingColumnBean = new MatchingColumnBean();
            for (int groupPosition = 0; groupPosition < mApprovalColumnAdapter.getData().size(); groupPosition++) {// 遍历多表栏目，提取字段信息
                RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(groupPosition);
                if ("child".equals(columnListBean.getColumnType()) && mMatchingLabelIdsList.contains(columnListBean.getLabelId())) {
                    if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(columnListBean.getLabelId())) {
                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + columnListBean.getContent());
                        matchingColumnBean.setWorkTemId(columnListBean.getChildWorkTemId());
                        matchingColumnBean.setGroupId(columnListBean.getChildGroupId());
                        matchingColumnBeenList.add(matchingColumnBean);
                        matchingColumnBean = new MatchingColumnBean();
                    } else {
                        matchingColumnBean.setDataStr(matchingColumnBean.getDataStr() + columnListBean.getContent() + ",");
                    }
                }
            }

            List<String> removeWorkId = new ArrayList<>();
            List<String> removeGroupId = new ArrayList<>();

            // 之前没有选择过核对单项
            if (matchingColumnBeenList.size() == 0) {
                // With no earlier rows, one child group is added per checked row. split with limit
                // -1 keeps trailing empty values, so "a," yields "a" and "" for two label ids.
                for (int i = 0; i < autoFillList.size(); i++) {
                    String[] autoFillString = autoFillList.get(i).split(",", -1);
                    List<String> temp = new ArrayList<>();
                    Collections.addAll(temp, autoFillString);

                    HashMap<String, String> map = new HashMap<>();

                    for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                        map.put(mMatchingLabelIdsList.get(j), temp.get(j));
                    }

                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
                }
                return;
            }


            // 之前选择过核对单项的时候
            for (int i = 0; i < matchingColumnBeenList.size(); i++) {// 已填充核对项存在，但是本次不需要
                // Existing groups whose row string is not among the checked rows are collected for
                // removal.
                String str = matchingColumnBeenList.get(i).getDataStr();
                boolean matchingError = true;
                for (int j = 0; j < autoFillList.size(); j++) {
                    if (str.equals(autoFillList.get(j))) {
                        matchingError = false;
                    }
                }
                if (matchingError) {
                    removeWorkId.add(matchingColumnBeenList.get(i).getWorkTemId());
                    removeGroupId.add(matchingColumnBeenList.get(i).getGroupId());
                }
            }

            // 删除部分
            if (removeGroupId.size() > 0) {
                // Groups are removed in reverse order of collection.
                for (int i = removeWorkId.size() - 1; i > -1; i--) {
                    mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), removeWorkId.get(i), removeGroupId.get(i));
                }
            }

            // 遍历本次新选中的栏目
            String[] resultString = mIntentMatchingResult.split(";");
            // Rows already present when the page was opened are in mIntentMatchingResult; only
            // checked rows not found there are added.
            List<String> sourceList = new ArrayList<>();
            Collections.addAll(sourceList, resultString);
            List<String> insertStrList = new ArrayList<>();
            for (int i = autoFillList.size() - 1; i > -1; i--) {
                boolean matchingError = true;
                for (int j = 0; j < sourceList.size(); j++) {
                    if (autoFillList.get(i).equals(sourceList.get(j))) {
                        matchingError = false;
                    }
                }

                if (matchingError) {
                    insertStrList.add(autoFillList.get(i));
                }
            }

            for (int i = 0; i < insertStrList.size(); i++) {
                String[] resultString2 = insertStrList.get(i).split(",",-1);
                List<String> sourceList2 = new ArrayList<>();
                Collections.addAll(sourceList2, resultString2);
                HashMap<String, String> map = new HashMap<>();
                for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                    map.put(mMatchingLabelIdsList.get(j), sourceList2.get(j));
                }

                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
            }

            // Expansion waits for layout so the new child rows exist first.
            mApprovalTemplateRv.post(new Runnable() {
                @Override
                public void run() {
                    mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                }
            });
        } else if (requestCode == 98) {
            // Request 98 returns the people picked for one batch in the preset approver dialog.
            // For batch "1" they also become the main approver list.
            ArrayList<RelatedInfo> temp = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
            String tempNum = data.getStringExtra("batchNumber");
            if ("1".equals(tempNum)) {
                mApprovalList = temp;
                mApprovalAdapter.replaceAll(mApprovalList);
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
            }
            String preTemplateNodeId = "";

            // 移除相同批次的审批人
            int batchNumberPosition = 0;
            // Walking backwards removes that batch's people without shifting its title row, whose
            // index and node id are kept. Example: T1, a, T2, b with picks x, y for batch 2
            // removes b, remembers index 2, and gives T1, a, T2, x, y. If no title matches,
            // batchNumberPosition stays 0 and the picks go in at index 1.
            for (int i = mAllApprovalUserList.size() - 1; i >= 0; i--) {
                RelatedInfo related = mAllApprovalUserList.get(i);
                String presentNum = mAllApprovalUserList.get(i).getBatchNumber();
                if (tempNum.equals(presentNum) && !related.isJustBatchTitle()) {
                    mAllApprovalUserList.remove(i);
                }
                else if (tempNum.equals(presentNum) && related.isJustBatchTitle()) {
                    preTemplateNodeId = related.getWorkTemplateNodeId();
                    batchNumberPosition = i;
                }
            }

            // Picks take the batch's node id and number and the "newPerson" type, which
            // confirmApprovalPerson sends.
            for (int i = 0; i < temp.size(); i++) {
                RelatedInfo relatedInfo = temp.get(i);
                relatedInfo.setWorkTemplateNodeId(preTemplateNodeId);
                relatedInfo.setBatchNum(tempNum);
                relatedInfo.setBatchNumber(tempNum);
                relatedInfo.setType("newPerson");
            }

            mAllApprovalUserList.addAll(batchNumberPosition + 1, temp);
            mApprovalAllMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the statistics selection from a result intent. An empty parent template id clears
     * every statistics field and hides the row; otherwise the row shows the names and the source
     * attachments are fetched.
     */
    private void setStatisticsAndUI(Intent data) {
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");

        if (TextUtils.isEmpty(mStatisticsParentWorkTemplateId)) {
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        } else {
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            //根据统计流程创建一个新的流程时，回显统计附件
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }

    }

    /**
     * Acts on the columns of one child group. Number columns (label type "2") whose label name is
     * in deletedFiles are cleared and made editable. The attachment column's receipt list is
     * emptied so the caller's add replaces it. Returns false when that list held exactly as many
     * receipts as pzAttachment, which makes addAttachmentBeanList skip the amount recount.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> mFormatColumnBankName, ArrayList<AttachmentBean> pzAttachment,
                                          ArrayList<String> deletedFiles, String childWorkTemId, String childGroupId, boolean uploadFlag) {
        for (int i = 0; i < mFormatColumnBankName.size(); i++) {
            RelatedColumnListBean rb5 = mFormatColumnBankName.get(i);
            if (childWorkTemId.equals(rb5.getChildWorkTemId()) && childGroupId.equals(rb5.getChildGroupId())) {
                if ("2".equals(rb5.getLabelType())) {
                    if (rb5.getLabelName() != null && deletedFiles != null) {
                        if (deletedFiles.contains((rb5.getLabelName()))) {
                            rb5.setContent("");
                            rb5.setReceiptColumnEditable(true);
                            rb5.setReadonlyFlag("0");
                        }
                    }
                }
                if ("1010".equals(rb5.getLabelType())) {
                    if (rb5.getChildReceiptAttachmentList() != null
                            && rb5.getChildReceiptAttachmentList().size() > 0) {
                        // Example: the group held 2 receipts and 2 came back, so uploadFlag
                        // becomes false. With 2 held and 3 returned, it stays true.
                        if (rb5.getChildReceiptAttachmentList().size() == pzAttachment.size()) {
                            uploadFlag = false;
                        }
                        rb5.getChildReceiptAttachmentList().clear();
                    }

                }
            }
        }
        return uploadFlag;
    }

    private void formatColumnReceiptAmount(List<String> deletedFiles, String childWorkTemId, String childGroupId) {
        HashMap<String, String> labelMap = new HashMap<>();//版本名 -> 金额合计
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean lb = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(lb.getColumnType())) {
                if (childWorkTemId.equals(lb.getChildWorkTemId()) && childGroupId.equals(lb.getChildGroupId())) {
                    if ("1010".equals(lb.getLabelType())) {
                        List<? extends AttachmentBean> cAttachments = lb.getChildReceiptAttachmentList();
                        for (int j = 0; j < cAttachments.size(); j++) {
                            AttachmentBean files = cAttachments.get(j);
                            String labelName = files.getFileVersionName();
                            String amount = files.getAmount();
                            if (!TextUtils.isEmpty(labelName)) {
                                if (labelMap.get(labelName) == null) {
                                    labelMap.put(labelName, amount);
                                } else {
                                    labelMap.put(labelName, ComputeUtil.addString(amount, labelMap.get(labelName), 2));
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean lb = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(lb.getColumnType())) {
                if (childWorkTemId.equals(lb.getChildWorkTemId()) && childGroupId.equals(lb.getChildGroupId())) {
                    boolean isEffectiveLabelType = true;
                    if (!TextUtils.isEmpty(lb.getLabelType())) {
                        switch (lb.getLabelType()) {
                            case "1":
                            case "2":
                                isEffectiveLabelType = true;
                                break;
                            case "4":
                                // textarea columns count whatever their textarea type
                                isEffectiveLabelType = true;
                                break;
                            default:
                                isEffectiveLabelType = false;
                                break;
                        }
                    } else {
                        isEffectiveLabelType = false;
                    }
                    //金额列才处理
                    if (!TextUtils.isEmpty(lb.getLabelName()) && (labelMap.containsKey(lb.getLabelName()) || deletedFiles.contains(lb.getLabelName()))
                            && isEffectiveLabelType) {
                        if (deletedFiles.contains(lb.getLabelName())) {
                            lb.setContent("");
                        } else {
                            lb.setContent(labelMap.get(lb.getLabelName()));
                        }
                        mFormatColumnReceiptColumnList.add(lb);
                        mFormatColumnReceiptColumnPosList.add(i);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole form from a template: the approver and copy lists, the column list, a new
     * ApprovalColumnAdapter and the enclosure groups. It runs again whenever weather or a template
     * arrives, so every step here must tolerate repeated calls.
     */
    private void setApprovalColumn(ApprovalTemplateList mTemplateBean) {
        // Approvers come only from batch "1" entries. Their parName and parId are filled from the
        // company name and user id, which the copy-list join reads.
        mApprovalList.clear();
        mCcList.clear();
        if (mTemplateBean != null
                && mTemplateBean.getRelatedInfoVoList() != null) {
            for (RelatedInfo related : mTemplateBean.getRelatedInfoVoList()) {
                if (related.getBatchNum() != null &&
                        related.getBatchNum().equals("1")) {
                    related.setParName(related.getCompanyName());
                    related.setParId(related.getUserId());
                    mApprovalList.add(related);
                }
            }
        }

        // With finalCc "1" the template's copy people are discarded.
        if (mTemplateBean != null && "1".equals(mTemplateBean.getFinalCc())) {
            mTemplateBean.setRelatedCCPeopleList(new ArrayList<>());
        }

        if (mTemplateBean != null
                && mTemplateBean.getRelatedCCPeopleList() != null) {
            for (RelatedInfo related : mTemplateBean.getRelatedCCPeopleList()) {
                if (related.isSelect()) {
                    related.setParName(related.getCompanyName());
                    related.setParId(related.getUserId());
                    mCcList.add(related);
                }
            }
        }
        // Both lists restart collapsed.
        mApprovalAdapter.replaceAll(mApprovalList);
        mCcAdapter.replaceAll(mCcList);
        setLineVisible(mCcListViewLine, 0);
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        // The prompt text is hidden now that the template supplies approvers.
        mSelectApprovalTv.setVisibility(View.INVISIBLE);

        //处理mRelatedColumnListBeanList数据
        if (mTemplateBean != null) {
            formatColumnList(mTemplateBean);
        }
        // The free content box is hidden; a template form is filled through its columns.
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);

        // A new adapter is built on every call, carrying the current weather.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        //模板表单统计
        mApprovalColumnAdapter.setOnCalculateNumberListener((mRelatedColumnListBean, sum) -> {
            if ("合计".equals(mRelatedColumnListBean.getLabelName())) {
                this.total = sum;
                refreshRefund();
            }
        });
        mApprovalColumnAdapter.setLimitFlag(limitFlag);
        mApprovalColumnAdapter.setWorkTemplateTitle(workTemplateTitle);

        // For templates whose title contains the leave marker, each column whose name contains the
        // year-to-date marker receives leaveTime.
        if (workTemplateTitle != null && workTemplateTitle.contains("请假申请")) {
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                RelatedColumnListBean relatedBean = mRelatedColumnListBeanList.get(i);
                String columnName = relatedBean.getLabelName();
                if (columnName != null) {
                    if (columnName.contains("本年已请假")) {
                        if (leaveTime == null) {
                            leaveTime = "";
                        }
                        relatedBean.setContent(leaveTime);
                        mApprovalColumnAdapter.refreshNotifyItemChanged(i);
                    }
                }
            }
        }


        // The list does not scroll by itself; the outer scroll view scrolls the whole form.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Without an item animator, the frequent single-item refreshes redraw without change
        // animations.
        mApprovalTemplateRv.setItemAnimator(null);

        // Refreshes requested by the adapter are applied 200 ms later, one position at a time.
        mApprovalColumnAdapter.setRefreshColumnListListener(positionArrayList -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < positionArrayList.size(); i++) {
                    mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                }
            }
        }, 200));

        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int itemPosition, int columnType) {
                // Remembered so the result of whichever picker opens is written to this column.
                mColumnContentAddPosition = itemPosition;
                Intent intent;
                switch (columnType) {
                    case 1002:
                    case 1003:
                    case 1007:

                        if (mApprovalColumnAdapter == null) return;
                        RelatedColumnListBean current = mApprovalColumnAdapter.getItem(itemPosition);
                        // Columns with selectPersonFlag "1" open the participant picker with the
                        // earlier picks for this position, returning as 256. Other columns open
                        // DocumentActivity for text, returning as 69.
                        if ("1".equals(current.getSelectPersonFlag())) {
                            List<RelatedInfo> selectedList = selectedListMap.get(mColumnContentAddPosition);
                            if (selectedList == null) {
                                selectedList = new ArrayList<>();
                            }
                            intent = new Intent(CreateApprovalActivity.this, SelectPartakerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectId", projectId);
                            bundle.putString("projectName", mProjectName);
                            bundle.putString("createType", "documentary");
                            intent.putExtras(bundle);
                            intent.putExtra("List", (Serializable) selectedList);
                            intent.putExtra("ccList", new ArrayList<RelatedInfo>());
                            startActivityForResult(intent, 256);
                        } else {
                            intent = new Intent(CreateApprovalActivity.this, DocumentActivity.class);
                            intent.putExtra("contentType", "2");
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("columnType", columnType);
                            startActivityForResult(intent, 69);
                        }

                        break;
                    // Type 1005 opens the date-time picker, which writes to the column at
                    // mColumnContentAddPosition.
                    case 1005:
                        initTimePicker();
                        break;
                    // Type 1008 queries the dictionary, then turns loan offset and the
                    // related-work card on or off for the loan yes/no column. The content checked
                    // here is the value before the asynchronous lookup returns.
                    case 1008: //查询字典
                        getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), itemPosition);
                        String labelName = mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName();
                        String content = mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent();
                        if (labelName != null && labelName.equals("是否冲借款")) {
                            if (content != null && content.equals("是")) {
                                isLoanOn = true;
                                rlAboutWorkRoot.setVisibility(View.VISIBLE);
                            } else {
                                isLoanOn = false;
                                rlAboutWorkRoot.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Opens the pre-template work list with the whole column list and the pre-template id; the
        // result comes back as 72.
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int itemPosition, String testing) {
                Intent intent = new Intent(CreateApprovalActivity.this, WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId", mRelatedColumnListBeanList.get(itemPosition).getPreBasicInformationId());
                intent.putExtra("workTemplateId", testing);
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnListBeanList);
                startActivityForResult(intent, 72);
            }
        });
        mApprovalColumnAdapter.setContextActivity(CreateApprovalActivity.this);
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);


        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalColumnAdapter.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        // Project-name columns first try local suggestions. If any match, the popup is shown and
        // no dictionary lookup is queued.
        mApprovalColumnAdapter
                .setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
                    @Override
                    public void onSearchColumnDictionaryListener(String labelName, String labelContent, String childWorkTemId,
                                                                 String childGroupId, int itemPosition, EditText editText) {

                        sColumnName = labelName;
                        sColumnContent = labelContent;
                        sChildWorkTemId = childWorkTemId;
                        sChildGroupId = childGroupId;
                        sPosition = itemPosition;
                        if (projectTipsWindow != null) {
                            if (projectTipsWindow.isShowing()) {
                                projectTipsWindow.dismiss();
                            }
                        }
                        if (labelName.equals("项目名称") || labelName.equals("主项目名称")) {
                            View focusView = CreateApprovalActivity.this.getWindow().getDecorView().findFocus();
                            List autoList = matchProjectName(labelContent);
                            if (!EmptyUtils.isNullOrEmpty(autoList)) {
                                showSpinnerPopWindow(focusView, autoList);
                                return;
                            }
                        }
                        // Debounce: at most one query is queued per 500 ms. It uses the latest
                        // column's name, content, template id, group id and position, all stored in
                        // the fields.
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

        // When the template defines enclosure groups, all current main attachments are discarded,
        // and the group ids and names are reset from the template.
        if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
            List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> mWorkTemplateEnclosureGroupList = mApprovalTemplate.getWorkTemplateEnclosureGroupList();
            mFileIdsList = new ArrayList<>();
            mFileNamesMap = new HashMap<>();
            mFileNamesDataMap = new HashMap<>();
            attachmentBeen.clear();
            for (int i = 0; i < mWorkTemplateEnclosureGroupList.size(); i++) {
                mFileIdsList.add(mWorkTemplateEnclosureGroupList.get(i).getIdX());
                mFileNamesMap.put(mWorkTemplateEnclosureGroupList.get(i).getIdX(), mWorkTemplateEnclosureGroupList.get(i).getEnclosureGroupName());
                mFileNamesDataMap.put(mWorkTemplateEnclosureGroupList.get(i).getIdX(), mWorkTemplateEnclosureGroupList.get(i).getEnclosureGroupName());
            }
            if (mFileIdsList.size() > 0) {
                mFilesRv.setTopRlVis(true);
            } else {
                mFilesRv.setTopRlVis(false);
            }
            mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        }

        // Repeats the list setup after the adapter is built, so the arrows match the final list
        // sizes.
        if (mApprovalList.size() > 9) {
            sh_approval_lv.setVisibility(View.VISIBLE);
        } else {
            sh_approval_lv.setVisibility(View.GONE);
        }
        resetApprovalArrowView();
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

        refreshAttachmentLayoutVis();
    }
    /**
     * 拼装列表数据
     */
    private void formatColumnList(ApprovalTemplateList approvalTemplate) {
        // 格式化审批人与抄送人
        ColumnUtils.formatColumnSenderAndReceivers(approvalTemplate);

        // Order of the flat list: pre-template columns, an optional weather row, main columns,
        // then one title row per child template. Child columns themselves are not added here;
        // their clones go to mChildModelSaveMap.
        mRelatedColumnListBeanList = new ArrayList<RelatedColumnListBean>();

        // 引用模板列表
        if (approvalTemplate.getPreWorkTemplateList() != null
                && approvalTemplate.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = approvalTemplate
                    .getPreWorkTemplateList();
            // Each pre-template uses its related columns, or its custom columns when it has none.
            // Every column is tagged "pre" with its template id and show flag "1", and the last
            // one gets the bottom marker.
            for (int k = 0; k < preWorkTemplateList.size(); k++) {
                ArrayList<RelatedColumnListBean> preWorkTemList = new ArrayList<RelatedColumnListBean>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList
                        .get(k);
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
                // Set even when a pre-template had no columns.
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(preWorkTemList);
            }
        } else {
            hasPreTem = false;
        }
        // 天气栏目
        boolean isUseTlq = false;
        // A weather placeholder with sample id "1" is added when the template has sample columns.
        // Submission and the empty check later skip it.
        if (mApprovalTemplate.getSampleColumnList() != null
                && mApprovalTemplate.getSampleColumnList().size() > 0) {
            if (approvalTemplate.getSampleColumnList() != null) {
                // 天气选项
                RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                relatedColumnListBean.setTitle("天气");
                relatedColumnListBean.setSampleColumnId("1");
                mRelatedColumnListBeanList.add(relatedColumnListBean);
                isUseTlq = true;
            }
        }
        if (approvalTemplate.getRelatedColumnList() != null
                && approvalTemplate.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate
                        .getRelatedColumnList().get(i);
                // Main columns keep their index as position only when no weather row comes before
                // them; otherwise their position is -1.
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
                // Only custom columns mark their last item as the bottom column.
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
                // Child titles get a running position only when neither weather nor main columns
                // exist and pre-templates do.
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
                        // Columns are tagged as child columns of group "0" before cloning, so each
                        // clone starts in the first group.
                        bean.setPosition(i);
                        bean.setTemName(childWorkTemplateBean.getTitle());
                        bean.setColumnType("child");
                        bean.setChildGroupId("0");// childgroupid从0开始
                        bean.setChildWorkTemId(childWorkTemplateBean.getId());
                    }

                    for (int i = 0; i < relatedColumnLists.size(); i++) {
                        RelatedColumnListBean bean = relatedColumnLists.get(i);
                        // Deep clones keep the saved model separate from the template's own
                        // objects. A column whose clone throws is left out of the model.
                        try {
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
                    mChildModelSaveMap.put(childWorkTemplateBean.getId(), preWorkTemList);
                }
            }
        }

        // Group numbering is handed to ApprovalColumnAdapter before visibility is set.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnListBeanList);

        formatColumnVis();
    }

    /**
     * 设置子标签类型为隐藏
     */
    private void formatColumnVis() {
        // Child titles and child columns start hidden.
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
        // A random 32-character UUID name in temp storage gives the camera a fresh output file.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Validates the form, builds every submission string, then uploads all attachments. On upload
     * success mHandler message 1 leads to submitTask. If any check fails, nothing is uploaded or
     * sent.
     */
    public void SubmitData() {
        // Every built field is reset first, so an earlier failed attempt leaves nothing behind.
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

        // Revenue templates need a work progress beyond the first option, index 0.
        if (isRevenue && revenueIndex == 0) {
            setToastText("工作进度为必填项!");
            return;
        }
        if (isApprovalTemplate) {

            // Column types 1 and 2, and type 4 with textarea type 1, are limited to 500
            // characters.
            for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                if ("1".equals(bean.getLabelType()) || "2".equals(bean.getLabelType()) || ("4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType()))) {
                    if ((bean.getContent() == null ? "" : bean.getContent()).length() > 500) {
                        ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                        return;
                    }
                }
            }
            // 拼装审批人与抄送人
            for (RelatedInfo info : mApprovalList) {
                // Only approvers whose delFlag is set and not "1" contribute node ids. A
                // single-node template repeats that node's id once per approver: three approvers
                // on node N give "N,N,N".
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
            // Columns are split four ways. Pre columns go into five parallel lists and child rows
            // are skipped. Custom non-explain columns become JSON objects, and the remaining core
            // columns, except weather, become titles and contents.
            for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                if ("pre".equals(bean.getColumnType())) {// 前置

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

                    if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean) && !"childTitle".equals(bean.getColumnType())) {// 不是说明自定义标签

                        tem_map.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                        tem_map.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                        tem_map.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                        tem_map.put("labelValue", bean.getContent() == null ? "" : bean.getContent());

                        // Each JSONObject copies the map's current entries, so reusing tem_map
                        // does not change earlier objects.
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

            // Wraps the objects as a JSON array: two objects give "[{..},{..}]".
            if (customTemplateInfoList.size() > 0) {// 拼接自定义标签
                customTemplateInfos = customTemplateInfos + "[";
                for (String cust_info : customTemplateInfoList) {
                    customTemplateInfos = customTemplateInfos + cust_info + ",";
                }
                customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                customTemplateInfos = customTemplateInfos + "]";
            }


            if (preShowFlagList.size() > 0) {
                preShowFlags = JSONArray.toJSONString(preShowFlagList);
            }

            // The pre lists grow together, so the title list's size also decides whether the info
            // ids are sent.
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
        // At least one approver is required. Only entries with delFlag "0" are joined, ids by
        // userId and names as company_user. Example: users u1 and u2 give "u1;u2".
        if (mApprovalList.size() > 0) {
            for (RelatedInfo info : mApprovalList) {
                if (info.getDelFlag().equals("0")) {
                    parId = parId + info.getUserId() + ";";
                    parName = parName + info.getCompanyName() + "_" + info.getUserName() + ";";
                }
            }
            if (!parId.equals("")) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
            }
            // Copy recipients are joined from parId and parName instead of userId and companyName.
            if (mCcList.size() > 0) {
                for (RelatedInfo info : mCcList) {
                    if (info.getDelFlag().equals("0")) {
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
                // Parent labels, whose isHaveSon is set and not "false", are left out; the last
                // ";" is then cut.
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> value = entry.getValue();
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
            // The size before child files are appended lets mHandler and onFailure find the
            // appended part.
            if (attachmentBeen != null) {
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            // 子表单文件
            if (mApprovalColumnAdapter != null) {
                // Appends each child attachment column's files, so one upload covers them all.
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

            // During progress, the static dialog is replaced by a counter dialog. Success
            // dismisses it and posts message 1.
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
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + completed + "张/总" + total + "张");
                }

                @Override
                public void onFailure(List<AttachmentBean> arrayList, String msg) {
                    // On failure the appended child files are cut off again, so a retry does not
                    // append them a second time.
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                    if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        attachmentBeen.subList(mAttachmentBeanSizeSave, attachmentBeen.size()).clear();
                    }
                    setToastText(msg);
                }

            });

            cancelProgressDialog();
        } else {
            Toast.makeText(this, "请选择审批人!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the built form to the create endpoint as infoType "3". It must follow SubmitData and
     * the upload, which leave the joined strings, the column lists and the uploaded attachments in
     * the fields.
     */
    private void submitTask(){
        // A batch title counts as empty when it is last, or when the next entry has a different
        // batch number, e.g. a title of batch "2" followed by an entry of batch "3".
        boolean isMainApprovalUserNull = false;
        //判断未知审批人是否选择人
        for (int i = 0 ; i < mAllApprovalUserList.size() ; i++) {
            // Publishing is blocked while any preset batch still shows only its title row.
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
            if (relatedInfo.isJustBatchTitle()) {
                if (i == mAllApprovalUserList.size()-1
                        || !relatedInfo.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())){
                    isMainApprovalUserNull = true;
                }
            }
        }

        if (isMainApprovalUserNull){
            ToastUtils.showToast(this,"请添加所有未知审批人");
            return;
        }
        // The last character of mDelImgIds is cut when the string is not empty.
        if (!TextUtils.isEmpty(mDelImgIds)){
            mDelImgIds = mDelImgIds.substring(0,mDelImgIds.length()-1);
        }
        String createFlag = "0";

        HttpParams httpParams = new HttpParams();
        httpParams.put("draftId", "");
        httpParams.put("projectId", projectId);
        httpParams.put("title", et_ct_title.getText().toString());
        httpParams.put("subTitle", mSubTitle);
        httpParams.put("parId", parId);
        httpParams.put("parName", parName);
        httpParams.put("task_endTime", task_endTime);
        httpParams.put("ccId", ccId);
        httpParams.put("ccName", ccName);
        // loanInfoIds is sent only with loan offset on, and patternType only for revenue
        // templates.
        if (isLoanOn){
            httpParams.put("loanInfoIds", selectIds);
        }
        if (isRevenue){
            httpParams.put("patternType", revenueIndex);
        }
        httpParams.put("infoType", "3");
        httpParams.put("originFlag", "0");
        httpParams.put("originId", "");
        httpParams.put("originName", "");
        httpParams.put("content", ev_ct_nr_c.getText().toString());
        httpParams.put("positionId", positionId);
        httpParams.put("labelId", labelId);
        httpParams.put("createFlag", createFlag);
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("isFile", "0");
        // attachmentBos holds only the main attachments here, because mHandler trimmed the child
        // files for templates.
        String attachmentJsonString = AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen);
        httpParams.put("attachmentBos", attachmentJsonString);
        if (!TextUtils.isEmpty(mKeyId)) {
            httpParams.put("flowChartNodeId", mKeyId);
        }
        // Template-only fields. The sample columns, the pre columns and the child groups are added
        // only when present.
        if (isApprovalTemplate) {
            httpParams.put("workTemplateId", mApprovalTemplate.getId());
            httpParams.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            httpParams.put("columnContents", JSONArray.toJSONString(mColumnContents));
            httpParams.put("workTemplateNodeId", workTemplateNodeId);
            httpParams.put("workTemplateTitle", mApprovalTemplate.getTitle());
            httpParams.put("customTemplateInfos", customTemplateInfos);

            if ( mApprovalTemplate.getSampleColumnList() != null&&mApprovalTemplate.getSampleColumnList().size()>0 ) {
                httpParams.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                httpParams.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }

            if (hasPreTem){
                httpParams.put("preColumnTitles", preColumnTitles);
                httpParams.put("preColumnIds", preColumnIds);
                httpParams.put("preColumnContents", preColumnContents);
                httpParams.put("preBasicInfoIds", preBasicInfoIds);
                httpParams.put("preShowFlags", preShowFlags);
            }
            // Child group data is serialised from the column list and sent as groupChildFields.
            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            if (!TextUtils.isEmpty(mChildColumnInfo)){
                httpParams.put("groupChildFields", mChildColumnInfo);
            }
        }
        if (!TextUtils.isEmpty(mCostPlanId)){
            httpParams.put("costPlanId", mCostPlanId);
        }

        if ("storeIn".equals(mIntentType)) {
            httpParams.put("instoreId", mStoreInId);
        }
        // The statistics fields and tempRandomInfoId are sent on every publish, empty when unused.
        httpParams.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        httpParams.put("statisticsTypes", mStatisticsTypes);
        httpParams.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        httpParams.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        httpParams.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        httpParams.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        httpParams.put("attRelatedAttIds", mStatisticsAttachmentIds);
        httpParams.put("tempRandomInfoId", mRandomCode);

        // Detaching the listener blocks a second tap while the request runs; it is re-attached
        // in the delayed success runnable, or at once when the publish is refused or fails.
        btn_create_task_confirm_publish.setOnClickListener(null);
        PostRequest<CommonResponse<TaskInfo>> request = OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this);
        request.params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
            @Override
            public void onSuccess(final Response<CommonResponse<TaskInfo>> response) {
                // "INVALID" shows the session dialog. "SUCCESS" with data waits 200 ms, sends a
                // chat notification with the returned id, sets RESULT_OK and finishes.
                if (response != null) {
                    String status = response.body().status;
                    if("INVALID".equals(status)){
                        InvalidUtil util = new InvalidUtil(CreateApprovalActivity.this);
                        util.showDialog();
                    }else if ("SUCCESS".equals(status)){
                        if (response.body().data!=null) {
                            new android.os.Handler().postDelayed(new Runnable() {
                                public void run() {
                                    btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                                    PushManager.getInstance().sendTextMessage(CreateApprovalActivity.this, "发布审批", response.body().data.getYunxinId()
                                            , "3", projectId, mProjectName, et_ct_title.getText().toString(), "", true);
                                    setResult(RESULT_OK);
                                    CreateApprovalActivity.this.cancelProgressDialog();
                                    Toast.makeText(CreateApprovalActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, 200);
                        } else {
                            // Success without data only re-enables the button.
                            btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                        }

                    } else {
                        btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
                        setToastText(response.body().message);
                    }
                }

            }

            @Override
            public void onError(Response<CommonResponse<TaskInfo>> response) {
                super.onError(response);
                btn_create_task_confirm_publish.setOnClickListener(CreateApprovalActivity.this);
            }

            @Override
            public void onFinish() {
                // Both progress dialogs are closed whatever the outcome.
                super.onFinish();
                CreateApprovalActivity.this.cancelProgressDialog();
                            if(progressDialogOss!=null) {
                                if (progressDialogOss.isShowing()) {
                                    progressDialogOss.dismiss();
                                }
                            }
            }
        });
    }

    /**
     * Draft version of SubmitData. It builds the same fields, but approvers are optional and
     * number columns holding only "-" or "." are refused. Upload success sends message 2, which
     * leads to submitDraft.
     */
    public void SubmitCGData() {
        workTemplateNodeId = "";
        parId = "";
        parName = "";
        ccId="";
        ccName = "";
        positionId = "";
        labelId="";
        preColumnTitles = "";
        preColumnContents = "";
        preColumnIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        customTemplateInfos = "";
        mChildColumnInfo = "";

        // A title made of a single space is refused like an empty one.
        if (!" ".equals(et_ct_title.getText().toString()) && et_ct_title.getText().length() > 0){
            if (et_ct_title.getText().length() <= 0){

            } else {
                if (isRevenue&&revenueIndex==0){
                    setToastText("工作进度为必填项!");
                    return;
                }

                //审批人
                List<RelatedInfo> approvalList = mApprovalList;
                if (approvalList.size() > 0) {
                    for(RelatedInfo approval:approvalList){
                        String delFlag = approval.getDelFlag();
                        // Only approvers with delFlag "0" count, as in SubmitData.
                        if (delFlag.equals("0")) {
                            String mAppId = approval.getUserId();
                            String mAppName = approval.getCompanyName() + "_" + approval.getUserName();
                            parId += mAppId + ";";
                            parName += mAppName + ";";
                        }
                    }
                }
                if (!TextUtils.isEmpty(parId)){
                    parId = parId.substring(0,parId.length()-1);
                    parName = parName.substring(0,parName.length()-1);
                }
                //抄送人
                List<RelatedInfo> ccList = mCcList;
                if (ccList.size() > 0) {
                    for (RelatedInfo cc:ccList) {
                        String delFlag = cc.getDelFlag();
                        if (delFlag.equals("0")) {
                            String mCcId = cc.getParId();
                            String mCcName = cc.getParName() + "_" + cc.getUserName();
                            ccId += mCcId + ";";
                            ccName += mCcName + ";";
                        }

                    }
                }
                if (!ccId.equals("")){
                    ccId = ccId.substring(0,ccId.length()-1);
                    ccName = ccName.substring(0,ccName.length()-1);
                }


                //职位
                Map<String, Map<String, String>> tempIdMap = tempId;
                if (tempIdMap.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entryseven : tempIdMap.entrySet()) {
                        Map<String, String> mapseven = entryseven.getValue();
                        // A null or "false" isHaveSon marks a leaf label, and only leaves are
                        // joined.
                        if (mapseven.get("isHaveSon") == null || mapseven.get("isHaveSon").equals("false")) {

                            positionId += mapseven.get("id") + ";";
                        }

                    }
                    positionId = positionId.substring(0, positionId.length() - 1);


                }
                //业务标签
                Map<String, Map<String, String>> lable_tempIdMap = label_tempId;
                if (lable_tempIdMap.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> lableentryseven : lable_tempIdMap.entrySet()) {
                        Map<String, String> mapseven = lableentryseven.getValue();
                        if (mapseven.get("isHaveSon") == null || mapseven.get("isHaveSon").equals("false")) {

                            labelId += mapseven.get("id") + ";";
                        }

                    }
                    labelId = labelId.substring(0, labelId.length() - 1);
                }


                //对新增字段流程的解析
                if (isApprovalTemplate) {
                    //判断白名单字段最大字数
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        // && binds tighter than ||, so this covers type 1, type 2, or type 4 with
                        // textarea type 1, the same set SubmitData checks.
                        boolean isNotAllowColumnType = "1".equals(bean.getLabelType())
                                || "2".equals(bean.getLabelType())
                                || "4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType());


                        if (isNotAllowColumnType){ /**判断白板字段的字数内容*/
                            String columnValue = bean.getContent() == null ? "" : bean.getContent();
                            if (columnValue.length() > 500){
                                ToastUtils.showToast(this,"栏目内容不能超过500个字！");
                                return;
                            }
                        }
                        // A number column holding only "-" or "." is refused, and the message
                        // names the column.
                        if ("2".equals(bean.getLabelType())){
                            if ("-".equals(bean.getContent()) || ".".equals(bean.getContent())){
                                ToastUtils.showToast(this,bean.getLabelName() + "栏目的数字格式不正确！");
                                return;
                            }
                        }
                    }

                    //对未知人的节点选择的解析
                    for (RelatedInfo relatedInfo : mApprovalList) {
                        // Approvers with no delFlag or marked deleted are skipped, as are those
                        // without a node id.
                        if (TextUtils.isEmpty(relatedInfo.getDelFlag()) || "1".equals(relatedInfo.getDelFlag())){
                            continue;
                        }

                        if (!TextUtils.isEmpty(relatedInfo.getWorkTemplateNodeId())) {
                            if (mApprovalTemplate.getRelatedNodeList() != null && mApprovalTemplate.getRelatedNodeList().size() == 1){
                                workTemplateNodeId += mApprovalTemplate.getRelatedNodeList().get(0).getId() + ",";
                            } else {
                                workTemplateNodeId += relatedInfo.getWorkTemplateNodeId() + ",";
                            }
                        }

                    }

                    // Cuts the single trailing comma; later iterations find none.
                    if (!TextUtils.isEmpty(workTemplateNodeId)) {
                        for (RelatedInfo relatedInfo : mApprovalList) {
                            if (workTemplateNodeId.endsWith(",")) {
                                workTemplateNodeId = workTemplateNodeId.substring(0, workTemplateNodeId.length() - 1);

                            }

                        }
                    }


                    //对新增字段人的解析
                    mColumnTitles = new ArrayList<>();
                    mColumnContents = new ArrayList<>();
                    Map<String, String> customInfo = new HashMap<>();
                    ArrayList<String> customInfoList = new ArrayList<>();
                    //预置数据
                    ArrayList<String> preShowFlagList = new ArrayList<>();
                    ArrayList<String> preBasicInfoIdList = new ArrayList<>();
                    ArrayList<String> preTitleList = new ArrayList<>();
                    ArrayList<String> preColumnIdList = new ArrayList<>();
                    ArrayList<String> preColumnContentList = new ArrayList<>();
                    // The same four-way split as SubmitData, written with continue statements.
                    for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                        if ("pre".equals(bean.getColumnType())) {
                            //预置数据
                            if (RelatedColumnListBean.isCustomColumn(bean)){
                                preTitleList.add(bean.getLabelName());
                                preColumnIdList.add(bean.getLabelId());
                                preColumnContentList.add(bean.getContent());
                            } else {
                                preTitleList.add(bean.getTitle());
                                preColumnIdList.add(bean.getId());
                                preColumnContentList.add(bean.getContent());
                            }

                            preBasicInfoIdList.add(bean.getPreBasicInformationId());
                            preShowFlagList.add(bean.getPreShowFlag());
                            continue;
                        }

                        if ("child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())) {
                            continue;
                        }

                        if (RelatedColumnListBean.isCustomColumn(bean)){
                            //排除文字说明
                            if (!RelatedColumnListBean.isExplainColumn(bean)){
                                customInfo.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                                customInfo.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                                customInfo.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                                customInfo.put("labelValue", bean.getContent() == null ? "" : bean.getContent());
                                customInfoList.add(new JSONObject(customInfo).toString());
                            }

                        } else {
                            //非自定义栏目,非重复流水编号的才传输
                            if (!RelatedColumnListBean.isCustomColumn(bean) && !"1".equals(bean.getSampleColumnId())){
                                mColumnTitles.add(bean.getTitle());
                                mColumnContents.add(bean.getContent() == null ? ""  : bean.getContent());
                            }
                        }
                    }

                    //新增自定义表栏目info
                    if (customInfoList.size() > 0) {
                        customTemplateInfos += "[";
                        for (String info : customInfoList) {
                            customTemplateInfos += info + ",";
                        }

                        customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                        customTemplateInfos += "]";
                    }

                    if (preShowFlagList.size() > 0) {
                        preShowFlags = com.alibaba.fastjson.JSONArray.toJSONString(preShowFlagList);
                    }

                    if (preTitleList.size() > 0) {
                        preBasicInfoIds = com.alibaba.fastjson.JSONArray.toJSONString(preBasicInfoIdList);
                    }

                    //预置栏目
                    if (preTitleList.size() > 0) {
                        preColumnTitles = com.alibaba.fastjson.JSONArray.toJSONString(preTitleList);
                    }

                    if (preColumnIdList.size() > 0) {
                        preColumnIds = com.alibaba.fastjson.JSONArray.toJSONString(preColumnIdList);
                    }

                    if (preColumnContentList.size() > 0) {
                        preColumnContents = com.alibaba.fastjson.JSONArray.toJSONString(preColumnContentList);
                    }

                    // Only the template branch records the size and appends child files before the
                    // upload.
                    if (attachmentBeen != null){
                        mAttachmentBeanSizeSave = attachmentBeen.size();
                    }
                    if (mApprovalColumnAdapter != null) {
                        List<RelatedColumnListBean> list = mApprovalColumnAdapter.getData();
                        for (int i = 0;i < list.size();i++) {
                            if ("child".equals(list.get(i).getColumnType()) && "1010".equals(list.get(i).getLabelType())) {
                                List<AttachmentBean> attachmentBeanList = list.get(i).getChildAttachmentList();
                                if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
                                    attachmentBeen.addAll(attachmentBeanList);
                                }

                            }
                        }
                    }


                }

                progressDialogOss =  ProgressDialog.show(this, "", "数据提交中...", true);
                // The same upload flow as SubmitData, except that success posts message 2.
                new OssUtil(this).ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                    @Override
                    public void onComplete() {
                        if(progressDialogOss!=null) {
                            if (progressDialogOss.isShowing()) {
                                progressDialogOss.dismiss();
                            }
                        }
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void onProgress(int position, int total) {
                        progressDialogOss.dismiss();
                        showProgressDialog("数据上传中，第" + (position) + "张/总" + total + "张");
                    }

                    @Override
                    public void onFailure(List<AttachmentBean> failureList, String message) {
                        cancelProgressDialog();
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            progressDialogOss.dismiss();
                        }
                        // On failure the appended child files are trimmed back off.
                        if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            attachmentBeen.subList(mAttachmentBeanSizeSave, attachmentBeen.size()).clear();
                        }
                        setToastText(message);
                    }
                });
                cancelProgressDialog();
            }
        }else {
            Toast.makeText(CreateApprovalActivity.this,"标题不能为空!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the form as a draft (infoType "7") through the create endpoint. The first save stores
     * the returned id in mDraftId, so later saves update the same draft.
     */
    private void submitDraft() {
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
        params.put("infoType", "7");
        params.put("originFlag", "0");
        params.put("originId", "");
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labelId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        // The same optional fields as submitTask.
        if (isLoanOn) {
            params.put("loanInfoIds", selectIds);
        }
        if (isRevenue) {
            params.put("patternType", revenueIndex);
        }
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", workTemplateNodeId);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());

            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            params.put("customTemplateInfos", customTemplateInfos);
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }

            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnListBeanList);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }
        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }
        if ("storeIn".equals(mIntentType)) {
            params.put("instoreId", mStoreInId);
        }
        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);
        // 尚无草稿id时使用随机码
        params.put("tempRandomInfoId", "".equals(mDraftId)?mRandomCode: mDraftId);
        PostRequest<CommonResponse<SourBasicInfo>> request = OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK).tag(this);
        request.params(params).execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this,true) {

            @Override
            public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {

                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // Stores the draft id. With needFinish set, the screen returns isDraft.
                        // The draft-box hint is shown for the first four saves per mobile number
                        // and a plain message after that: stored counts 0 to 3 show the hint and
                        // increment, and counts above 3 do not.
                        SourBasicInfo rowsBean = response.body().data;
                        mDraftId = rowsBean.getId();
                        cancelProgressDialog();
                        if (needFinish) {
                            Intent intent = new Intent();
                            intent.putExtra("isDraft", true);
                            setResult(RESULT_OK, intent);
                            if (TextUtils.isEmpty(mKeyId)) {
                                if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                    setToastText("保存成功");
                                } else {
                                    Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                    setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                }
                            }
                            finish();
                        } else {
                            // Otherwise the id becomes mId, the screen finishes after 300 ms, and
                            // saveWork opens the draft editor for it.
                            if (rowsBean != null) {
                                mId = rowsBean.getId();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                                setToastText("保存成功");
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
                if (progressDialogOss != null && progressDialogOss.isShowing()) {
                    progressDialogOss.dismiss();
                }
            }
        });
    }

    /**
     * Shortcut that passes no cancelled version names.
     */
    public void addAttachmentBeanList(List<AttachmentBean> resultAttachmentList, boolean refresh) {
        addAttachmentBeanList(resultAttachmentList, refresh, new ArrayList<>());
    }

    /**
     * Routes new attachments either into the pending child column or into the main list. The
     * column path is taken when the adapter has a pending column. The pending target is cleared
     * first, so the next result goes to the main list unless a column is chosen again.
     */
    public void addAttachmentBeanList(List<AttachmentBean> resultAttachmentList, boolean refresh, List<String> canceledIds) {
        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
            String childWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String childGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean columnListBean = mApprovalColumnAdapter.getData().get(i);
                if (!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupPos.equals(columnListBean.getChildGroupId()) || !"1010".equals(columnListBean.getLabelType())) {
                    continue;
                }

                // An empty result means the pick was cancelled, so only
                // AttachmentMarkUtils.removeCancelSelectAttachment is applied to the matching
                // list.
                if (resultAttachmentList == null || resultAttachmentList.size() <= 0) {
                    //如果取消图片，则取消勾选
                    if (AttachmentMarkUtils.isReceiptAttachment()) {
                        if (columnListBean.getChildReceiptAttachmentList() != null) {
                            AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                        }
                    } else {
                        AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                    }
                } else {
                    // The first bean's billFlag picks the list. Receipts already present with an
                    // id found in the result are removed before the result is appended, so
                    // re-picked receipts are not doubled. Example: existing r1, r2 plus result r2,
                    // r3 give r1, r2, r3.
                    if ("0".equals(resultAttachmentList.get(0).getBillFlag())) {
                        columnListBean.getChildAttachmentList().addAll(resultAttachmentList);
                        AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildAttachmentList());
                    } else if ("1".equals(resultAttachmentList.get(0).getBillFlag())) {
                        List<AttachmentBean> childReceiptAttachmentList = columnListBean.getChildReceiptAttachmentList();
                        if (childReceiptAttachmentList != null) {
                            for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                AttachmentBean attachmentBean = childReceiptAttachmentList.get(j);
                                for (int k = 0; k < resultAttachmentList.size(); k++) {
                                    if (attachmentBean.getId().equals(resultAttachmentList.get(k).getId())) {
                                        childReceiptAttachmentList.remove(j);
                                    }
                                }
                            }
                        }
                        if (childReceiptAttachmentList != null) {
                            childReceiptAttachmentList.addAll(resultAttachmentList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(columnListBean.getChildReceiptAttachmentList());
                        }
                    }
                }
                // Without refresh the column redraws at once and the method returns. With refresh
                // the loop stops and the amounts are recounted below.
                if (refresh) {
                    break;
                } else {
                    //刷新数据
                    mApprovalColumnAdapter.notifyDataSetChanged();
                    return;
                }
            }
            if (refresh) {
                mFormatColumnReceiptColumnList = new ArrayList<>();
                mFormatColumnReceiptColumnPosList = new ArrayList<>();

                // ColumnUtils fills the two lists with this group's amount columns and their
                // positions. Columns that end up empty become editable; filled ones become
                // read-only (readonlyFlag "1"), keeping the sum taken from the receipts.
                ColumnUtils.formatColumnReceiptAmount(mApprovalColumnAdapter.getData(), mFormatColumnReceiptColumnList, mFormatColumnReceiptColumnPosList, canceledIds, childWorkTemId, childGroupPos);

                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {
                        RelatedColumnListBean contentChildColumnListBean = mFormatColumnReceiptColumnList.get(i);
                        int contentChildIndex = mFormatColumnReceiptColumnPosList.get(i);
                        if (TextUtils.isEmpty(contentChildColumnListBean.getContent())) {
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReadonlyFlag("0");
                        } else {
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(contentChildIndex).setReadonlyFlag("1");
                        }
                        // Each amount column is reformatted through onTextChangeFormat as type
                        // 1004, and the totals are then copied to the group title.
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), contentChildColumnListBean, contentChildIndex, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                //刷新数据
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {
            //图片
            if (resultAttachmentList != null) {
                // Main attachments are tagged with the group that opened the picker; mGroupId is
                // then cleared.
                for (int i = 0; i < resultAttachmentList.size(); i++) {
                    resultAttachmentList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(resultAttachmentList);
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
            mGroupId = "";
        }
        refreshAttachmentLayoutVis();
    }

    @Override
    public void onDestroy() {
        // The weather poll is removed before super, so it cannot run once destruction has started.
        handler.removeCallbacks(weatherTask);
        super.onDestroy();
        tempId.clear();
        label_tempId.clear();
        // The result carries the refresh flag when the cost plan detail screen has a live
        // instance.
        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("refresh", true);
            setResult(RESULT_OK, intent);
        }
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        // Cancels every pending request tagged with this activity, so their callbacks do not touch
        // released views.
        OkGo.getInstance().cancelTag(this);
        // Unregisters the mini-program callback, which holds a reference to this activity.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAddressHandler != null) {
            mAddressHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.ev_ct_nr_c:
                // While the content box can scroll, the parent is told not to intercept the touch.
                // On ACTION_UP, whose value is 1, interception is allowed again. Returning false
                // lets the box handle the touch itself.
                if (canVerticalScroll(ev_ct_nr_c)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == 1) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> attachmentBList, String completedGroup) {
        // 点击选择图片
        List<String> title = new ArrayList<>();
        // Seven entries here. selectAttachment adds an eighth, the work template entry, which is
        // case 7 of onBottomDialogItemsClick.
        title.add("相册");
        title.add("拍摄");
        title.add("工程图纸");
        String viewType = mViewType;
        if (viewType == null) {
            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        // View type "1" shows the project documents entry, and any other value the company-wide
        // entry. A null view type falls back to the company manage flag.
        if ("1".equals(viewType)) {
            title.add(getResources().getString(R.string.project_document1));
        } else {
            title.add("全公司");
        }
        title.add(getResources().getString(R.string.company_document));
        title.add(getResources().getString(R.string.exclusive_document));
        title.add("本地文件");

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(title);
        bottomDialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");

        bottomDialogFragment.setListener(this);

    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int position, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String completedGroup) {
        // 预览
        Intent intent = new Intent();
        intent.setClass(CreateApprovalActivity.this, ImageViewGlideActivity.class);
        //给EventBus传值
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);

    }


    /**
     * Turns picked photos into image attachments with size and display name. Any exception shows a
     * toast and closes the screen.
     */
    private void onPickedLocal(Intent intent) {
        try {
            List<PhotoInfo> photoArrayList = PickerContract.getPhotos(intent);
            List<AttachmentBean> backAttachmentList = new ArrayList<>();
            for (PhotoInfo info : photoArrayList) {
                String image_path = info.getAbsolutePath();
                AttachmentBean fileUpLoadData = new AttachmentBean();
                fileUpLoadData.setLocalPath(image_path);
                fileUpLoadData.setCustomFileType(1);
                fileUpLoadData.setFileSize(info.getSize() + "");
                fileUpLoadData.setDisplayName(ImageUtils.getFileName(image_path));
                fileUpLoadData.setUserId(Preferences.getUserID());
                backAttachmentList.add(fileUpLoadData);

            }
            addAttachmentBeanList(backAttachmentList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Positions follow the title order of the sheets. Each picker is capped at 50 minus the
     * current main attachments; for example, 12 attached leaves 38.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            // 本地图片
            case 0:
                PickerAlbumActivity.start(this,true,false,attachmentBeen.isEmpty()?50:50-attachmentBeen.size(),1,true /*multi*/);
                break;
            case 1:
                // PickImageActivity.start is called with explicit arguments, including request
                // code 8, which brings the capture back to onActivityResult.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect=true;
                option.multiSelectMaxCount=9;
                option.crop=false;
                option.cropOutputImageWidth= 1080;
                option.cropOutputImageHeight= 1080;
                option.outputPath=tempFile();
                PickImageActivity.start(this,8 ,2,
                        option.outputPath,option.multiSelect,1,false,option.crop,
                        0,0,null);
                break;
            case 2:
                int num = !attachmentBeen.isEmpty()?50-attachmentBeen.size():50;
                MapRoles map = mapRoles;
                // The drawings entry needs a role map that contains one of the two keys checked.
                if (map ==null) {
                    Toast.makeText(this,"没有操作权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (map !=null && map.getMap() != null && (!map.getMap().containsKey("dygctz") && !map.getMap().containsKey("scgctz") )){
                    Toast.makeText(this,"没有操作权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Earlier marks are cleared and the current attachments posted through
                // AttachmentMarkUtils before the document screen opens.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                // The type strings passed to DocumentActivity follow the sheet order: "" for
                // drawings, "11" for the project or company-wide entry, "1" for company documents
                // and "22" for exclusive documents.
                DocumentActivity.start(this,"",this.projectId, false, num);
                break;
            case 3:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "11",this.projectId, false, !attachmentBeen.isEmpty()?50-attachmentBeen.size():50);
                break;
            case 4:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "1", this.projectId, false, !attachmentBeen.isEmpty()?50-attachmentBeen.size():50);
                break;
            case 5:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "22", this.projectId, false, !attachmentBeen.isEmpty()?50-attachmentBeen.size():50);
                break;
            // 文件选择器
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            // Only selectAttachment's sheet has this eighth entry.
            case 7:
                //标签
                WorkTemLabelUserListActivity.start(this,projectId, mProjectName, "3");
                break;
        }

    }

    /**
     * Rebuilds mapRoles from the server's role list, mapping each role key to itself. It runs when
     * the launcher asks for fresh roles.
     */
    public void getSelectProject() {
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response != null && "INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateApprovalActivity.this).showDialog();
                        } else if (response !=null && "SUCCESS".equals(response.body().status)){
                            if (response.body().data != null) {
                                Map<String, String> map = new HashMap<>();
                                SP sp = response.body().data;
                                List<RoleList> roleList = sp.getRoleList();
                                for (RoleList roleList1 : roleList) {
                                    map.put(roleList1.getEnname(), roleList1.getEnname());
                                }
                                mapRoles = new MapRoles();
                                mapRoles.setMap(map);
                            }
                        }
                    }
                });
    }

    public void showInput(final View v){
        // The same focus, keyboard and scroll steps as the content box's click handler; 2 is
        // InputMethodManager.SHOW_FORCED.
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(v,2);//显示输入法
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int contentTop = rect.top;
                int[] relativePosition = new int[2];
                mContentView.getLocationInWindow(relativePosition);
                // Example: a box top at 900 px, a box height of 300 px and a status bar of 60 px
                // give a scroll of 540 px.
                int allWindowsTop=relativePosition[1]- mContentView.getMeasuredHeight() - contentTop;
                mScrollView.smoothScrollBy(0,allWindowsTop);
            }
        },200);
    }

    //设置分割线
    private void setLineVisible(View view,int i){
        // A count of zero hides the divider.
        if (i==0)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    /**
     * 获取天气
     */
    private void getWeather(String city) {
        // The reply nests a "data" string that holds a "weatherInfo" string, which fastjson
        // parses. A parse error leaves weatherInfo empty, and nothing changes.
        OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city",city)
                .params("version","v6")
                .execute(new JsonDialogCallBack<String>(this,false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = "";
                        String weatherInfo = "";
                        try {
                            JSONObject json = new JSONObject(response.body());
                            data = json.getString("data");
                            json = new JSONObject(data);
                            weatherInfo = json.getString("weatherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(weatherInfo)) return;
                        WeatherBean.DataBean dataBean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);
                        weatherBean=new WeatherBean();
                        weatherBean.setData(dataBean);
                        // Once weather is known, location updates stop and, if a template exists,
                        // the columns are rebuilt to show it.
                        if (mNimLocationManager!=null){
                            mNimLocationManager.deactive();
                        }
                        if (mApprovalTemplate!=null){
                            setApprovalColumn(mApprovalTemplate);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    @Override
    public void onLocationChanged(NimLocation location) {
        String addressDetail = location.getCityName();
        // Every "市" character is removed from the city name before lookup, so "AB市" becomes "AB".
        if (!TextUtils.isEmpty(addressDetail)) {
            if (addressDetail.contains("市")) {
                city = addressDetail.replace("市", "");
            } else {
                city = addressDetail;
            }
            getWeather(city);
        }
    }

    /**
     * 创建地址列表
     */
    private void createAddressSelect()
    {
        mAddressHandler.sendEmptyMessage(1);
    }
    /**
     * 滚轮选择器
     */
    private void showAddressPickerView() {
        // A two-level province and city picker. The chosen city, with "市" removed, is used for the
        // weather request.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = "" + options2Items.get(options1).get(options2);
                city= tx.replace("市","");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }
    /*
    * 将json数据转成相应的实体数据
    * */
    private void initJsonData() {
        // Runs on the worker thread started by mAddressHandler. It builds one city-name list per
        // province, then signals success.
        ArrayList<JsonBean> jsonBean = parseData(new GetJsonDataUtil().getJson(this, "province.json"));
        /*
        * 添加一级列表
        * */
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);
            }
            options2Items.add(cityList);
        }
        mAddressHandler.sendEmptyMessage(2);
    }

    /**
     * Parses each array element with Gson. On an exception, whatever was parsed so far is returned
     * and message 3 is sent.
     */
    public ArrayList<JsonBean> parseData(String json) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            org.json.JSONArray jsonBean = new org.json.JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonBean.length(); i++) {
                JSONObject jsonObject = jsonBean.optJSONObject(i);
                JsonBean entityBean = gson.fromJson(jsonObject.toString(), JsonBean.class);
                detail.add(entityBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAddressHandler.sendEmptyMessage(3);
        }
        return detail;
    }

    public void showPop(View view) {
        // Ignores taps while the popup is already showing.
        if (mPopupWindow!=null&&mPopupWindow.isShowing()) return;
        View upView = View.inflate(this, R.layout.popup_down_create_approval, null);
        View temp = upView.findViewById(R.id.temp_ll);
        upView.findViewById(R.id.help_ll).setOnClickListener(this);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择模板
                SelectTemplateActivity.start(CreateApprovalActivity.this,projectId,mApprovalTemplate,"33", "", mViewType ,mProjectName,mapRoles);
                mPopupWindow.dismiss();
            }
        });
        // 创建PopupWindow对象
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)//取值范围0.0f-1.0f 值越小越暗
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the popup's entries to onClick when CommonPopupWindow supplies its view.
        if (layoutResId == R.layout.popup_down_create_approval) {
            view.findViewById(R.id.temp_ll).setOnClickListener(this);
            view.findViewById(R.id.help_ll).setOnClickListener(this);

        }
    }

    /**
     * Fetches the full template for a label and, on success, sets every template-derived field and
     * builds the form. mRandomCode is cleared first.
     */
    public void createWithLabel(LabelUserListBean labelUserListBean) {
        mRandomCode = "";
        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null && "INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateApprovalActivity.this).showDialog();
                        }else if(response != null&& "SUCCESS".equals(response.body().status)) {

                            if (response.body().data != null && response.body().data.getWorkTemplate() != null) {
                                // The limit flag, the title and the leave time are kept for
                                // setApprovalColumn.
                                limitFlag = response.body().data.getLimitFlag();
                                workTemplateTitle = response.body().data.getWorkTemplate().getTitle();
                                leaveTime = response.body().data.getLeaveTime();
                                // The subtitle is built from the template title, the user name and
                                // the current date.
                                String currentDate = Utilities.generalCurrentDate();
                                mSubTitle = Utilities.appendString("-", workTemplateTitle, Preferences.getUserName(), currentDate);

                                //初始化特殊信息
                                setupSpecialInfo(response.body().data);
                                mApprovalTemplate = response.body().data.getWorkTemplate();
                                // Main business flag 1 marks a revenue template, which requires a
                                // work progress pick.
                                if (mApprovalTemplate.getMainBusinessFlag() == 1){
                                    isRevenue = true;
                                    rlWorkProgress.setVisibility(View.VISIBLE);
                                }
                                //设置审批人
                                mProjectsList = createProjectListByData(response.body().data.getProjectInfoList());
                                if (mApprovalTemplate!=null){
                                    // Marks all template approvers and copy people as selected
                                    // with delFlag "0", so the submit joins include them, then
                                    // enters template mode.
                                    setChildAllSelect(mApprovalTemplate,true);
                                    isApprovalTemplate=true;
                                    setApprovalPersonViewStatus(isApprovalTemplate);
                                }
                                //设置附件文件夹名字
                                mApprovalDocumentName = mApprovalTemplate.getAttachmentDirTitle();


                                //处理关联项数据
                                if (mApprovalTemplate != null&&mApprovalTemplate.getRelatedNodeList()!=null) {
                                    // Walks backwards so that removals keep earlier indices. Type
                                    // "3" entries are removed, and type "2" entries stay only for
                                    // batch "1". The loop is guarded by the node list but walks
                                    // the related info list.
                                    for (int i = mApprovalTemplate.getRelatedInfoVoList().size()-1; i > -1; i--) {
                                        RelatedInfo relatedInfo = mApprovalTemplate.getRelatedInfoVoList().get(i);
                                        if ("3".equals(relatedInfo.getType())){
                                            mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                        }
                                        else if ("2".equals(relatedInfo.getType())){
                                            if (!"1".equals(relatedInfo.getBatchNum())){
                                                mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                            }
                                        }
                                    }

                                }

                                //处理默认创建人内容
                                ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);

                                setApprovalColumn(mApprovalTemplate);
                                // A statistics group id makes the statistics icon visible and
                                // clickable.
                                mStatisticsGroupId = response.body().data.getStatisticsGroupId();
                                if (!TextUtils.isEmpty(mStatisticsGroupId)) {
                                    topRight4.setVisibility(View.VISIBLE);
                                    mStatisticsGroupIv.setImageResource(R.drawable.ic_work_connect1);
                                    mStatisticsGroupIv.setOnClickListener(CreateApprovalActivity.this);
                                }

                                String showLoanFlag = response.body().data.getShowLoanFlag();
                                if (!TextUtils.isEmpty(showLoanFlag)) {
                                    // Loan flag "1" shows the loan button, which opens the mini
                                    // program's loan list page.
                                    if (showLoanFlag.equals("1")) {
                                        topRight6.setVisibility(View.VISIBLE);
                                        isLoan = true;
                                        topRight6.setOnClickListener(view -> {
                                            try {
                                                JSONObject params = new JSONObject();
                                                params.put("operatorId", Preferences.getUserID());
                                                params.put("projectId", projectId);
                                                params.put("baseUrl", Urls.SERVER_BASE);

                                                DCUniMPSDK.getInstance()
                                                        .openUniMP(CreateApprovalActivity.this,
                                                                "__UNI__D0704F9",
                                                                UniTransitionalPageActivity.class,
                                                                "pages/totalLoanList/totalLoanList?type=first",
                                                                params);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }else {
                                        isLoan = false;
                                        topRight6.setVisibility(View.GONE);
                                    }
                                }else {
                                    topRight6.setVisibility(View.GONE);
                                }
                            }
                        }else if (response != null) {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissCircleDialog();
                    }
                });

    }
    /**
     * Keeps only entries with exactly two dictionary items. The first item is read as the project
     * number and the second as the project name.
     */
    private List<TemplateProject> createProjectListByData(List<GetCreateTemInfo.ProjectInfoListBean> projectList) {
        List<TemplateProject> projectsList=new ArrayList<>();
        if (EmptyUtils.isNullOrEmpty(projectList)) return projectsList;
        for (GetCreateTemInfo.ProjectInfoListBean data : projectList) {
            if (data.getDataDictionaryList()==null||data.getDataDictionaryList().size()!=2) continue;
            TemplateProject templateProject = new TemplateProject();
            templateProject.projectNo=data.getDataDictionaryList().get(0).getContent();
            templateProject.projectName=data.getDataDictionaryList().get(1).getContent();
            projectsList.add(templateProject);
        }
        return projectsList;
    }

    /**
     * With select true, every approver, node person and copy person is marked selected and tagged
     * as a template user, and approvers and copy people get delFlag "0". With false, the tags and
     * counts are cleared.
     */
    private void setChildAllSelect(ApprovalTemplateList relatedInfoVoList, boolean select) {
        for (RelatedInfo relatedInfo : relatedInfoVoList.getRelatedInfoVoList()) {
            relatedInfo.setSelect(select);
            if (select){
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(select ? "1" : "");
        }
        for (int i = 0; i < relatedInfoVoList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBean = relatedInfoVoList.getRelatedNodeList().get(i);
            if (relatedNodeListBean!=null && relatedNodeListBean.getRelatedInfoVoList()!=null){
                for (int i1 = 0; i1 < relatedNodeListBean.getRelatedInfoVoList().size(); i1++) {
                    RelatedInfo relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(i1);
                    relatedInfo.setSelect(select);
                    relatedInfo.setIsTemplateUser(select ? "1" : "");
                }
            }
        }
        if (select){
            relatedInfoVoList.setPersonSelectNum(relatedInfoVoList.getChildrenCount());
        }else {
            relatedInfoVoList.setPersonSelectNum(0);
        }
        for (RelatedInfo relatedInfo : relatedInfoVoList.getRelatedCCPeopleList() != null ? relatedInfoVoList.getRelatedCCPeopleList() : new ArrayList<RelatedInfo>()) {
            relatedInfo.setSelect(select);
            if (select){
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(select ? "1" : "");
        }
        if (select){
            relatedInfoVoList.setCcSelectNum(relatedInfoVoList.getRelatedCCPeopleList() != null ? relatedInfoVoList.getRelatedCCPeopleList().size() : 0);
        }else {
            relatedInfoVoList.setCcSelectNum(0);
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        //时间选择器
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so these are January 1 of 2000 and December 31 of 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String datestr = "";
                // A null date, as from the clear button, writes an empty string into the column.
                if (date != null) {
                    datestr = getTime(date);
                }
                // The chosen time also triggers a dictionary lookup for that column.
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                columnListBean.setContent(datestr);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                //选择时间 时也请求其他数据
                getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(),columnListBean.getChildWorkTemId(),columnListBean.getChildGroupId(), mColumnContentAddPosition);

            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true) //是否循环滚动
                .setDate(calendar)// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setCancelText("清空")
                .setCancelTimeMode(true)
                .setDecorView(null)
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        Format format ;
            // Minute precision, in year-month-day hour:minute order.
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    private void getOperaterInfoPostDelayed(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOperaterInfo();
            }
        },200);
    }
    /**
     * 获取操作人信息
     */
    private void getOperaterInfo() {
        PostRequest request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId",projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {

            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {

                if (response != null) {
                    if ("INVALID".equals(response.body().status))
                    {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    }else if("SUCCESS".equals(response.body().status))
                    {
                        CustomBean mCustomBean = response.body().data;
                        if (mCustomBean != null) {
                            List<RelatedInfo> relatedInfoList = new ArrayList<>();
                            RelatedInfo relatedInfo = new RelatedInfo();
                            relatedInfo.setCompanyName(mCustomBean.getCompanyName());
                            relatedInfo.setUserId(mCustomBean.getUserId());
                            relatedInfo.setUserName(mCustomBean.getUserName());
                            relatedInfo.setSelect(true);
                            relatedInfo.setDelFlag("0");
                            relatedInfo.setWorkTemplateNodeId(workTemIdForNeedOperater);
                            relatedInfo.setNoPerson(true);
                            relatedInfoList.add(relatedInfo);
                            mApprovalTemplate.setRelatedInfoVoList(relatedInfoList);
                            setApprovalColumn(mApprovalTemplate);
                        }

                    }else {
                        setToastText(response.body().message);
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 判断是否有款目未填写
     */
    private void checkColumnEmptyBeforeSubmitData() {
        // Required columns are the main core columns and the custom non-explain columns. Pre,
        // child, weather and explain columns are skipped. An empty required column only triggers a
        // confirm dialog; it does not block publishing.
        boolean isAllColumnFilled = true;
        if (isApprovalTemplate) {
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                if ("pre".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType()) || "childTitle".equals(relatedColumnListBean.getColumnType())) {
                    //预设的不管
                    //子表单添加自行判断是否为空
                } else {
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {//自定义列 需要判断内容是否为空
                        if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                            isAllColumnFilled = false;
                        }
                    } else if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean)
                            || "1".equals(relatedColumnListBean.getSampleColumnId())) {
                        //不需要判断
                    } else {
                        if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                            isAllColumnFilled = false;
                        }
                    }
                }
            }
        }
        //付款事由必须填写
        List<RelatedColumnListBean> beanList = Observable
                .fromIterable(mRelatedColumnListBeanList)
                .filter(new Predicate<RelatedColumnListBean>() {
                    @Override
                    public boolean test(RelatedColumnListBean relatedColumnListBean) throws Throwable {
                        return "text-rnDz".equals(relatedColumnListBean.getLabelId());
                    }
                }).toList().blockingGet();
        // The column with this label id must be filled. Unlike the empty-column check, this one
        // blocks publishing outright.
        if (beanList.size() > 0) {
            RelatedColumnListBean relatedColumnListBean = beanList.get(0);
            if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                setToastText("请填写付款事由！");
                return;
            }
        }
        // When everything is filled, SubmitData runs at once; otherwise it waits for confirmation.
        if (isAllColumnFilled == true) {
            SubmitData();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示").setMessage("有栏目未填写，确认发布？")
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消按钮
                            mDialog.dismiss();
                        }
                    }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //确认按钮
                    mDialog.dismiss();
                    SubmitData();
                }
            });
            mDialog = builder.create();
            mDialog.show();

        }
    }

    /**
     * Pairs two label ids with each other: a column holding one id is linked to the first column
     * holding the other. Any other column, or a column with no partner, gets an empty bean.
     */
    private RelatedColumnListBean getRelated(int position) {
        if ("text-smdH".equals(mRelatedColumnListBeanList.get(position).getLabelId())){
            int i = 0;
            for (i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                if ("select-9TkFhX".equals(mRelatedColumnListBeanList.get(i).getLabelId())){
                    return mRelatedColumnListBeanList.get(i);
                }
            }
            return new RelatedColumnListBean();
        }
        if ("select-9TkFhX".equals(mRelatedColumnListBeanList.get(position).getLabelId())){
            int i = 0;
            for (i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                if ("text-smdH".equals(mRelatedColumnListBeanList.get(i).getLabelId())){
                    return mRelatedColumnListBeanList.get(i);
                }
            }
            return new RelatedColumnListBean();
        }
        return new RelatedColumnListBean();
    }

    private void getColumnDictionary(String columnName, String columnContent, String childWorkTempId, String childGroupId, int position) {
        // The linked column's name and content are sent with the request. The select placeholder
        // counts as empty.
        String relatedColumnName = TextUtils.isEmpty(getRelated(position).getLabelName()) ? "" : getRelated(position).getLabelName();
        String relatedColumnContent = TextUtils.isEmpty(getRelated(position).getContent()) || ("---请选择---".equals(getRelated(position).getContent())) ? "" : getRelated(position).getContent();
        PostRequest request = OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)//本列款目
                .params("columnContent", columnContent)//本列款目值
                .params("relatedColumnName", relatedColumnName)//联动列款目 （没有则传空）
                .params("relatedColumnContent", relatedColumnContent) //联动列款目值 （没有则传空）
                .params("workTemplateId", mApprovalTemplate.getId())
                ;
        request.execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
            private boolean needRequestFocus;

            @Override
            public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {

                if (response != null) {
                    if ("INVALID".equals(response.body().status))
                    {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    }else if("SUCCESS".equals(response.body().status))
                    {
                        ApprovalColumnDictionaryBean mApprovalColumnDictionaryBean = response.body().data;
                        // A lookup from a child row fills only child rows of the same template and
                        // group, and a lookup from a main row fills only main rows. Ids of "-1"
                        // count as no group.
                        boolean isParentAndChild = !TextUtils.isEmpty(childWorkTempId) && !TextUtils.isEmpty(childGroupId)
                                && !"-1".equals(childWorkTempId) && !"-1".equals(childGroupId);//是不是有父子表单
                        //根据字典内容，为相应的款目赋值 （字典和款目绑定：字典内的title==label内的labelname）
                        //同时记录下来相应的款目位置，在循环结束后刷新指定的这些位置
                        List<Integer> dictionaryToLabelList = new ArrayList<>();
                        if (mApprovalColumnDictionaryBean != null && mApprovalColumnDictionaryBean.getDataDictionaryList() != null
                                && mApprovalColumnDictionaryBean.getDataDictionaryList().size() > 0) {
                            //根据返回的表单数据字典为款目赋值
                            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                                //此处的title为表单中的款目名称
                                if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                    relatedColumnListBean.setLabelName("");
                                }
                                String labelName = relatedColumnListBean.getLabelName();
                                boolean isChild = "child".equals(relatedColumnListBean.getColumnType());
                                // Weather rows are never filled from the dictionary.
                                if (!TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) && "1".equals(relatedColumnListBean.getSampleColumnId())) {

                                } else if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                    switch (relatedColumnListBean.getLabelType()) {
                                        case "1":
                                            //根据表单名称判断字典中相应的名称，直接赋值给这款
                                            for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                // Type 1 takes any entry with a matching title. Type
                                                // 2 also needs numeric content, type 3 non-empty
                                                // content, type 4 textarea type 1, and type 5
                                                // content that is one of the column's options.
                                                if (labelName.equals(dictionaryBean.getTitle()) &&
                                                        (!isParentAndChild || (  childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                        && isParentAndChild == isChild
                                                    ) {
                                                    relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                    if (!dictionaryToLabelList.contains(i)) {
                                                        dictionaryToLabelList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "2":
                                            //数字输入框：根据表单名称判断字典中相应的名称
                                            //字典表中相应名称的内容是否为数字，如果是数字则赋值给这款
                                            for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                if (labelName.equals(dictionaryBean.getTitle())
                                                        && NumberFormatUtils.isNumeric00(dictionaryBean.getContent())
                                                        && (!isParentAndChild || (  childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                        && isParentAndChild == isChild) {
                                                    relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                    if (!dictionaryToLabelList.contains(i)) {
                                                        dictionaryToLabelList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "3":
                                            for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                if (labelName.equals(dictionaryBean.getTitle())
                                                        && (!isParentAndChild || (  childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                        && isParentAndChild == isChild) {
                                                    //字典中有内容时才赋值
                                                    if (!TextUtils.isEmpty(dictionaryBean.getContent())) {
                                                        relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                    }
                                                    if (!dictionaryToLabelList.contains(i)) {
                                                        dictionaryToLabelList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "4"://文本框
                                            //文本框样式为1时直接赋值给这款，为2时不处理
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                    for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dictionaryBean.getTitle()) &&
                                                                (!isParentAndChild || ( childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                && isParentAndChild == isChild) {
                                                            relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                            if (!dictionaryToLabelList.contains(i)) {
                                                                dictionaryToLabelList.add(i);
                                                            }
                                                        }
                                                    }
                                                } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                }

                                            }
                                            break;
                                        case "5":
                                            //点选列表 根据表单名称判断字典中相应的名称
                                            //字典表中相应名称的内容是否包含在表单的点选列表中，在就赋值
                                            List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> mList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                            if (mList != null) {
                                                List<String> mListString = new ArrayList<>();
                                                for (int i1 = 0; i1 < mList.size(); i1++) {
                                                    String pvName = mList.get(i1).getOptionName();
                                                    mListString.add(pvName);
                                                }
                                                for (int k = 0; k < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); k++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(k);
                                                    if (labelName.equals(dictionaryBean.getTitle())
                                                            && (!isParentAndChild || ( childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                            && isParentAndChild == isChild
                                                            && mListString.contains(dictionaryBean.getContent())
                                                    ) {
                                                        relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                        if (!dictionaryToLabelList.contains(i)) {
                                                            dictionaryToLabelList.add(i);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            //当前款目自身不需要刷新
                            if (dictionaryToLabelList.contains(position)){
                                // The column being edited is not redrawn, so typing in it is not
                                // interrupted.
                                dictionaryToLabelList.remove(Integer.valueOf( position));
                            }
                            //此处当选中某个款目添加数据字典字段，为防止数据流乱，此处更新一下页面
                            for (int i = 0; i < dictionaryToLabelList.size(); i++) {
                                mApprovalColumnAdapter.notifyItemChanged(dictionaryToLabelList.get(i));
                            }

                            //数据字典的返回与该款目的输入类型一致，则需要请求焦点
                            needRequestFocus = false;//先回复原状  然后再判断
                            // Both branches below dismiss the circle dialog.
                            switch ( mRelatedColumnListBeanList.get(position).getLabelType()){
                                case "1":
                                case "2":
                                    needRequestFocus = true;//请求焦点
                                    // 继续判断文本框样式
                                case "4":
                                    if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType())
                                            && "1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                        needRequestFocus = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (needRequestFocus) {
                                dismissCircleDialog();
                            } else {
                                dismissCircleDialog();
                            }
                        }
                    }
                    //执行公式填充
                    mApprovalTemplateRv.post(new Runnable() {
                        // Formulas run once after layout, then the fixed-template math runs 200 ms
                        // later, followed by the formulas again.
                        @Override
                        public void run() {
                            mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                        }
                    });
                    //执行公式填充
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mApprovalColumnAdapter.shkjFixedTemplateMath(response.body().data,mRelatedColumnListBeanList, position);
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                                }
                            });
                        }
                    },200);
                }

            }


            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private int getPositionByLabel(String labelName) {
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            if (mRelatedColumnListBeanList.get(i).getLabelName().equals(labelName)) {
                return i;
            }
        }
        return 0;
    }


    @Override
    public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> attachmentList,
                                       String groupId) {
        // Opens the attachment sheet for the group whose add tile was tapped.
        selectAttachment(groupId);
    }


    private void selectAttachment(String groupId) {
        // Remembered so addAttachmentBeanList can tag the picked files with this group.
        mGroupId = groupId;
        //添加集合
        List<String> titles = new ArrayList();
        titles.add("相册");
        titles.add("拍摄");
        titles.add("工程图纸");
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            titles.add(getResources().getString(R.string.project_document1));
        } else {
            titles.add("全公司");
        }
        titles.add(getResources().getString(R.string.company_document));
        titles.add(getResources().getString(R.string.exclusive_document));
        titles.add("本地文件");
        titles.add("工作模板");


        BottomDialogFragment dialog = BottomDialogFragment.newInstance();
        dialog.setTitle(titles);
        dialog.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R
                .drawable.ic_upload_file, R.drawable.ic_work_tem});

        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(this);
    }

    @Override
    public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean gridAttachmentBean,
                                          List<AttachmentBean> attachmentList, String groupId) {

        // Removes the bean from the main list by equality, then redraws.
        attachmentBeen.remove(gridAttachmentBean);
        mFilesRv.setData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }


    /***
     * 查看附件
     * @param gridView
     * @param view
     * @param position
     * @param gridAttachmentBean
     * @param attachmentList
     * @param groupId
     */
    @Override
    public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
            gridAttachmentBean, List<AttachmentBean> attachmentList, String groupId) {
        // Opens a read-only viewer on a copy of the group's list; nothing is returned.
        mGroupId = groupId;
        ArrayList gridAttachmentList = new ArrayList<>(attachmentList);

        //查看附件图片
        Intent intent = new Intent();
        //大图查看
        intent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(gridAttachmentList));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivity(intent);

    }

    /**
     * Deleting receipts clears the matching amounts and receipt lists, then recounts through
     * addAttachmentBeanList with an empty list and the deleted names. The adapter's pending column
     * must still be set when this runs.
     */
    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> attachmentBeanList, ArrayList<String> deleteReceiptFilesIds) {
        boolean isBaseColumn;
        String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        List<RelatedColumnListBean> relatedColumnListBeans = mApprovalColumnAdapter.getData();
        isBaseColumn = formatDeletedFilesVer(relatedColumnListBeans, attachmentBeanList, deleteReceiptFilesIds,
                selectAttachmentWorkTemId, selectAttachmentGroupPos, true);
        List<AttachmentBean> deleteFileIdsList = new ArrayList<>();
        addAttachmentBeanList(deleteFileIdsList, isBaseColumn, deleteReceiptFilesIds == null || deleteReceiptFilesIds
                .size() == 0 ? new ArrayList<String>() : deleteReceiptFilesIds);

    }

    /***
     * 保存并退出
     */
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("是否保存当前修改？")
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mSaveAndFinishDialog.dismiss();
                                //"回传需要展示保存草稿件"
                                Intent intent = new Intent();
                                intent.putExtra("isDraft", true);
                                setResult(-1, intent);
                                finish();

                                Intent intent2 = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                                CreateApprovalActivity.this.context.sendBroadcast(intent2);
                            }
                        })

                .setPositiveButton("保        存",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mSaveAndFinishDialog.dismiss();
                                needFinish = true;
                                SubmitCGData();
                            }

                        });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    /***
     * 保存单据
     */
    private void saveWork() {
        // Opens the draft editor for mId with the preset code, using request code 28.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(CreateApprovalActivity.this, EditDraftTaskActivity.class);

        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", mId);
        bundle.putString("randomCode", mRandomCode);
        bundle.putSerializable("map", mapRoles);
        bundle.putString("infoType", "7");
        bundle.putString("projectName", mProjectName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }

    /***
     * 获取统计附件
     */
    public void getStatisticsAttachment(String ids) {
        // Fetches the attachments of the statistics source records, then groups them by source.
        PostRequest request = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT).tag
                (this).params("operatorId", Preferences.getUserID())
                .params("infoIds", ids);
        request.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        StatisticsAttachmentBean body = response.body().data;
                        mStatisticsBasicInformationList = body.getBasicInformationList();
                        formatStatisticsAtt("select");
                    } else {
                        // Any other status shows the HTTP response message.
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    /**
     * Collects every source's attachments and uses each source's id and title as a group. The
     * "select" source groups files by infoId; any other source groups them by relatedInfoId.
     */
    private void formatStatisticsAtt(String attSource) {
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> validGroup = new ArrayList<>();
        HashMap<String, String> validGroupPath = new HashMap<>();

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo info = mStatisticsBasicInformationList.get(i);
            if (info.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(info.getAttachmentList());
            }
        }

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            validGroup.add(mStatisticsBasicInformationList.get(i).getId());
            validGroupPath.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get
                    (i).getTitle());
        }

        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(i);
            if ("select".equals(attSource)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }
        }
        formatStatisticsAtt(mStatisticsAttachmentList, validGroup, validGroupPath);
    }

    private void formatStatisticsAtt(ArrayList<AttachmentBean> mAttachmentList,
                                     ArrayList<String> validGroup, HashMap<String, String> validGroupPath) {
        /**处理附件返回值**/

        //标识文件类型
        for (int i = 0; i < mAttachmentList.size(); i++) {
            // Image flags come from the file extension. Local paths are cleared so the view uses
            // the remote paths.
            String fileSuffix = FileUtil.getExtensionName(mAttachmentList.get(i).getFilePath());
            boolean isImg = ImageUtils.isImage(fileSuffix);
            if (isImg) {
                mAttachmentList.get(i).setCustomFileType(1);
            } else {
                mAttachmentList.get(i).setCustomFileType(0);
            }
        }

        //本地地址置空
        for (AttachmentBean cn : mAttachmentList) {
            cn.setLocalPath(null);
            cn.setFileSuffix(ToolUtils.getFileSuffix(cn.getFilePath()));
        }

        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(validGroup, validGroupPath, mAttachmentList, false);
        // Ids are joined with commas and no trailing comma: a, b, c give "a,b,c".
        mStatisticsAttachmentIds = "";
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (i == mAttachmentList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, mAttachmentList.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, mAttachmentList.get(i).getId() + ",");
            }
        }
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (i == mAttachmentList.size() - 1) {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, mAttachmentList.get(i).getInfoId());
            } else {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, mAttachmentList.get(i).getInfoId() + ",");
            }
        }
        statisticsFileListView.setVisibility(View.VISIBLE);
        // Statistics files can only be previewed; the add and delete callbacks do nothing.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean>
                    gridList, String
                                                       groupId) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
                    gridAttachmentBean,
                                                  List<AttachmentBean> attachmentList, String groupId) {
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
                    gridAttachmentBean,
                                                 List<AttachmentBean> attachmentList, String groupId) {
                ArrayList gridAttachmentList = new ArrayList<>(attachmentList);

                /**查看附件图片**/
                Intent intent = new Intent();
                //大图查看
                intent.setClass(CreateApprovalActivity.this, ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(gridAttachmentList));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });
    }

    /***
     * 附件展示布局显示与隐藏
     */
    private void refreshAttachmentLayoutVis() {
        // The files view shows when there are attachments or template groups. The standalone add
        // icon shows only when there are no groups. Each label section follows its adapter's row
        // count.
        if ((attachmentBeen != null && attachmentBeen.size() > 0) || (mFileNamesMap != null && mFileNamesMap.size() >
                0)) {
            mFilesRv.setVisibility(View.VISIBLE);
        } else {
            mFilesRv.setVisibility(View.GONE);
        }
        if (mFileNamesMap != null && mFileNamesMap.size() > 0) {
            addAttachmentIv.setVisibility(View.GONE);
        } else {
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);

        }
        if (mLocationAdapter.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    private void showSpinnerPopWindow(View view,List<AutoCompleteTextBean> list){
        SearchSpinnerAdapter searchSpinnerAdapter = new SearchSpinnerAdapter(this);
        searchSpinnerAdapter.refreshData(list, 0);
        projectTipsWindow = new SpinnerPopWindow(this);
        // Not focusable, so the column's EditText keeps focus while the suggestions are shown.
        projectTipsWindow.setFocusable(false);
        projectTipsWindow.setAdapter(searchSpinnerAdapter);
        projectTipsWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                updateContentByProjectName(list.get(pos).getAutoCompleteText());
            }
        });
        projectTipsWindow.setWidth(view.getWidth());
        projectTipsWindow.setAnimationStyle(R.style.AnimDown);
        projectTipsWindow.showAsDropDown(view,0,2);
        // Scrolls down by (n+1) row heights so the popup has room, and back by the same amount on
        // dismiss. Example: 3 suggestions with 40 px rows scroll 160 px.
        view.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollBy(0, view.getHeight()*(list.size()+1));
            }
        });
        projectTipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mScrollView.scrollBy(0, -view.getHeight()*(list.size()+1));
            }
        });
    }

    private void updateContentByProjectName(String projectName) {
        // For the chosen project, the first project-name column gets the name and a debounced
        // dictionary lookup. The second loop writes the project number into the first
        // project-number column.
        for (TemplateProject templateProject : mProjectsList) {
            if (templateProject.projectName.equals(projectName)) {
                //找到项目名称对应的view
                for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                    RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
                    if (bean.getLabelName() == null) {
                        continue;
                    }
                    if (bean.getLabelName().equals("项目名称") || bean.getLabelName().equals("主项目名称")) {
                        bean.setContent(projectName);
                        if (postDelay) {
                            //延迟500毫秒执行，期间不重复触发
                            postDelay = false;
                            int finalI = i;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postDelay = true;
                                    getColumnDictionary(bean.getLabelName(), templateProject.projectName,
                                            bean.getChildWorkTemId(), bean.getChildGroupId(), finalI);
                                }
                            }, 500);
                        }
                        break;
                    }
                }
            }
        }

        //自动补全项目编号
        for (TemplateProject templateProject : mProjectsList) {
            if (templateProject.projectName.equals(projectName)) {
                //找到项目编号对应的view
                for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                    RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
                    if (bean.getLabelName() == null) {
                        continue;
                    }
                    if (bean.getLabelName().equals("项目编号") || bean.getLabelName().equals("主合同编号")) {
                        bean.setContent(templateProject.projectNo);
                        break;
                    }
                }
            }
        }

        mApprovalColumnAdapter.notifyDataSetChanged();
    }

    /***
     * 根据输入匹配项目名称
     * @param inputStr
     * @return
     */
    private List<AutoCompleteTextBean> matchProjectName(String inputStr) {
        List<AutoCompleteTextBean> list = new ArrayList<>();
        // Project names must contain the input text; pinyin entry positions then give the
        // highlight range. Example: name entries a,b,c,d with input b,c give x = 1 and y = 2, so
        // the highlight runs from 1 to 3.
        String inputPinyin = Pinyin.toPinyin(inputStr, ",");
        for (TemplateProject templateProject : mProjectsList) {
            if (!templateProject.projectName.contains(inputStr)) {
                continue;
            }
            Point point = findMatchStartAndEnd(inputPinyin, Pinyin.toPinyin(templateProject.projectName, ","));
            // A project whose pinyin does not contain the input's first entry is skipped.
            if (point == null || point.x <= -1) {
                continue;
            }
            AutoCompleteTextBean autoCompleteTextBean = new AutoCompleteTextBean();
            autoCompleteTextBean.setAutoCompleteText(templateProject.projectName);
            autoCompleteTextBean.setHighlightedStart(point.x);
            autoCompleteTextBean.setHighlightedEnd(point.y + 1);
            autoCompleteTextBean.setMatchType(1);
            list.add(autoCompleteTextBean);
        }
        return list;
    }

    /***
     * 匹配，返回 x:输入拼音第一个字在项目名称拼音中的位置 y：输入拼音最后一个字在项目名称拼音中的位置
     * @param inputPinyin：输入内容的拼音，以逗号分隔
     * @param projectName：项目名称的拼音，以逗号分隔
     * @return
     */
    private Point findMatchStartAndEnd(String inputPinyin, String projectName) {
        Point point = new Point();
        List<String> inputPinyinList = Arrays.asList(inputPinyin.split(","));
        List<String> projectNamePinyinList = Arrays.asList(projectName.split(","));
        // indexOf returns -1 when an entry is absent. Only the input's first and last entries are
        // looked up.
        point.x = projectNamePinyinList.indexOf(inputPinyinList.get(0));
        point.y = projectNamePinyinList.indexOf(inputPinyinList.get(inputPinyinList.size() - 1));
        return point;
    }


    /**
     * Fetches the label ids that identify a child group row, takes a snapshot of the current rows
     * in mIntentMatchingResult, and opens the same-terms web page with that snapshot.
     */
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
                                    mMatchingLabelIds = setLabelIds.split(",");
                                    mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                                    mIntentMatchingResult = "";

                                    // Each matching column adds its content followed by ",", or by
                                    // ";" for the last id. Example: ids L1, L2 with groups a,b and
                                    // c,d give "a,b;c,d;".
                                    if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                        String xLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                            RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                            String labelId = relatedColumnListBean.getLabelId();
                                            if (mMatchingLabelIdsList.contains(labelId)) {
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
                                        // The snapshot is URL-encoded twice before it goes into
                                        // the query string.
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

    /**
     * 展示 审批人
     */
    private void showAllApprovalNodePersonDialog(String workTemplateId, String projectId) {
        // Resets the lists, shows the dialog at once, and fills it when the reply arrives.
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
            // The height is the screen height divided by 1.5, so 1800 px gives 1200 px.
            lp.height = (int) ((double) resources.getDisplayMetrics().heightPixels / 1.5);
            dialogWindow.setAttributes(lp);
        }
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
                                        // Each person is tagged with node id, batch id and batch
                                        // number. A batch with nobody gets a title row instead.
                                        for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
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
                                        // Preset approvals are inserted after their batch's title
                                        // row. Walking backwards keeps earlier indices valid.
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
                                                        presetRelatedInfo.setType("newPerson");
                                                        presetRelatedInfo.setUserName(presetRelatedInfo.getParName());
                                                        presetRelatedInfo.setUserId(presetRelatedInfo.getParId());
                                                        mAllApprovalUserList.add(j + 1, presetRelatedInfo);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                    mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true, true);
                                    mApprovalAllMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            // The add-person button opens the participant picker
                                            // with the batch's current people and its number. The
                                            // picks come back as request 98.
                                            if (view.getId() == R.id.add_person_iv) {
                                                // 添加人
                                                RelatedInfo info = (RelatedInfo) adapter.getData().get(position);
                                                String batchNumber = info.getBatchNumber();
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
                // number.
                boolean isNoneAdd = true;
                if (i != mAllApprovalUserList.size() - 1) {
                    RelatedInfo info = mAllApprovalUserList.get(i + 1);
                    if (relatedInfo.getBatchNumber().equals(info.getBatchNumber())) {
                        isNoneAdd = false;
                    }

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
        // A new random code is made on each confirm. Only rows of type "newPerson" are sent as
        // batchJson.
        mRandomCode = ToolUtils.getRandomNumber(15);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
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
                .params("workTemplateId", mWorkTemplateId)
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
                                dialog.dismiss();
                            } else {
                                CreateApprovalActivity.this.setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    /**
     * 设置 选择审批类型组件的状态
     */
    private void setApprovalPersonViewStatus(boolean isInitPresetView) {
        // Template mode shows the preset icon and removes the manual picker's listener; outside
        // template mode it is the other way round.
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
        // Joins the picked names with the full-width comma, so A and B give "A，B", then triggers a
        // dictionary lookup for the column.
        if (list != null && list.size() != 0) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
            if (relatedColumnListBean != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (RelatedInfo relatedInfo : list) {
                    stringBuilder.append(relatedInfo.getUserName());
                    stringBuilder.append("，");
                }
                String toString = stringBuilder.toString();
                if (toString.endsWith("，")) {
                    toString = toString.substring(0, toString.length() - 1);
                }
                relatedColumnListBean.setContent(toString);
                int i = mRelatedColumnListBeanList.indexOf(relatedColumnListBean);
                mApprovalColumnAdapter.refreshNotifyItemChanged(i);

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
        // For the project kind tested here, the subtitle becomes the title, and the project name
        // and project number columns are filled from the project.
        if (project.getHeadquarters() == 5 && project.getId() != 5) {
            et_ct_title.setText(mSubTitle);
            mSubTitle = "";
            List<RelatedColumnListBean> customColumnList = data.getWorkTemplate().getCustomColumnList();
            if (customColumnList == null) {
                return;
            }
            for (RelatedColumnListBean relatedColumnListBean : customColumnList) {
                String labelName = relatedColumnListBean.getLabelName();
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
        // The refund is computed only when columns exist, loan offset is on and a related work is
        // picked. Example: total 1000 with balance 300 gives 700; a balance of at least the total
        // gives "0".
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
                if (onUniMPBalance < total) {
                    bean.setContent(Utilities.formatMoneyToStr((total - onUniMPBalance) + ""));
                } else {
                    bean.setContent(0 + "");
                }
                int position = data.indexOf(bean);
                mApprovalColumnAdapter.refreshNotifyItemChanged(position);
                break;
            }
        }
    }

    /**
     * The picked option index becomes revenueIndex. Index 0 still blocks submitting.
     */
    private void showWorkProgressPicker() {
        OptionsPickerView build = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[options1]);
            revenueIndex = options1;
        }).build();
        build.setPicker(Arrays.asList(Constants.WORK_PROCESS_ARRAY));
        build.show();
    }

    /**
     * 限制大家创建的工作数量
     * */
    private void initTips() {
        // Sends the threshold "80". A reply of "1" shows the tip.
        OkGo.<CommonResponse<String>>post(Urls.CHECK_CREATE_TEAM_VALID).tag(this)
                .params("operatorId", Preferences.getUserID())//
                .params("counts", "80")//
                .execute(new JsonDialogCallBack<CommonResponse<String>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        if (response!=null){
                            if ("INVALID".equals(response.body().status)){
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            }else {
                                if ("SUCCESS".equals(response.body().status)){
                                    if (response.body().data!=null){
                                        if ("1".equals(response.body().data)){
                                            CreateApprovalActivity.this.showTipsDialog("创建工作数量已到达80/100，请结束没有未尽事宜的工作！");
                                        }
                                    }
                                }else {
                                    CreateApprovalActivity.this.setToastText(response.body().message);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int i, AttachmentBean attachmentBean, List<AttachmentBean> list, String belongTypeName) {

    }

    @Override
    public void deleteGroupOnclickListener(String str) {

    }
}
