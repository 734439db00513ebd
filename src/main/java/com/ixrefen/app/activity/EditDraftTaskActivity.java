/*
 * Edits a saved draft of a task, record or approval, and either saves it again as a draft or
 * publishes it. onCreate reads the launch extras, and initView builds the views and the four list
 * adapters. setData then loads the draft, fills tags, people, template columns, statistics and
 * plan links, and calls setInfoType to load attachments. Picker screens report back through
 * onActivityResult, whose request codes update the shared lists mPersonList, mCcList, tempId,
 * label_tempId, attachmentBeen and mRelatedColumnList. Saving runs SubmitCGData, an OSS upload and
 * then submitDraft through mHandler message 2; publishing runs checkColumnEmptyBeforeSubmitData,
 * SubmitData, the upload and then submitTask through message 1. Location results feed weather
 * lookups for the weather column, and a uni-app mini-program callback fills the loan amounts.
 */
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
import android.graphics.Rect;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ManageCompanyUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import android.content.Intent;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.model.SelectTagInfo;
import java.util.Iterator;
import org.json.JSONObject;
import com.ixrefen.app.view.ExpandableTextView;
import com.ixrefen.app.view.ninegridview.ImageInfo;
import com.ixrefen.app.view.ninegridview.NineGridView;
import com.ixrefen.app.view.ninegridview.NineGridViewClickAdapter;
import com.ixrefen.model.DeficiencyQuestionBean;
import com.zenbetro.filepicker.model.EssFile;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.model.GetRelatedColumnList;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MatchingColumnBean;
import java.util.Collections;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.DateTimeUtil;
import java.io.Serializable;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import java.util.Calendar;
import com.alibaba.fastjson.JSONArray;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.lzy.okgo.model.HttpParams;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import android.widget.Toast;
import android.view.MotionEvent;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import org.greenrobot.eventbus.EventBus;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.ixrefen.app.nim_demo.DemoCache;
import com.ixrefen.app.nim_demo.location.model.NimLocation;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;
import org.json.JSONException;
import android.graphics.Color;
import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.model.PreWorkTemplateListBean;
import java.io.IOException;
import android.content.DialogInterface;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import io.reactivex.rxjava3.core.Observable;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.model.StatisticsAttachmentBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import com.ixrefen.model.ApprovalAllMsg;
import com.ixrefen.model.RelatedNodeListBean;

/**
 * The activity is its own click, touch, file-grid, bottom-sheet, location, popup-view, file-list
 * and template-column listener. Every callback below therefore reads and writes the same activity
 * fields, and most of the form's state lives in those fields rather than in the views.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Limit of attachments per record; the picker branches in onBottomDialogItemsClick compute the
     * same 50 minus the current count inline.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    private static final int FROM_PHOTO = 1;
    public static final String MAP_ROLES = "map";
    /**
     * Message codes shared by mAddressHandler and mHandler. In mAddressHandler, 1 starts the
     * province JSON load and 2 shows the address picker; 3, sent on a parse error, falls to the
     * default branch. In mHandler, 1 leads to submitTask and 2 to submitDraft.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_FAILED = 3;
    private static final int MSG_LOAD_SUCCESS = 2;
    /**
     * Static, so every instance of this activity shares it. onCreate overwrites it from the
     * extras, and SubmitCGData rewrites 1, 2 and 3 to the draft codes 5, 6 and 7. The branches in
     * initView show that 1 and 5 are tasks, 2 and 6 records, and 3 and 7 approvals.
     */
    public static String infoType;
    /**
     * Loan button in the title bar, shown only when the draft's showLoanFlag is '1'.
     */
    private RelativeLayout topRight6;
    private RelativeLayout topRight5;
    /**
     * 提交审批流程按钮
     */
    private RelativeLayout topRight4;
    /**
     * Title box. An empty title blocks both save and publish. Applying a template clears it, and
     * the template title moves into mSubTitle.
     */
    private EditText et_ct_title;
    /**
     * Free-text content box, hidden once template columns replace it. It becomes editable only
     * after a tap.
     */
    private EditText ev_ct_nr_c;
    private LinearLayout rl_ct_wzbq;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_cs;
    private ImageView img_type;
    /**
     * Publish button. submitTask removes its click listener while the create request runs and
     * restores it when the request finishes.
     */
    private Button btn_qrfb;
    /**
     * Save-as-draft button. It shares the 900 ms tap guard with the publish button.
     */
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
    /**
     * Performer ids, 'company_user' names and task end times. SubmitCGData or SubmitData join each
     * with ';' and send them as parId, parName and task_endTime. Two performers give ids like
     * 'a;b'. End times are collected only for task types 1 and 5.
     */
    String parId = "";
    String parName = "";
    String task_endTime = "";
    /**
     * 通知相关人列表
     */
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private ListView mCcListView;
    private List<RelatedInfo> mCcList = new ArrayList<>();
    /**
     * Copy-to ids and 'name_user' strings, joined with ';' the same way. Only entries whose
     * delFlag is '0' are included.
     */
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

    /**
     * ';'-joined ids of the leaf location tags and type tags, built at submit time from tempId and
     * label_tempId. Those maps are keyed by tag id and hold 'id', 'name' and sometimes
     * 'isHaveSon'. An entry counts as a leaf when isHaveSon is absent or 'false'.
     */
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
    /**
     * Label in front of the person list; initView changes it to the participant or approver
     * wording for records and approvals.
     */
    private TextView tv_ct_zx;
    /**
     * Expand arrow of the performer list. It is shown only above nine people, and tapping it
     * toggles between three rows and the full height.
     */
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private View ccListviewLine;
    private View mPersonListViewLine;
    String inputType = "";
    /**
     * Time of the last accepted tap on either the save button or the publish button. Both share
     * it, so a tap on the other button within 900 ms is ignored as well.
     */
    private long lastClickTime = 0L;
    public static final int MIN_CLICK_DELAY_TIME = 900;
    public static final String VIEW_TYPE = "viewType";
    /**
     * Main attachment list. Before an upload, SubmitCGData and SubmitData append the child-table
     * images to it and record the earlier size in mAttachmentBeanSizeSave, so the extra entries
     * can be handed back or dropped afterwards.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Template behind the column list: either rebuilt from the draft in setData, or the one picked
     * in request 39. Its id is also sent with every dictionary lookup.
     */
    private ApprovalTemplateList mApprovalTemplate;
    private String mOriginId = "";
    /**
     * Set from the draft's notify-related question when the draft has an origin id other than '0'.
     * Both values are sent as originId and notifyRelatedQuestionId.
     */
    private String mNotifyRelatedQuestionId = "";
    /**
     * Draft id for draft types 5, 6 and 7. It is sent as draftId and, when mRandomCode is empty,
     * as tempRandomInfoId.
     */
    private String mDraftId = "";

    /**
     * True once the draft or a picked template supplies a work template. It switches submissions
     * to column mode, hides the delete icons on approval rows and replaces the manual approver
     * picker with the preset-approver button.
     */
    private boolean isApprovalTemplate = false;
    private TextView topTv;
    private String mCostPlanTitle;

    /**
     * Custom columns as JSON array text, built at submit time and sent as customTemplateInfos.
     */
    private String customTemplateInfos;
    /**
     * Operator returned by getOperaterInfo. afterGetOperaterInfo makes this person the only
     * performer.
     */
    private CustomBean mGetOperaterInfoData;
    public static final String PROJECT_ID = "projectId";
    public static final String PROJECT_NAME = "projectName";
    private String projectId;
    private String id;
    /**
     * Cost plan id, first taken from the extras and then replaced by the draft's value in setData.
     * It is sent as costPlanId when non-empty.
     */
    private String mCostPlanId;
    /**
     * Attachment group that the next picked files go into. It is set when a group's add button or
     * a preview is tapped, and reset to empty after files are added to the main list.
     */
    private String mGroupId;
    private String mViewType;
    /**
     * Role names of the user in this project, keyed and valued by each role's English name. The
     * document picker checks it for permission keys, and getSelectProject may replace it
     * asynchronously.
     */
    private MapRoles mMapRoles;
    /**
     * Template type code for the current infoType; it is passed to SelectTemplateActivity from the
     * popup.
     */
    private String mType;
    private InputMethodManager mInputMethodManager;
    private Handler mHandler;
    private Thread thread;
    public static final String FROM_TYPE = "fromType";
    /**
     * Launch source. 'draftTaskList' suppresses the draft-box hint after saving, and the value is
     * cleared once preset approvers are saved.
     */
    private String mFromWhere;
    private String mProjectName;
    /**
     * Attachments of the draft's column groups, keyed by related column group id and split into
     * ordinary files (billFlag '0') and receipts (billFlag '1'). formatColumnList hands each list
     * to the bottom row of the matching group.
     */
    private Map<String, List<AttachmentBean>> mAttListMap = new HashMap<>();
    private Map<String, List<AttachmentBean>> mAttListReceiptMap = new HashMap<>();
    /**
     * Draft as loaded by setData. The submit methods read its instore and salary ids, and
     * SubmitCGData also reads its batch node data, so all of them require it to be loaded.
     */
    private AllResourcesData mSp;
    private static final String COST_PLAN_ID = "costPlanId";
    /**
     * Plans linked to the draft, as returned by setData. mSelectPlanIdList holds their ids flat,
     * and mSelectPlanIdBeanList groups them by mold id.
     */
    private ArrayList<PlanBean> mPlanInfoList;
    /**
     * Rows of the template form in display order: pre-template columns, weather, main columns,
     * then child titles, child columns and group attachment rows. The column adapter is built over
     * this list.
     */
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mDelImgIds = "";
    /**
     * Set by the column-building methods when the template has preceding (pre) templates; the pre
     * column arrays are sent only when it is true.
     */
    private boolean hasPreTem = false;
    /**
     * Taken from the draft response and passed unchanged to the column adapter in
     * setApprovalColumn.
     */
    private String limitFlag;
    private String mApprovalTypeName;
    private String mChildColumnInfo;
    private ViewStub mDeficiencyContentVs;
    CustomDialog mDialog;
    CustomDialog mSaveAndFinishDialog;
    /**
     * needOperater flag of a picked template. '1' on a record makes the project operator the
     * performer.
     */
    private String mNeedOperater;
    private NimLocationManager mNimLocationManager;
    private CommonPopupWindow mPopupWindow;
    private MyScrollView mScrollView;
    /**
     * Flat list of chosen plan ids, joined with ',' into planIds at submit time. showPop shows its
     * size on the record popup.
     */
    private ArrayList<String> mSelectPlanIdList;
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    /**
     * Statistics group of the draft. Its presence shows the combine-same-terms button on
     * approvals, and it is sent to the web page that button opens.
     */
    private String mStatisticsGroupId;
    private String mTextMessage;
    private PassRelatedWorkEntity uniAttachmentBean;
    /**
     * Latest parsed weather. It stays null until a weather response arrives, and request 39 only
     * starts a lookup while it is null.
     */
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
    /**
     * Created by setApprovalColumn, so it stays null until a template is present; several
     * callbacks check for that before touching it.
     */
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * Titles and contents of the built-in main columns, in the same order. They are built at
     * submit time and sent as JSON arrays.
     */
    private List<String> mColumnTitles;
    private List<String> mColumnContents;
    /**
     * Index into mRelatedColumnList of the column whose picker is open. Results of requests 69 and
     * 256 and of the time picker write back to this index, so it must still point at the same row
     * when they return.
     */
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
    /**
     * Label ids that define matching child groups, split from the server's comma list. The list
     * form is used when building and comparing group strings.
     */
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    /**
     * Carried-over pre-template attachments and their record names, both keyed by pre template id
     * and kept in step with mPreWorkTempIdList.
     */
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    private HashMap<String, String> mPreInfoNameMap;
    /**
     * Snapshot of the form's matching child groups sent to the combine-same-terms page, in the
     * form 'x,1;y,2;'. Request 96 compares the page's result with it.
     */
    private String mIntentMatchingResult;
    /**
     * Columns reformatted by formatColumnReceiptAmount and their positions, as parallel lists that
     * addAttachmentBeanList walks together.
     */
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    /**
     * Size of attachmentBeen before the child-table images were appended for upload. mHandler
     * copies the uploaded entries back by their offset from this size, and an upload failure
     * truncates the list to it.
     */
    private int mAttachmentBeanSizeSave;
    /**
     * Extra 'refreshMapRoles'. When true, onCreate reloads the project roles.
     */
    private boolean mRefreshMapRoles;
    /**
     * Blocking dialog shown while an upload starts. onProgress replaces it with a count dialog.
     */
    private ProgressDialog progressDialogOss;
    private String mWorkTemplateTitle;
    private String mWorkTemplateId;
    private String mWorkTemplateNodeId;
    /**
     * Ids of pre templates that have carried-over attachments. They are passed to
     * mPreFilesListAdapter together with the two maps above.
     */
    private List<String> mPreWorkTempIdList;
    /**
     * Chosen plans grouped by mold id. The group list is sent to the plan picker and decides the
     * more-button icon.
     */
    private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;
    /**
     * ','-joined mSelectPlanIdList, sent as relatedWorkPlanId when any plan is chosen.
     */
    private String planIds;
    /**
     * 挂载子模板专用
     */
    private String preColumnTitles;
    /**
     * JSON array strings built from the pre columns at submit time. Element i of every array
     * describes the same pre column, and they are sent only when hasPreTem is true.
     */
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
    /**
     * City name without its 市 (city) character. It stays empty until a location result or a manual
     * pick.
     */
    private String city = "";
    /**
     * Ordered ids of the attachment groups. When groups exist, attachments are shown per group and
     * the single add button is hidden.
     */
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    /**
     * Group id to display name for the groups in mFlieIdsDataList.
     */
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();
    String sColumnName = "";
    String sColumnContent = "";
    /**
     * Latest values from the column adapter's search callback. They are read when the debounced
     * lookup fires, so the lookup uses the last column typed into.
     */
    private String sChildWorkTemId = "", sChildGroupId = "";
    private int sPosition;
    /**
     * True while no debounced lookup is waiting. It is set false when one is scheduled and back to
     * true when that lookup runs.
     */
    boolean postDelay = true;
    /**
     * Blank copies of each child template's columns, keyed by child template id, kept as the
     * pattern for adding a new row group.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    /**
     * Statistics link: parent template, types, template ids, record ids, basic-info flag and
     * names. They are restored from the draft or set by requests 72 and 89, and sent unchanged
     * with every submit.
     */
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    /**
     * Expanded state of the performer and copy-to lists. The arrow buttons that toggle them appear
     * only when a list has more than nine entries.
     */
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    /**
     * Set when the user chooses to save on leaving. submitDraft then finishes with an isDraft
     * result instead of reopening the draft.
     */
    private boolean needFinish = false;
    /**
     * All attachments of the linked statistics records, flattened. Their ids and record ids are
     * joined with ',' into the two fields below, which are sent as attRelatedAttIds and
     * attRelatedInfoIds.
     */
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    /**
     * Province list and city names per province for the fallback city picker, filled once by
     * initJsonData on a worker thread.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Code from ToolUtils.getRandomNumber(15), set when preset approvers are saved and sent as
     * their infoId. The submits send the same code as tempRandomInfoId; while it is empty they
     * send mDraftId instead. Picking a new template clears it.
     */
    private String mRandomCode = "";
    /**
     * Remaining balance of the linked loan, from the mini-program callback or the draft's first
     * fill-loan entry. refreshRefund subtracts it from the total.
     */
    private double onUniMPBalance = 0.0;
    //需要回填关联金额的栏目id
    private String[] yuzhiIds = {"number-dSfM", "number-xmxd", "number-3dtG", "number-S4a2", "number-Zer2",
            "number-jx23"};
    /**
     * Ids of the linked loan records. They are sent as loanInfoIds only while isLoanOn, and passed
     * back to the mini-program when it is reopened.
     */
    private String selectIds = "";
    /**
     * People picked for person columns, keyed by column index in mRelatedColumnList, so the picker
     * reopens with the earlier choice.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    /**
     * Amount of the first linked work item from the mini-program. It is written into the first
     * column whose label id is in yuzhiIds.
     */
    private double money = 0.0;
    /**
     * Latest value of the column labelled '合计' (total), reported by the adapter's calculate
     * listener.
     */
    private double total = 0.0;
    /**
     * True when the draft's showLoanFlag is '1'.
     */
    private boolean isLoan = false;
    /**
     * Follows the '是否冲借款' (offset against loan) column: true when its content is '是' (yes). It
     * shows the linked-work section and gates loanInfoIds and refreshRefund.
     */
    private boolean isLoanOn = false;
    /**
     * Set when the draft has a patternType. revenueIndex indexes Constants.WORK_PROCESS_ARRAY and
     * is sent as patternType; index 0 blocks both save and publish with a required-field toast.
     */
    private boolean isRevenue = false;
    private int revenueIndex = 0;
    /**
     * Values and ids of the weather sub-columns gathered by formatRelatedColumnList, by slot: 0
     * weather, 1 wind force, 2 wind direction, 3 high, 4 low, 5 humidity.
     */
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    int weatherFlagCount = 0;
    /**
     * Set by setData when the template has a weather column. The next weather response then pushes
     * the weather into the adapter, redraws that row and clears the flag.
     */
    boolean needRefreshList = false;
    /**
     * Drives the fallback city picker. Message 1 parses the bundled province list on a worker
     * thread, and that thread posts 2 back here so the picker opens on the main thread. The thread
     * field is never reset, so the list is parsed at most once per activity.
     */
    private Handler mAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {
                        //子线程中初始化数据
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
     * Approvers of all batches, in template order. A batch with people contributes one entry per
     * person. A batch with no people contributes a single title entry (isJustBatchTitle), and
     * people added later are inserted after it.
     */
    private List<RelatedInfo> mAllApprovalUserList = new ArrayList<>();
    /**
     * Batches as last returned by initAllApproval.
     */
    private List<WorkTemplateBatch> mWorkTemplateBatchList = new ArrayList<>();

    /**
     * 收起执行人列表并重置箭头
     */
    private void hideZxView() {
        // Collapses only the state and the arrow; callers recompute the list height with
        // ListViewHeight afterwards.
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * 收起抄送列表并重置箭头
     */
    private void hideCcView() {
        // Same as hideZxView, for the copy-to list.
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Needs launch extras, because getExtras() is dereferenced directly, carrying infoType, map,
     * projectId, projectName and id. The location manager is created here but activated only when
     * the permission callback reports that location and phone-state access were granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_create_task);

        this.mNimLocationManager = new NimLocationManager(this, this);
        PermissionUtils.requestPermission(this, false, (permission) -> {
            if (permission) {
                mNimLocationManager.activate();
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE});

        mSelectPlanIdList = new ArrayList<>();

        // infoType is static, so this also changes the value seen by any other live instance.
        infoType = this.getIntent().getExtras().getString("infoType");
        mMapRoles = (MapRoles) this.getIntent().getExtras().get("map");

        projectId = this.getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = this.getIntent().getExtras().getString(PROJECT_NAME);
        this.id = this.getIntent().getExtras().getString("id");

        // Plain intent extras here; setData later replaces the cost plan id with the draft's own.
        mCostPlanId = this.getIntent().getStringExtra(COST_PLAN_ID);

        mViewType = this.getIntent().getStringExtra(VIEW_TYPE);
        mFromWhere = this.getIntent().getStringExtra(FROM_TYPE);
        mRefreshMapRoles = this.getIntent().getBooleanExtra("refreshMapRoles", false);

        // The roles are refetched when asked. Until the response arrives, mMapRoles keeps the
        // value from the extras.
        if (mRefreshMapRoles) {
            getSelectProject();
        }

        initView();
        mInputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Created on the main thread, so the upload callbacks' messages are handled there. For
        // both codes the first switch reconciles attachmentBeen with the child-table rows; the
        // second switch then sends the request: 1 publishes through submitTask and 2 saves through
        // submitDraft.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 2:
                        //此时说明上传了新的附件列表
                        if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave) {
                            //将新增的附件列表添加到单独添加的layout中去
                            if (null != mApprovalColumnAdapter) {
                                // Hands the uploaded beans back to the child rows. k runs across
                                // all child attachment rows in list order, which is the order
                                // SubmitCGData and SubmitData appended them in. With a saved size
                                // of 3 and rows holding 2 and 1 images, entries 3 and 4 go to the
                                // first row and entry 5 to the second.
                                List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                                int k = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                                        List<AttachmentBean> attList = data.get(i).getChildAttachmentList();

                                        for (int j = 0; j < attList.size(); j++) {
                                            attList.set(j, attachmentBeen.get(mAttachmentBeanSizeSave + k));
                                            k++;
                                        }
                                    }
                                }
                            }

                        }

                        //附件列表去掉新增的图片
                        for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                            // Each pass removes the current last entry while the list is longer
                            // than the saved size. For template drafts the list is cut back to its
                            // pre-upload length, so the child images are not also sent in
                            // attachmentBos; for other drafts they stay.
                            if (attachmentBeen.size() > mAttachmentBeanSizeSave &&
                                    isApprovalTemplate) {
                                attachmentBeen.remove(i);

                            }
                        }

                        break;
                    default:
                        break;
                }
                // Dispatches the request only after the attachment list has been reconciled above.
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
            // Replies to the mini-program first. Only the 'passRelatedWork' event is handled: its
            // payload is read as a PassRelatedWorkEntity through Gson, and only the first work
            // item is used.
            iUniMPEventCallBack.invoke("收到消息" + s);

            if (s == null) return;
            switch (s) {
                case "passRelatedWork": {
                    uniAttachmentBean = new Gson().fromJson(o.toString(), PassRelatedWorkEntity.class);
                    List<PassRelatedWorkEntity.WorkListEntity> worklist = uniAttachmentBean.getWorklist();
                    if (worklist == null || worklist.size() == 0) break;
                    PassRelatedWorkEntity.WorkListEntity workListEntity = worklist.get(0);

                    // formatMoneyToDouble turns the amount strings into doubles for the refund
                    // arithmetic in refreshRefund.
                    money = Utilities.formatMoneyToDouble(workListEntity.getMoney());
                    onUniMPBalance = Utilities.formatMoneyToDouble(workListEntity.getTempBalances());
                    rlAboutWorkContentDefault.setVisibility(View.GONE);
                    llAboutWorkContent.removeAllViews();
                    // Replaces any earlier link: the work item's info id becomes the only selected
                    // id, and the summary row is rebuilt.
                    selectIds = workListEntity.getInfoId();

                    View view = View.inflate(this, R.layout.rl_about_work_content, null);
                    // -1 is MATCH_PARENT; zero height with weight 1 sizes the row by layout
                    // weight.
                    view.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));

                    TextView tvAboutWorkTitle = view.findViewById(R.id.tvAboutWorkTitle);
                    TextView tvAboutWorkContent = view.findViewById(R.id.tvAboutWorkContent);

                    tvAboutWorkTitle.setText(workListEntity.getSubTitle());
                    tvAboutWorkContent.setText(workListEntity.getRemarks());
                    llAboutWorkContent.addView(view);

                    // Without template columns the summary row is still shown, but no column is
                    // filled and the refund is not recomputed.
                    if (mApprovalColumnAdapter == null)
                        return;
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    List<String> yuzhiList = Arrays.asList(yuzhiIds);

                    // Because of the break, only the first column whose label id is listed in
                    // yuzhiIds receives the amount.
                    for (RelatedColumnListBean bean : data) {
                        if (yuzhiList.contains(bean.getLabelId())) {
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
     * Restores the linked-loan state saved with the draft. loanInfoIds becomes selectIds, and the
     * first fill-loan entry's title and balance replace the empty placeholder; with no fill-loan
     * entries the placeholder stays.
     */
    private void setUniAppAboutWorkView(AllResourcesData allResourcesData) {
        String loanInfoIds = allResourcesData.getSourBasicInfo().loanInfoIds;
        if (!TextUtils.isEmpty(loanInfoIds)) selectIds = loanInfoIds;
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
        onUniMPBalance = Utilities.formatMoneyToDouble(fillLoanListEntity.getBalances());
        }
    }

    /**
     * Binds the views and hides the photo grid and header parts this screen does not show. It sets
     * titles and hints by infoType and creates the four list adapters over still-empty lists. It
     * ends by calling setData, so every view and adapter field must be assigned before that call.
     */
    void initView() {
        RelativeLayout top_rl = findViewById(R.id.top_rl);
        FileTypeGridView photoModel = findViewById(R.id.sortable_grid_view);
        RelativeLayout photo_num_tv_rl = findViewById(R.id.photo_num_tv_rl);
        top_rl.setVisibility(View.GONE);
        photoModel.setVisibility(View.GONE);
        photo_num_tv_rl.setVisibility(View.GONE);

        topRight6 = findViewById(R.id.topRight6);
        rlAboutWorkRoot = findViewById(R.id.rlAboutWorkRoot);
        llAboutWorkTitle = findViewById(R.id.llAboutWorkTitle);
        llAboutWorkContent = findViewById(R.id.llAboutWorkContent);
        llAboutWorkContent.setOnClickListener(this);
        rlAboutWorkContentDefault = findViewById(R.id.rlAboutWorkContentDefault);
        mPreFilesRv = findViewById(R.id.pre_files_rv);
        mFilesRv = findViewById(R.id.files_rv);
        mFilesRv.setTopRlVis(false);
        toCostPlanIv = findViewById(R.id.approval_iv);
        topRight00 = findViewById(R.id.topRight00);
        topRight00.setVisibility(View.GONE);
        rl_ct_cs = findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = findViewById(R.id.add_attachment_iv);
        addLxbqIv = findViewById(R.id.add_lxbq_iv);
        addWzbqIv = findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);
        mDeficiencyContentVs = findViewById(R.id.deficiency_content_vs);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        statisticsRl = findViewById(R.id.statistics_rl);
        statisticsNameTv = findViewById(R.id.statistics_name_tv);
        statisticsDelIv = findViewById(R.id.statistics_del_iv);
        statisticsFileListView = findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        TextView tv7 = findViewById(R.id.project_tag_tv);
        // For manageFlag '2' the project-tag label switches to the manager wording.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            tv7.setText(R.string.manager_tag);
        }
        ((RelativeLayout) findViewById(R.id.topRight2)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.topRight3)).setVisibility(View.GONE);
        topRight4 = findViewById(R.id.topRight4);
        topRight4.setVisibility(View.GONE);
        topRight4.setOnClickListener(this);
        topRightCombineSameTermsRl = findViewById(R.id.top_right_combine_same_terms_rl);
        topRightCombineSameTermsIv = findViewById(R.id.top_right_combine_same_terms_iv);
        topRight5 = findViewById(R.id.topRight5);
        presetApprovalPersonIv = findViewById(R.id.preset_approval_person_iv);
        presetApprovalPersonIv.setOnClickListener(this);

        img_type = findViewById(R.id.toptypeimg);

        mHelpIv = findViewById(R.id.topRight1);
        mHelpIv.setVisibility(View.VISIBLE);
        mWorksIv = findViewById(R.id.works_iv);
        mMoreIv = findViewById(R.id.help_iv);
        mMoreIv.setImageResource(R.drawable.ic_more_blue);

        btn_actionbar_l = findViewById(R.id.topLeftButton);
        btn_actionbar_l.setOnClickListener(this);
        et_ct_title = findViewById(R.id.et_ct_title);


        tv_ct_zx = findViewById(R.id.tv_ct_zx);
        mSelectApprovalTv = findViewById(R.id.tv_ct_zx_c);

        ev_ct_nr_c = findViewById(R.id.ev_ct_nr_c);
        mScrollView = findView(R.id.sv);
        mContentView = findView(R.id.rl_ct_nr);
        mContentLl = findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);
        mApprovalTemplateTv = findViewById(R.id.approval_template_tv);
        mSelectApprovalLayout = findViewById(R.id.rl_ct_zx);
        mSelectApprovalIv = findViewById(R.id.iv_ct_zx_right);
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_wide);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mHelpIv.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        mApprovalTemplateTv.setOnClickListener(this);

        List<RelatedInfo> selectApprovalList = new ArrayList<>();


        // The content box starts non-focusable so taps reach the click listener below, which makes
        // it editable, opens the keyboard and scrolls it into view. onTouch lets the box keep
        // vertical drags while it can still scroll.
        ev_ct_nr_c.setOnTouchListener(this);
        //设置不可写
        hideFocusable(ev_ct_nr_c);
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            //设置可写
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // Waits 200 ms before measuring the visible frame. Flag 2 is
                // InputMethodManager.SHOW_FORCED.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, 2);


                        //获取可见区域高度
                        Rect rect = new Rect();
                        getWindow().getDecorView()
                                   .getWindowVisibleDisplayFrame(rect);
                        int statusBarHeight = rect.top;
                        int contentViewTop = statusBarHeight;
                        int[] contentViewLocation = new int[2];
                        mContentView.getLocationInWindow(contentViewLocation);
                        // The scroll distance is the box's top in the window, minus its measured
                        // height, minus the status bar height. For example, top 900, height 300
                        // and status bar 60 scroll by 540 pixels.
                        int contentViewHeight = contentViewLocation[1] - mContentView.getMeasuredHeight() - contentViewTop;
                        mScrollView.smoothScrollBy(0, contentViewHeight);
                    }
                }, 200);


            }
        });

        sh_zx_lv = findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        btn_cwcg = findViewById(R.id.btn_cwcg);
        btn_cwcg.setOnClickListener(this);

        btn_qrfb = findViewById(R.id.btn_create_task_confirm_publish);
        btn_qrfb.setOnClickListener(this);
        mContentView.setOnClickListener(this);

        topTv = findViewById(R.id.topTv);
        // Types 5, 6 and 7 are drafts, so the loaded id doubles as the draft id sent back on save.
        if ("5".equals(infoType) || "6".equals(infoType)|| "7".equals(infoType)) {//草稿
            mDraftId = id;
        }
        // mType picks the template family that SelectTemplateActivity lists when the user opens
        // templates from the popup.
        if ("5".equals(infoType) || "1".equals(infoType)) {//任务发起
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType = "35";
            topTv.setText("创建任务");
            ev_ct_nr_c.setHint("请输入任务内容");

            img_type.setImageResource(R.drawable.ic_task_gray);
        } else if ("6".equals(infoType) || "2".equals(infoType)) {//纪实
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType = "34";
            topTv.setText("创建纪实");
            img_type.setImageResource(R.drawable.ic_record_gray);
            tv_ct_zx.setText("参与：");
            mSelectApprovalTv.setHint("请选择参与人");
            ev_ct_nr_c.setHint("请输入纪实内容");
        } else if ("7".equals(infoType) || "3".equals(infoType)) {//审批
            mType = "33";
            mApprovalTemplateTv.setVisibility(View.GONE);
            topTv.setText("创建审批");
            img_type.setImageResource(R.drawable.ic_approval_gray);
            tv_ct_zx.setText("审批：");
            mSelectApprovalTv.setHint("请按审批顺序选择审批人");
            ev_ct_nr_c.setHint("请输入审批内容");
        }


        mPersonListView = (ListView) findViewById(R.id.business_roles_lv);
        mPersonListViewLine = findViewById(R.id.business_roles_lv_line);
        // Performer rows. The delete icon is hidden for template approvals, and approval rows also
        // show their number within their node.
        mPersonAdapter = new QuickAdapter<RelatedInfo>(this,R.layout.item_create_child_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                // Binding any row recomputes the divider under the list from the item count.
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                helper.setVisible(R.id.number_tv, isApprovalTemplate);
                helper.setVisible(R.id.iv_del, true);
                // Approval rows are numbered within their approval node. The first row is 1; each
                // later row continues its predecessor's number when both share a
                // workTemplateNodeId, and otherwise restarts at 1. Nodes A, A, B give 1, 2, 1. The
                // number is stored on the item, so this relies on the previous row having been
                // bound first.
                if("7".equals(infoType)||"3".equals(infoType)){
                    if (isApprovalTemplate){
                        helper.setVisible(R.id.iv_del, false);
                    }else {
                        helper.setVisible(R.id.iv_del, true);
                    }

                    if (helper.getPosition() == 0){
                        helper.setText(R.id.number_tv, 1+".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    }else {
                        if (item.getWorkTemplateNodeId() != null && mPersonAdapter.getItem(helper.getPosition()-1).getWorkTemplateNodeId() != null
                                && item.getWorkTemplateNodeId().equals(mPersonAdapter.getItem(helper.getPosition()-1).getWorkTemplateNodeId())){
                            item.setApprovalNodeNumber(mPersonAdapter.getItem(helper.getPosition()-1).getApprovalNodeNumber()+1);
                            helper.setText(R.id.number_tv, item.getApprovalNodeNumber()+".");
                            helper.setVisible(R.id.number_tv, true);
                        }else {
                            helper.setText(R.id.number_tv, 1+".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // A parName in 'company_user' form is split into its two parts; otherwise
                // companyName and userName are shown.
                if(!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                    String[] split = item.getParName().split("_");
                    helper.setText(com.ixrefen.R.id.itemCompanyName, split[0]);
                    helper.setText(com.ixrefen.R.id.tv_company, split[1]);
                }else {
                    helper.setText(com.ixrefen.R.id.itemCompanyName, item.getCompanyName());
                    helper.setText(com.ixrefen.R.id.tv_company, item.getUserName());
                }
                // taskEnd is either already formatted text (it contains '-') or epoch
                // milliseconds, which are shown as yyyy-MM-dd HH:mm. Long.valueOf throws on any
                // other text.
                if(!TextUtils.isEmpty(item.getTaskEnd())){
                    if (!item.getTaskEnd().contains("-")){
                        long test= Long.valueOf(item.getTaskEnd());
                        Date date=new Date(test);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        helper.setText(com.ixrefen.R.id.taskStart, format.format(date));
                    }else {
                        helper.setText(com.ixrefen.R.id.taskStart, item.getTaskEnd());
                    }
                }else {
                    helper.setVisible(R.id.endtime_layout, false);
                }
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the person from both the field list and the adapter,
                                // hides the expand arrow at nine or fewer people, and resizes the
                                // list.
                                mPersonList.remove(item);
                                mPersonAdapter.remove(item);
                                if (mPersonList.size()>9){
                                    sh_zx_lv.setVisibility(View.VISIBLE);
                                }else {
                                    sh_zx_lv.setVisibility(View.GONE);
                                    hideZxView();
                                }
                                ListViewHeight.setBasedOnThreeChildren(mPersonListView,isShZxLv);
                                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                            }
                        });

                // The last row hides its bottom divider.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        } ;
        mPersonAdapter.addAll(mPersonList);
        mPersonListView.setAdapter(mPersonAdapter);

        mCcListView = (ListView) findViewById(com.ixrefen.R.id.manager_roles_lv);
        ccListviewLine = findViewById(R.id.manager_roles_lv_line);
        mCcAdapter = new QuickAdapter<RelatedInfo>(this,R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(ccListviewLine, mCcAdapter.getCount());
                // parName must be non-null here. Names containing '_' are split into company and
                // user; other names are shown with userName.
                if(!item.getParName().contains("_")) {
                    helper.setText(com.ixrefen.R.id.company_name_tv, item.getParName());
                    helper.setText(com.ixrefen.R.id.user_name_tv, item.getUserName());
                }else {
                    String[] split = item.getParName().split("_");
                    helper.setText(com.ixrefen.R.id.company_name_tv, split[0]);
                    helper.setText(com.ixrefen.R.id.user_name_tv, split[1]);
                }
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCcList.remove(item);
                                mCcAdapter.remove(item);
                                if (mCcList.size()>9){
                                    sh_cc_lv.setVisibility(View.VISIBLE);
                                }else {
                                    sh_cc_lv.setVisibility(View.GONE);
                                    hideCcView();
                                }
                                ListViewHeight.setBasedOnThreeChildren(mCcListView,isShCcLv);
                                setLineVisible(ccListviewLine, mCcAdapter.getCount());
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
        } ;
        mCcAdapter.addAll(mCcList);
        mCcListView.setAdapter(mCcAdapter);

        locationListview = (ListView) findViewById(R.id.listView3);
        listView3Line = findViewById(R.id.listView3_line);
        // Location-tag rows. Their delete action also removes the tag from tempId.
        adapterLocation = new QuickAdapter<XGR>(this,R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(listView3Line, adapterLocation.getCount());
                helper.setText(com.ixrefen.R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deleting a location tag also drops it from tempId, so it is not
                                // sent on the next submit, and the tag section hides when it is
                                // empty.
                                String id = item.getId();
                                tempId.remove(id);
                                adapterLocation.remove(item);
                                ListViewHeight.setBasedOnChildren(locationListview);
                                setLineVisible(listView3Line, adapterLocation.getCount());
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
        } ;
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);

        mTypeListView = (ListView) findViewById(com.ixrefen.R.id.listView4);
        listView4Line = findViewById(R.id.listView4_line);
        mTypeAdapter = new QuickAdapter<XGR>(this,R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(listView4Line, mTypeAdapter.getCount());
                helper.setText(com.ixrefen.R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(com.ixrefen.R.id.iv_del,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same for type tags and label_tempId.
                                String id = item.getId();
                                label_tempId.remove(id);
                                mTypeAdapter.remove(item);
                                ListViewHeight.setBasedOnChildren(mTypeListView);
                                setLineVisible(listView4Line, mTypeAdapter.getCount());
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
        } ;
        mTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(mTypeAdapter);

        // Attachments carried over from pre templates are shown in a separate list, fed by setData
        // and request 72.
        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);
        mFilesRv.setOnItemClickListener(this);

        rlWorkProgress = findViewById(R.id.rlWorkProgress);
        // The work-progress row becomes visible only for drafts with a patternType; the picker
        // writes revenueIndex.
        rlWorkProgress.setOnClickListener(view -> {
            showWorkProgressPicker();
        });
        tvWorkProgress = findViewById(R.id.tvWorkProgress);

        this.setData();
    }

    /**
     * Loads the draft's attachments and shows them under the groups in mFlieIdsDataList and
     * mFileNamesDataMap, so setData calls it only after rebuilding those. Attachments that belong
     * to a column group are removed because the template rows show them. Each remaining file gets
     * customFileType 1 for images and 0 otherwise, a cleared local path, and a suffix from its
     * server path.
     */
    public void setInfoType() {

        PostRequest<CommonResponse<ArrayList<AttachmentBean>>> request1 = OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this)
                .params("id", id)
                .params("infoType", infoType)
                .params("operatorId", Preferences.getUserID());
        request1.execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(EditDraftTaskActivity.this, false
        ) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {

                if (response == null) return;
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditDraftTaskActivity.this
                    ).showDialog();
                    return;
                }
                else if ("SUCCESS".equals(response.body().status)) {

                    if (response.body().data != null) {
                        attachmentBeen =response.body().data;
                        // Drop attachments that belong to a column group
                        if (attachmentBeen != null && attachmentBeen.size() != 0) {
                            // Walks backwards so that removing an entry does not skip the one
                            // after it.
                            for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())
                                ) {
                                    attachmentBeen.remove(i);
                                }
                            }
                        }
                        LogUtils.d("EditDraftTaskActivity", "attachmentBeen.size():" + "走了一遍。。。。");
                        for (int i = 0; i < attachmentBeen.size(); i++) {
                            if (ImageUtils.isImage(

                                    FileUtil.

                                            getExtensionName(attachmentBeen.get(i).getFilePath()))) {
                                attachmentBeen.get(i).setCustomFileType(1);
                            } else {
                                attachmentBeen.get(i).setCustomFileType(0);
                            }
                        }

                        for (AttachmentBean bean : attachmentBeen) {
                            bean.setLocalPath(null);
                            bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                        }
                    }
                    // The group header row is shown only when groups exist.
                    if (mFlieIdsDataList.size() > 0) {
                        mFilesRv.setTopRlVis(true);
                    } else {
                        mFilesRv.setTopRlVis(false);
                    }
                    mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen, true);
                    refreshAttachmentLayoutVis();
                } else {
                    setToastText(response.body().message);
                }

            }


        });


        // Runs straight away, before the response arrives, so visibility reflects the current list
        // until the callback refreshes it again.
        refreshAttachmentLayoutVis();
    }


    /**
     * Loads the draft by id and rebuilds the whole form from it. Later steps rely on the order:
     * column-group attachments are sorted before the template columns are built, and people are
     * collected before the template shares their lists. Attachment groups are rebuilt before
     * setInfoType loads the files, and preset approvers load last. The lists filled here are
     * appended to adapters that initView created empty, so this is meant to run once per activity.
     */
    public void setData() {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this)
                .params("projectId", projectId)
                .params("id", id)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // limitFlag and the loan link are taken before any other part
                                    // of the response is applied.
                                    limitFlag = response.body().data.getLimitFlag();
                                    setUniAppAboutWorkView(response.body().data);
                                    mSp = response.body().data;
                                    // Must run before formatColumnList, which looks up these maps
                                    // for the bottom row of each column group.
                                    formatChildColumnAttachment(response.body().data);
                                    locationList.clear();
                                    tempId.clear();
                                    typeList.clear();
                                    label_tempId.clear();
                                    mPersonList.clear();

                                    // 分类
                                    String patternType = mSp.getSourBasicInfo().getPatternType();
                                    // A patternType marks a revenue assessment. It is parsed as an
                                    // index into Constants.WORK_PROCESS_ARRAY, so non-numeric text
                                    // throws NumberFormatException.
                                    if (patternType!=null){
                                        rlWorkProgress.setVisibility(View.VISIBLE);
                                        isRevenue = true;
                                        revenueIndex = Integer.parseInt(patternType);
                                        tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[revenueIndex]);
                                    }


                                    // Tags whose id equals their pid are stored with isHaveSon
                                    // 'false', the others without it. Both forms count as leaves
                                    // when positionId and labellId are built, so every loaded tag
                                    // is sent again.
                                    for (SelectTagInfo info : mSp.getPositionTags()) {
                                        XGR xgr = new XGR();
                                        xgr.setId(info.getId());
                                        xgr.setPcId(info.getPid());
                                        xgr.setFlag("0");
                                        xgr.setItemCompanyName(info.getName());
                                        locationList.add(xgr);
                                        if (!info.getId().equals(info.getPid())) {
                                            Map<String, String> m1 = new HashMap<>();
                                            m1.put("id", info.getId());
                                            m1.put("name", info.getName());
                                            tempId.put(info.getId(), m1);
                                        } else {
                                            Map<String, String> m = new HashMap<>();
                                            m.put("id", info.getId());
                                            m.put("name", info.getName());
                                            m.put("isHaveSon", "false");
                                            tempId.put(info.getId(), m);
                                        }
                                    }
                                    for (SelectTagInfo info : mSp.getLabelTags()) {
                                        XGR xgr = new XGR();
                                        xgr.setId(info.getId());
                                        xgr.setPcId(info.getPid());
                                        xgr.setFlag("0");
                                        xgr.setItemCompanyName(info.getName());
                                        typeList.add(xgr);
                                        if (!info.getId().equals(info.getPid())) {
                                            Map<String, String> m1 = new HashMap<>();
                                            m1.put("id", info.getId());
                                            m1.put("name", info.getName());
                                            label_tempId.put(info.getId(), m1);
                                        } else {
                                            Map<String, String> m = new HashMap<>();
                                            m.put("id", info.getId());
                                            m.put("name", info.getName());
                                            m.put("isHaveSon", "false");
                                            label_tempId.put(info.getId(), m);
                                        }
                                    }

                                    // Pre-template attachments are shown only when the draft lists
                                    // pre templates and the map is non-empty. Each file gets its
                                    // suffix and image flag before the lists go to
                                    // mPreFilesListAdapter.
                                    if (mSp.getPreWorkTempIdList() != null && mSp.getPreWorkTempIdList().size() > 0 && mSp.getPreAttMap().entrySet().size() > 0) {
                                        for (Iterator<Map.Entry<String, List<AttachmentBean>>> iterator = mSp.getPreAttMap().entrySet().iterator(); iterator.hasNext(); ) {
                                            Map.Entry<String, List<AttachmentBean>> next = iterator.next();
                                            String key = next.getKey();
                                            List<AttachmentBean> value = next.getValue();
                                            for (AttachmentBean bean : value) {
                                                bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                                            }
                                            //分成两类
                                            for (int n = 0; n < value.size(); n++) {
                                                String extensionName = FileUtil.getExtensionName(value.get(n).getFilePath());
                                                if (ImageUtils.isImage(extensionName)) {
                                                    value.get(n).setCustomFileType(1);
                                                } else {
                                                    value.get(n).setCustomFileType(0);
                                                }
                                            }
                                            mSp.getPreAttMap().put(key, value);
                                        }
                                        mPreFilesRv.setVisibility(View.VISIBLE);
                                        mPreWorkTempIdList = mSp.getPreWorkTempIdList();
                                        mPreInfoNameMap = mSp.getPreInfoNameMap();
                                        mPreAttMap = mSp.getPreAttMap();
                                        mPreFilesListAdapter.setData(mPreWorkTempIdList, mPreInfoNameMap, mPreAttMap);
                                    } else {
                                        mPreFilesRv.setVisibility(View.GONE);
                                    }

                                    // Copy-to entries (parType "1") and, where the draft has no
                                    // template, its performers (parType "0") that are not deleted
                                    // (delFlag "0") are kept. They are marked selected, and their
                                    // parId becomes the user id.
                                    for (RelatedInfo info : mSp.getRelatedInfo()) {
                                        boolean performer = "0".equals(info.getParType()) && TextUtils.isEmpty(mSp.getWorkTemplateId());
                                        if ("1".equals(info.getParType()) || performer) {
                                            if ("0".equals(info.getDelFlag())) {
                                                info.setSelect(true);
                                                info.setUserId(info.getParId());
                                                (performer ? mPersonList : mCcList).add(info);
                                            }
                                        }
                                    }
                                    //审批模板获取成员和抄送人，只显示
                                    if (!TextUtils.isEmpty(mSp.getWorkTemplateId())) {
                                        // With a work template the performers are not taken from
                                        // relatedInfo (see the loop above). The template shares
                                        // mPersonList and mCcList instead, and initAllApproval
                                        // fills mPersonList later.
                                        isApprovalTemplate = true;
                                        setApprovalPersonViewStatus(isApprovalTemplate);
                                        mWorkTemplateTitle = mSp.getWorkTemplateTitle();
                                        mApprovalTypeName = mSp.getAttachmentDirTitle();
                                        mWorkTemplateId = mSp.getWorkTemplateId();
                                        mApprovalTemplate = new ApprovalTemplateList();
                                        mApprovalTemplate.setId(mSp.getWorkTemplateId());
                                        mApprovalTemplate.setRelatedInfoVoList(mPersonList);
                                        mApprovalTemplate.setRelatedCCPeopleList(mCcList);
                                        mApprovalTemplate.setRelatedNodeList(null);
                                        //天气，日期，地点等列
                                        formatColumnList(mSp);
                                        //含天气列时，设置天气样例列
                                        for (RelatedColumnListBean bean : mRelatedColumnList) {
                                            // Any column that formatColumnList kept with sample id
                                            // '1' gives the template a single weather sample
                                            // entry. setApprovalColumn and the submit methods test
                                            // for that entry.
                                            if ("1".equals(bean.getSampleColumnId())) {
                                                List<ApprovalTemplateList.SampleColumnListBean> beanList = new ArrayList<>();
                                                ApprovalTemplateList.SampleColumnListBean sampleBean = new ApprovalTemplateList.SampleColumnListBean();
                                                sampleBean.setDelFlagX("0");
                                                sampleBean.setIdX("1");
                                                sampleBean.setTitleX("天气");
                                                beanList.add(sampleBean);
                                                mApprovalTemplate.setSampleColumnList(beanList);
                                            }
                                        }
                                        ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                                        setApprovalColumn();
                                        //需要根据天气刷新列表，定位是否有权限
                                        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                                            // Activating location starts the weather lookup:
                                            // onLocationChanged calls getWeather, and
                                            // needRefreshList makes that response update the
                                            // weather row.
                                            weatherFlagCount = 0;
                                            needRefreshList = true;
                                            mNimLocationManager.activate();
                                        }
                                    }
                                    ev_ct_nr_c.setText(mSp.getContent());
                                    et_ct_title.setText(mSp.getTitle());
                                    mSubTitle = mSp.getSourBasicInfo().getSubTitle();
                                    mSp.getSourBasicInfo().getWorkTemplateTitle();
                                    // showLoanFlag '1' shows the loan button, which opens the
                                    // loan-list mini-program with the operator, project and server
                                    // base URL.
                                    String showLoanFlag = mSp.getShowLoanFlag();
                                    if (!TextUtils.isEmpty(showLoanFlag)) {
                                        if (showLoanFlag.equals("1")) {
                                            topRight6.setVisibility(View.VISIBLE);
                                            isLoan = true;
                                            topRight6.setOnClickListener(v -> {
                                                try {
                                                    JSONObject object = new JSONObject();
                                                    object.put("operatorId", Preferences.getUserID());
                                                    object.put("projectId", projectId);
                                                    object.put("baseUrl", Urls.SERVER_BASE);
                                                    DCUniMPSDK.getInstance().openUniMP(EditDraftTaskActivity.this, "__UNI__APP_ID", UniTransitionalPageActivity.class, "pages/totalLoanList/totalLoanList?type=first", object);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            });
                                        } else {
                                            topRight6.setVisibility(View.GONE);
                                        }
                                    } else {
                                        topRight6.setVisibility(View.GONE);
                                    }

                                    // The '是否冲借款' (offset against loan) column decides whether the
                                    // linked-work section shows. The same test runs again when
                                    // that column is edited through type 1008.
                                    List<RelatedColumnListBean> relatedColumnList = mSp.getSourBasicInfo().getRelatedColumnList();
                                    if (relatedColumnList != null && relatedColumnList.size() > 0) {
                                        for (RelatedColumnListBean bean : relatedColumnList) {
                                            if (bean.getTitle().equals("是否冲借款")) {
                                                if (bean.getContent().equals("是")) {
                                                    isLoanOn = true;
                                                    rlAboutWorkRoot.setVisibility(View.VISIBLE);
                                                } else {
                                                    isLoanOn = false;
                                                    rlAboutWorkRoot.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }

                                    // initView left these adapters empty, so after these calls
                                    // each one holds exactly the loaded entries.
                                    mPersonAdapter.addAll(mPersonList);
                                    mCcAdapter.addAll(mCcList);
                                    adapterLocation.addAll(locationList);
                                    mTypeAdapter.addAll(typeList);
                                    // The expand arrows appear only above nine people, and both
                                    // lists start collapsed.
                                    if (mPersonList.size() > 9) {
                                        sh_zx_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_zx_lv.setVisibility(View.GONE);
                                    }
                                    hideZxView();
                                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

                                    if (mCcList.size() > 9) {
                                        sh_cc_lv.setVisibility(View.VISIBLE);
                                    } else {
                                        sh_cc_lv.setVisibility(View.GONE);
                                        hideCcView();
                                    }
                                    hideCcView();
                                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                                    ListViewHeight.setBasedOnChildren(locationListview);
                                    ListViewHeight.setBasedOnChildren(mTypeListView);

                                    // Restores a linked statistics selection. Titles are joined,
                                    // each followed by a space; the ids are kept for the web page
                                    // and the submits; and the statistics attachments are rebuilt
                                    // from the draft's basic information list, using relatedInfoId
                                    // as record id.
                                    AllResourcesData.RelatedTemplateStatisticsMapBean map = mSp.getRelatedTemplateStatisticsMap();
                                    if (map != null && map.getTitleList() != null && map.getTitleList().size() > 0) {
                                        for (int setI = 0; setI < map.getTitleList().size(); setI++) {
                                            mStatisticsNames += map.getTitleList().get(setI) + " ";

                                        }
                                        mStatisticsParentWorkTemplateId = map.getStatisticsParentWorkTemplateId();
                                        mStatisticsRelatedInfoIds = map.getStatisticsRelatedInfoIds();
                                        mStatisticsBaseInfoFlag = map.getStatisticsRelatedBasicFlag();
                                        mStatisticsTypes = map.getStatisticsTypes();
                                        mStatisticsWorkTemplateIds = map.getStatisticsWorkTemplateIds();
                                        statisticsRl.setVisibility(View.VISIBLE);
                                        statisticsDelIv.setVisibility(View.VISIBLE);
                                        statisticsNameTv.setText(mStatisticsNames);

                                        mStatisticsBasicInformationList = mSp.getBasicInformationList();
                                        formatStatisticsAtt("");
                                    } else {
                                        statisticsRl.setVisibility(View.GONE);
                                    }
                                }


                                // Only task drafts (type 5) show the deficiency panel with the
                                // origin suggestion.
                                if ("5".equals(infoType)) {
                                    setDeficiency(response.body().data, response.body().data.getOriginSuggestion());
                                }

                                mCostPlanId = response.body().data.getCostPlanId();
                                mCostPlanTitle = response.body().data.getTitle();
                                if (!TextUtils.isEmpty(mCostPlanId)) {
                                    // The cost-plan button is hidden while
                                    // CostPlanDetailActivity's static instance is non-null and
                                    // shown otherwise. Tapping it opens that plan with this
                                    // project's data and the approval button hidden.
                                    if (CostPlanDetailActivity.costPlanDetailActivity != null) {
                                        topRight00.setVisibility(View.GONE);
                                    } else {
                                        topRight00.setVisibility(View.VISIBLE);
                                    }
                                    toCostPlanIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(EditDraftTaskActivity.this, CostPlanDetailActivity.class);
                                            intent.putExtra("id", mCostPlanId);
                                            intent.putExtra("title", mCostPlanTitle);
                                            intent.putExtra("projectName", mProjectName);
                                            intent.putExtra("projectId", projectId);
                                            intent.putExtra("map", mMapRoles);
                                            intent.putExtra("companyViewType", mViewType);
                                            intent.putExtra("approvalVis", false);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Without a cost plan, approvals tied to a salary bill show
                                    // the salary icon button, which onClick turns into the bill
                                    // web page.
                                    if (mSp != null && !TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())
                                            && ("7".equals(infoType) || "3".equals(infoType))) {
                                        topRight4.setVisibility(View.VISIBLE);
                                        mWorksIv.setImageResource(R.drawable.ic_salary);
                                    }
                                }
                                // Rebuilds the plan selection grouped by mold id. An id met a
                                // second time in the same mold is removed, and a mold left with no
                                // ids is dropped. Plans (m1,a), (m1,b), (m2,c) give [m1:[a,b],
                                // m2:[c]]. mSelectPlanIdList still receives every id, duplicates
                                // included.
                                mPlanInfoList = response.body().data.getPlanInfo();
                                mSelectPlanIdBeanList = new ArrayList<>();
                                if (mPlanInfoList != null && mPlanInfoList.size() > 0) {
                                    for (int dataI = 0; dataI < mPlanInfoList.size(); dataI++) {
                                        mSelectPlanIdList.add(mPlanInfoList.get(dataI).getId());
                                        String moldId = mPlanInfoList.get(dataI).getMoldId();
                                        String id1 = mPlanInfoList.get(dataI).getId();
                                        boolean isContain = false;
                                        int positionChain = 0;
                                        // If several groups share the mold id, positionChain ends
                                        // on the last of them.
                                        for (int positionI = 0; positionI < mSelectPlanIdBeanList.size(); positionI++) {
                                            if (mSelectPlanIdBeanList.get(positionI).getModeId().equals(moldId)) {
                                                isContain = true;
                                                positionChain = positionI;
                                            }
                                        }

                                        if (isContain) {
                                            //多选相同类型的planIds
                                            if (mSelectPlanIdBeanList.get(positionChain).getIdList().contains(id1)) {
                                                //删除
                                                mSelectPlanIdBeanList.get(positionChain).getIdList().remove(id1);
                                                if (mSelectPlanIdBeanList.get(positionChain).getIdList().size() == 0) {
                                                    mSelectPlanIdBeanList.remove(positionChain);
                                                }
                                            } else {
                                                //添加
                                                mSelectPlanIdBeanList.get(positionChain).getIdList().add(id1);
                                            }
                                        } else {
                                            SelectPlanIdBean bean = new SelectPlanIdBean();
                                            bean.setModeId(moldId);
                                            ArrayList<String> list = new ArrayList<>();
                                            list.add(id1);
                                            bean.setIdList(list);
                                            mSelectPlanIdBeanList.add(bean);
                                        }
                                    }
                                }

                                // The more button shows the linked-work icon when any plan is
                                // selected.
                                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                                    setImage(true);
                                } else {
                                    setImage(false);
                                }

                                // With attachment groups, attachmentBeen is emptied so that the
                                // list loaded by setInfoType replaces it, and the group ids and
                                // names are rebuilt in server order.
                                List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupList = mSp.getSourBasicInfo().getEnclosureGroupList();
                                if (enclosureGroupList != null) {
                                    mFlieIdsDataList = new ArrayList<>();
                                    mFileNamesDataMap = new HashMap<>();
                                    attachmentBeen.clear();
                                    for (int enclosureI = 0; enclosureI < enclosureGroupList.size(); enclosureI++) {
                                        mFlieIdsDataList.add(enclosureGroupList.get(enclosureI).getIdX());
                                        mFileNamesDataMap.put(enclosureGroupList.get(enclosureI).getIdX(), enclosureGroupList.get(enclosureI).getEnclosureGroupName());
                                    }
                                }
                                mStatisticsGroupId = mSp.getStatisticsGroupId();
                                // The combine-same-terms button appears only for approvals that
                                // belong to a statistics group.
                                if (!("7".equals(infoType) || "3".equals(infoType)) || TextUtils.isEmpty(mStatisticsGroupId)) {
                                    topRightCombineSameTermsRl.setVisibility(View.GONE);
                                    topRightCombineSameTermsIv.setVisibility(View.GONE);
                                } else {
                                    topRightCombineSameTermsRl.setVisibility(View.VISIBLE);
                                    topRightCombineSameTermsIv.setVisibility(View.VISIBLE);
                                    topRightCombineSameTermsIv.setOnClickListener(EditDraftTaskActivity.this);
                                }
                                refreshAttachmentLayoutVis();
                                // Called after the groups above are set, because it lays the files
                                // out under them.
                                setInfoType();

                                // Loads all batch approvers for template approvals of type 3 and
                                // for every type 7 draft.
                                if ((isApprovalTemplate && "3".equals(infoType)) || "7".equals(infoType)) {
                                    initAllApproval();
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
        refreshAttachmentLayoutVis();
    }

    /**
     * Sorts the attachments into per-column-group maps of plain attachments and receipts. If the
     * list is null, it returns early and both maps keep their previous values, which start empty.
     */
    private void formatChildColumnAttachment(AllResourcesData resources) {
        // A null group id is a valid HashMap key, so files with no group id but a bill flag
        // collect under null. Files with any other bill flag are left out of both maps.
        List<AttachmentBean> attList = resources.getAttList();
        if(attList == null){
            return;
        }
        // custom file type: 1 = image, 0 = other file
        for (int i = 0; i<attList.size(); i++){
            String attPath = attList.get(i).getFilePath();
            String extensionName = FileUtil.getExtensionName(attPath);
            if(ImageUtils.isImage(extensionName)){
                attList.get(i).setCustomFileType(1);
            }else{
                attList.get(i).setCustomFileType(0);
            }
        }
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();
        for (int i = 0; i < attList.size(); i++){
            AttachmentBean bean = attList.get(i);
            if("0".equals(bean.getBillFlag())){//附件
                if(mAttListMap.get(bean.getRelatedColumnGroupId()) == null){
                    List<AttachmentBean> list = new ArrayList<>();
                    list.add(bean);
                    mAttListMap.put(bean.getRelatedColumnGroupId(), list);
                }else {
                    List<AttachmentBean> list = mAttListMap.get(bean.getRelatedColumnGroupId());
                    list.add(bean);
                    mAttListMap.put(bean.getRelatedColumnGroupId(), list);
                }
            }else if("1".equals(bean.getBillFlag())){//票据
                if(mAttListReceiptMap.get(bean.getRelatedColumnGroupId()) == null){
                    List<AttachmentBean> list = new ArrayList<>();
                    list.add(bean);
                    mAttListReceiptMap.put(bean.getRelatedColumnGroupId(), list);
                }else {
                    List<AttachmentBean> list = mAttListReceiptMap.get(bean.getRelatedColumnGroupId());
                    list.add(bean);
                    mAttListReceiptMap.put(bean.getRelatedColumnGroupId(), list);
                }
            }
        }
    }

    /**
     * Shows the deficiency question this draft answers: its title, the suggestion text and a
     * nine-grid of its images. It runs only when the origin id is set and not '0', and it requires
     * notifyRelatedQuestion to be present. ViewStub.inflate succeeds only once per stub, so a
     * second call throws IllegalStateException.
     */
    private void setDeficiency(AllResourcesData resources, String deficiencySuggestion) {
        if (!TextUtils.isEmpty(resources.getOriginId()) && !"0".equals(resources.getOriginId())) {
            DeficiencyQuestionBean notifyRelatedQuestion = resources.getNotifyRelatedQuestion();
            mOriginId = notifyRelatedQuestion.getInfoId();
            mNotifyRelatedQuestionId = notifyRelatedQuestion.getId();

            mDeficiencyContentVs = findViewById(R.id.deficiency_content_vs);
            mDeficiencyContentVs.setLayoutResource(R.layout.viewstub_deficiency_content);
            View inflate = mDeficiencyContentVs.inflate();

            ExpandableTextView contentTv = inflate.findViewById(R.id.deficiency_content_tv);
            ExpandableTextView suggestionTv = inflate.findViewById(R.id.deficiency_suggestion_tv);
            NineGridView nineGridView = inflate.findViewById(R.id.item_nine_grid_view);
            contentTv.setText(notifyRelatedQuestion.getTitle());
            suggestionTv.setText(deficiencySuggestion);
            ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
            if(notifyRelatedQuestion.getAttachmentList() != null){
                for(AttachmentBean bean : notifyRelatedQuestion.getAttachmentList()){
                    ImageInfo info = new ImageInfo();
                    // The grid shows thumbnails from ImageUtils.getThumbnailFromOss; the full path
                    // is used for the large view.
                    info.setThumbnailUrl(ImageUtils.getThumbnailFromOss(bean.getFilePath()));
                    info.setBigImageUrl(bean.getFilePath());
                    imageInfoList.add(info);
                }
            }
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(this, imageInfoList);
            nineGridView.setAdapter(nineGridViewClickAdapter);
        }
    }


    /**
     * Dispatches picker results by request code. Any result other than RESULT_OK is dropped before
     * the switch. Several cases read data without a null check, so they expect the picker to
     * return an intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://定位
                // Request 1 adds photos picked from the album.
                onPickedLocal(data);
                break;
            case 8://拍照并添加位置水印
                // Request 8: MakeBitmap.bitmapPath stamps the project name, address and
                // coordinates onto the photo. An empty result path adds nothing.
                String address = data.getStringExtra("addressInfo");
                String imagePath = data.getStringExtra("file_path");
                double mLatitude = data.getDoubleExtra("latitude", 0);
                double mLongitude = data.getDoubleExtra("longitude", 0);
                String imgPath = MakeBitmap.bitmapPath(this, mProjectName, imagePath, address, mLatitude, mLongitude);
                if (!TextUtils.isEmpty(imgPath)) {
                    AttachmentBean bean = new AttachmentBean();
                    bean.setLocalPath(imgPath);
                    bean.setDisplayName(ImageUtils.getFileName(imgPath));
                    bean.setUserId(Preferences.getUserID());
                    bean.setCustomFileType(1);
                    ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    attachmentBeanList.add(bean);
                    addAttachmentBeanList(attachmentBeanList, false);//根据返回结果添加图片附件
                }
                break;
            case 11://插入常用语
                if (data != null) {
                    // Request 11 inserts the picked phrase at the cursor and then moves the cursor
                    // to the end.
                    insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                    ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
                }
                break;
            case 25://审批人选择
                if (data != null) {
                    mPersonList.clear();
                    // The picker returns a new list, which replaces mPersonList instead of
                    // refilling it; the clear above only empties the old list object.
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    for (int i = mPersonList.size()-1; i >=0; i--) {
                        RelatedInfo relatedInfo = mPersonList.get(i);
                    }
                    mPersonAdapter.replaceAll(mPersonList);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            case 39://审批模板选择
                if (data != null) {
                    // Request 39, a template was picked. The preset-approver code is reset, and
                    // people, columns and attachment groups are rebuilt from the template.
                    mRandomCode = "";
                    isApprovalTemplate = true;
                    setApprovalPersonViewStatus(isApprovalTemplate);
                    mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                    mApprovalTypeName = data.getStringExtra("approvalTypeName");
                    mNeedOperater = data.getStringExtra("needOperater");
                    mPersonList.clear();
                    mCcList.clear();
                    mRelatedColumnList.clear();

                    // A template with attachment groups empties attachmentBeen and redraws the
                    // file list with those groups.
                    if (mApprovalTemplate != null && mApprovalTemplate.getWorkTemplateEnclosureGroupList() != null) {
                        List<ApprovalTemplateList.WorkTemplateEnclosureGroupListBean> fileNameList = mApprovalTemplate.getWorkTemplateEnclosureGroupList();
                        mFlieIdsDataList = new ArrayList<>();
                        mFileNamesDataMap = new HashMap<>();
                        attachmentBeen.clear();
                        for (int i = 0; i < fileNameList.size(); i++) {
                            mFlieIdsDataList.add(fileNameList.get(i).getIdX());
                            mFileNamesDataMap.put(fileNameList.get(i).getIdX(), fileNameList.get(i).getEnclosureGroupName());
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen, true);
                    }

                    // Records (types 2 and 6) whose template needs an operator get that operator
                    // as the only performer after a 200 ms delay. afterGetOperaterInfo then builds
                    // the columns, so the rest of this case is skipped, including the copy-to list
                    // and the label template.
                    if ("1".equals(mNeedOperater) && ("6".equals(infoType) || "2".equals(infoType))) {
                        // 业务运营经办人
                        getOperaterInfoPostDelayed();
                        return;
                    }
                    if ("6".equals(infoType) || "2".equals(infoType) || "7".equals(infoType)) {

                    } else if ("3".equals(infoType)) {
                    }

                    // Only selected template people are kept, with parName and parId taken from
                    // companyName and userId. Tasks also get today's date with end time 23:59:59.
                    for (RelatedInfo relatedInfo : mApprovalTemplate.getRelatedInfoVoList()) {
                        if (relatedInfo.isSelect()) {
                            relatedInfo.setParName(relatedInfo.getCompanyName());
                            relatedInfo.setParId(relatedInfo.getUserId());
                            if ("1".equals(infoType) || "5".equals(infoType)) {
                                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");  //设置日期格式
                                relatedInfo.setTaskEnd(ft.format(new Date()) + " 23:59:59");
                            }
                            mPersonList.add(relatedInfo);
                        }
                    }
                    // finalCc '1' empties the template's copy-to list before it is read.
                    if ("1".equals(mApprovalTemplate.getFinalCc())) {
                        mApprovalTemplate.setRelatedCCPeopleList(new ArrayList<RelatedInfo>());
                    }
                    if (mApprovalTemplate != null && mApprovalTemplate.getRelatedCCPeopleList() != null) {
                        for (RelatedInfo relatedInfo : mApprovalTemplate.getRelatedCCPeopleList()) {
                            if (relatedInfo.isSelect()) {
                                relatedInfo.setParName(relatedInfo.getCompanyName());
                                relatedInfo.setParId(relatedInfo.getUserId());
                                mCcList.add(relatedInfo);
                            }
                        }
                    }

                    mPersonAdapter.replaceAll(mPersonList);
                    mCcAdapter.replaceAll(mCcList);
                    setLineVisible(mPersonListViewLine, View.VISIBLE);
                    setLineVisible(ccListviewLine, View.VISIBLE);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();

                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

                    // The template id and title are set before the columns are built, because
                    // setApprovalColumn reads the title for the subtitle.
                    mWorkTemplateId = mApprovalTemplate.getId();
                    mWorkTemplateTitle = mApprovalTemplate.getTitle();
                    formatColumnListWithNewTem(mApprovalTemplate);
                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                    setApprovalColumn();
                    // Weather is fetched only if none has loaded yet. After 500 ms it uses the
                    // known city, or asks the location manager for a new position whose result
                    // arrives in onLocationChanged.
                    if (weatherBean == null) {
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
                    // A template with a label user replaces the type tags with that single label,
                    // named 'parent_child' when it has a parent label.
                    if (mApprovalTemplate != null && mApprovalTemplate.getLabelUserTemplate() != null) {
                        LabelUserListBean mLabelUserListBean = mApprovalTemplate.getLabelUserTemplate();
                        mTypeAdapter.clear();
                        label_tempId.clear();
                        label_tempId = new HashMap<>();
                        Map<String, String> labelMap = new HashMap<>();
                        if (TextUtils.isEmpty(mLabelUserListBean.getParentLabelName())) {
                            labelMap.put("name", mLabelUserListBean.getLabelName());
                        } else {
                            labelMap.put("name", mLabelUserListBean.getParentLabelName() + "_" + mLabelUserListBean.getLabelName());
                        }
                        labelMap.put("id", mLabelUserListBean.getLabelId());
                        label_tempId.put(mLabelUserListBean.getLabelId(), labelMap);
                        for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value.get("isHaveSon") == null || ("false").equals(value.get("isHaveSon"))) {
                                XGR xgr = new XGR();
                                xgr.setId(value.get("id"));
                                xgr.setItemCompanyName(value.get("name"));
                                mTypeAdapter.add(xgr);
                            }
                        }
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case 87://凭证
                // Request 87 returns receipts and the names of deleted receipt versions. Child
                // rows tied to the deleted names are cleared first, and the returned flag then
                // decides whether the receipt amounts are reformatted.
                ArrayList<AttachmentBean> receiptAtt = (ArrayList<AttachmentBean>) data.getSerializableExtra("receiptAtt");
                ArrayList<String> delVerNameList=(ArrayList<String>) data.getSerializableExtra("delVerNameList");
                String bill_tempId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String bill_groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                addAttachmentBeanList(
                        receiptAtt,
                        formatDeletedFilesVer(mApprovalColumnAdapter.getData(), receiptAtt, delVerNameList, bill_tempId, bill_groupId, true),
                        delVerNameList == null || delVerNameList.size() == 0 ? new ArrayList<>() : delVerNameList);
                break;
            case 89:
                if (data == null) {
                    return;
                }
                // Request 89 restores or clears the statistics link.
                setStatisticsAndUI(data);
                break;
            case 96://自动填充子项
                if (data != null) {
                    // Request 96 carries the result of the combine-same-terms page.
                    // autoFillColumns is a ';'-separated list of groups, each a ','-separated list
                    // of values in the order of mMatchingLabelIdsList. The existing child groups
                    // are rebuilt as strings of the same form from their matching columns. Groups
                    // not in the result are removed, and result groups not in the snapshot
                    // mIntentMatchingResult are added.
                    if (data.hasExtra("autoFillColumns") && data.hasExtra("childWorkTemplateId")) {
                        List<String> oGroupIdList = new ArrayList<>();
                        String planInfoContent = data.getStringExtra("autoFillColumns");

                        String childWTId=data.getStringExtra("childWorkTemplateId");
                        if (TextUtils.isEmpty(planInfoContent) || TextUtils.isEmpty(childWTId)) {
                            return;
                        }
                        Collections.addAll(oGroupIdList, planInfoContent.split(";"));
                        if (this.mMatchingLabelIdsList == null || this.mMatchingLabelIdsList.size() == 0) {
                            break;
                        }
                        List<MatchingColumnBean> oMCBList = new ArrayList<>();
                        List<String> oNeedRemoveList = new ArrayList<>();
                        MatchingColumnBean temMCB = new MatchingColumnBean();
                        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                            RelatedColumnListBean rcl = mApprovalColumnAdapter.getData().get(i);
                            if ("child".equals(rcl.getColumnType())) {
                                if (this.mMatchingLabelIdsList.contains(rcl.getLabelId())) {
                                    // The last label id closes a group: its content ends the
                                    // string, and the group's template and group ids are recorded.
                                    // Labels [A, B] with contents x and 1 give 'x,1'.
                                    if (this.mMatchingLabelIdsList.get(this.mMatchingLabelIdsList.size() - 1).equals(rcl.getLabelId())) {
                                        temMCB.setDataStr(temMCB.getDataStr() + rcl.getContent());
                                        temMCB.setWorkTemId(rcl.getChildWorkTemId());
                                        temMCB.setGroupId(rcl.getChildGroupId());
                                        oMCBList.add(temMCB);
                                        temMCB = new MatchingColumnBean();
                                    } else {
                                        temMCB.setDataStr(temMCB.getDataStr() + rcl.getContent() + ",");
                                    }
                                }
                            }
                        }
                        List<String> deleteWorkTemIds = new ArrayList<>();
                        List<String> deleteGroupIds = new ArrayList<>();
                        // With no matching groups in the form, every returned group is added as a
                        // new child row group.
                        if (oMCBList.size() == 0) {
                            //直接新增项目
                            for (int i = 0; i < oGroupIdList.size(); i++) {
                                String childStr = oGroupIdList.get(i);

                                // Limit -1 keeps trailing empty values, so 'x,' still yields two
                                // entries. Each group needs at least as many values as there are
                                // label ids, or get(j) throws.
                                String[] proAddInfo = childStr.split(",", -1);
                                List<String> newChildRl = new ArrayList<>();
                                Collections.addAll(newChildRl, proAddInfo);

                                HashMap<String,String> map=new HashMap<>();
                                for(int j=0;j<mMatchingLabelIdsList.size();j++){
                                    map.put(mMatchingLabelIdsList.get(j),newChildRl.get(j));
                                }
                                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(),childWTId,  map);
                            }
                            return;
                        }
                        // A form group whose string is not among the returned groups is queued for
                        // removal.
                        for (int i = 0; i < oMCBList.size(); i++) {
                            MatchingColumnBean tMB = oMCBList.get(i);
                            String curstring = tMB.getDataStr();
                            boolean isDelete = true;
                            for (int j = 0; j < oGroupIdList.size(); j++) {
                                String tgidstring = oGroupIdList.get(j);
                                if (curstring.equals(tgidstring)) {
                                    isDelete = false;
                                }
                            }
                            if (isDelete) {
                                //需要删除的地方
                                deleteWorkTemIds.add(oMCBList.get(i).getWorkTemId());
                                deleteGroupIds.add(oMCBList.get(i).getGroupId());
                            }
                        }

                        if (deleteGroupIds.size() > 0) {
                            // Removes the queued groups from the last one backwards.
                            for (int i = deleteWorkTemIds.size() - 1; i > -1; i--) {
                                mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(), deleteWorkTemIds.get(i), deleteGroupIds.get(i));
                            }
                        }
                        //新增项目数据
                        String someStr = mIntentMatchingResult;
                        // The snapshot sent to the page was built as 'x,1;y,2;', and split drops
                        // the trailing empty piece, so it has the same form as the returned
                        // groups. A returned 'x,1;z,3' therefore removes y,2 above and adds only
                        // z,3 here.
                        String tem[] = someStr.split(";");
                        List<String> proTextList = new ArrayList<>();
                        Collections.addAll(proTextList, tem);
                        List<String> needAddGroupTxts = new ArrayList<>();
                        for (int i = oGroupIdList.size() - 1; i > -1; i--) {
                            boolean isAddTilterGroup = true;
                            for (int j = 0; j < proTextList.size(); j++) {
                                String curGoupTxt = proTextList.get(j);
                                String titleGroup = oGroupIdList.get(i);
                                if (titleGroup.equals(curGoupTxt)) {
                                    isAddTilterGroup = false;
                                }
                            }
                            if (isAddTilterGroup) {
                                needAddGroupTxts.add(oGroupIdList.get(i));
                            }
                        }
                        for (int i = 0; i < needAddGroupTxts.size(); i++) {
                            //新增项目
                            String childStr = needAddGroupTxts.get(i);

                            String[] proAddInfo = childStr.split(",", -1);
                            List<String> newChildRl = new ArrayList<>();
                            Collections.addAll(newChildRl, proAddInfo);
                            HashMap<String,String> map=new HashMap<>();
                            for(int j=0;j<mMatchingLabelIdsList.size();j++){
                                map.put(mMatchingLabelIdsList.get(j),newChildRl.get(j));
                            }
                            mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(),childWTId,  map);
                        }
                        // Expansion is posted so that it runs after the adapter has taken in the
                        // added rows.
                        mApprovalTemplateRv.post(new Runnable() {
                            @Override
                            public void run() {
                                mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(),childWTId, true);
                            }
                        });
                    }


                }
                break;
            case 98://按批次替换审批人
                ArrayList<RelatedInfo> batchUserList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                String batchNumberExtra = data.getStringExtra("batchNumber");
                // Request 98 replaces one batch's people. For batch '1' the new list also becomes
                // the performer list, because batch 1 people are the ones sent as parId (see
                // setUpFirstApproval).
                if ("1".equals(batchNumberExtra)) {
                    mPersonList = batchUserList;
                    mPersonAdapter.replaceAll(mPersonList);
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                String nodeId = "";
                int titleIndex = 0;
                // Walks backwards so removals do not shift entries that have not been visited yet.
                // titleIndex stays correct only while the batch title comes before its members; a
                // removal below the title would move it. If no title matches, the users take the
                // removed members' node id and go in where those members were.
                for (int i = mAllApprovalUserList.size() - 1; i >= 0; i--) {
                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                    String batchNumber = mAllApprovalUserList.get(i).getBatchNumber();
                    if (batchNumberExtra.equals(batchNumber) && !relatedInfo.isJustBatchTitle()) {
                        mAllApprovalUserList.remove(i);
                        nodeId = relatedInfo.getWorkTemplateNodeId();
                        titleIndex = i - 1;
                    } else if (batchNumberExtra.equals(batchNumber) && relatedInfo.isJustBatchTitle()) {
                        nodeId = relatedInfo.getWorkTemplateNodeId();
                        titleIndex = i;
                    }
                }
                // New people take the batch's node id and batch number, and are marked
                // 'newPerson', which is the mark confirmApprovalPerson sends.
                for (int i = 0; i < batchUserList.size(); i++) {
                    RelatedInfo relatedInfo = batchUserList.get(i);
                    relatedInfo.setWorkTemplateNodeId(nodeId);
                    relatedInfo.setBatchNum(batchNumberExtra);
                    relatedInfo.setBatchNumber(batchNumberExtra);
                    relatedInfo.setType("newPerson");
                }
                // 新选的人员插在该批次标题之后
                mAllApprovalUserList.addAll(titleIndex + 1, batchUserList);
                mApprovalAllMsgAdapter.notifyDataSetChanged();
                break;
            case 256:
                // Request 256: people picked for a person column are remembered by column index
                // and written into the column as names.
                ArrayList<RelatedInfo> selectedList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition, selectedList);
                refreshColumnList(selectedList);
                break;
            // Requests 19 and 20 return the whole type-tag or location-tag map, which replaces the
            // old one. Only leaf entries become rows.
            case 19:
                if (data != null) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || ("false").equals(value.get("isHaveSon"))) {
                            XGR xgr = new XGR();
                            xgr.setId(value.get("id"));
                            xgr.setItemCompanyName(value.get("name"));
                            mTypeAdapter.add(xgr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                }
                refreshAttachmentLayoutVis();
                break;
            case 20:
                if (data != null) {
                    adapterLocation.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
                        if (value.get("isHaveSon") == null || ("false").equals(value.get("isHaveSon"))) {
                            XGR xgr = new XGR();
                            xgr.setId(value.get("id"));
                            xgr.setItemCompanyName(value.get("name"));
                            adapterLocation.add(xgr);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(locationListview);
                }
                refreshAttachmentLayoutVis();
                break;
            case 44://审批人选择
                // Requests 44 and 45 replace the performer list or the copy-to list with the
                // picker's list.
                if (data != null) {
                    mPersonList.clear();
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPersonAdapter.replaceAll(mPersonList);
                    if (mPersonList.size() > 9) {
                        sh_zx_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_zx_lv.setVisibility(View.GONE);
                    }
                    hideZxView();
                    ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
                }
                break;
            case 45://抄送人选择
                if (data != null) {
                    mCcList.clear();
                    mCcList = (ArrayList<RelatedInfo>) data.getSerializableExtra("ccList");
                    mCcAdapter.replaceAll(mCcList);
                    if (mCcList.size() > 9) {
                        sh_cc_lv.setVisibility(View.VISIBLE);
                    } else {
                        sh_cc_lv.setVisibility(View.GONE);
                    }
                    hideCcView();
                    ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                }
                break;
            case 52://选择已有附件
                // Request 52: each picked document gets its image flag from the server path, or
                // from the local path when there is none. The documents then take the normal add
                // path with needFormat true.
                if (data != null) {
                    ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (AttachmentBean bean : checkedBos) {
                        bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                        attachmentBeanList.add(bean);
                    }
                    addAttachmentBeanList(attachmentBeanList, true);
                }
                break;
            case 53://附件编辑后回填
                // Request 53 returns edited copies of the previewed list. For a selected child
                // row, the edited fields are copied by index into that row's file or receipt list,
                // chosen by the first entry's billFlag, and the method returns without refreshing
                // the layout. Otherwise they are copied by index into attachmentBeen. Both copies
                // expect the edited list to be no longer than the target.
                if (data.getSerializableExtra("attachmentBeen") != null) {
                    ArrayList<AttachmentBean> editedList = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                    if (!editedList.isEmpty()) {
                        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {
                            String selectTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                            String selectGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean rcl = mApprovalColumnAdapter.getData().get(i);
                                if (selectTemId.equals(rcl.getChildWorkTemId()) && selectGroupPos.equals(rcl.getChildGroupId()) && "1010".equals(rcl.getLabelType())) {
                                    List<AttachmentBean> targetList = null;
                                    if ("0".equals(editedList.get(0).getBillFlag())) {
                                        targetList = rcl.getChildAttachmentList();
                                    } else if ("1".equals(editedList.get(0).getBillFlag())) {
                                        targetList = rcl.getChildReceiptAttachmentList();
                                    }
                                    if (targetList != null && targetList.size() > 0) {
                                        for (int j = 0; j < editedList.size(); j++) {
                                            targetList.get(j).setFilePath(editedList.get(j).getFilePath());
                                            targetList.get(j).setLocalPath(editedList.get(j).getLocalPath());
                                            targetList.get(j).setDisplayName(editedList.get(j).getDisplayName());
                                            targetList.get(j).setFileSize(editedList.get(j).getFileSize());
                                            targetList.get(j).setCustomFileType(editedList.get(j).getCustomFileType());
                                        }
                                    }
                                    mApprovalColumnAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } else {
                            for (int i = 0; i < editedList.size(); i++) {
                                attachmentBeen.get(i).setFilePath(editedList.get(i).getFilePath());
                                attachmentBeen.get(i).setLocalPath(editedList.get(i).getLocalPath());
                                attachmentBeen.get(i).setDisplayName(editedList.get(i).getDisplayName());
                                attachmentBeen.get(i).setFileSize(editedList.get(i).getFileSize());
                                attachmentBeen.get(i).setCustomFileType(editedList.get(i).getCustomFileType());
                            }
                            addAttachmentBeanList(null, false);
                        }
                    }
                }
                refreshAttachmentLayoutVis();
                break;
            case 69://描述
                if (data != null) {
                    // Request 69 appends the picked phrase to the column's current text instead of
                    // replacing it. For approvals it then runs a dictionary lookup for that
                    // column.
                    String content = mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null ? mRelatedColumnList.get(mColumnContentAddPosition).getContent() : "";
                    mRelatedColumnList.get(mColumnContentAddPosition).setContent(content + data.getStringExtra("businessTerms"));
                    mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                    if (!TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName()) && ("3".equals(infoType) || "7".equals(infoType))) {
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnList.get(mColumnContentAddPosition).getContent(), mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);
                    }
                }
                break;
            case 70://选择计划引用
                // Request 70 replaces the plan selection, and the flat id list is rebuilt from the
                // groups.
                mSelectPlanIdBeanList = (ArrayList<SelectPlanIdBean>) data.getSerializableExtra("planIdList");
                mSelectPlanIdList.clear();
                for (int i = 0; i < mSelectPlanIdBeanList.size(); i++) {
                    mSelectPlanIdList.addAll(mSelectPlanIdBeanList.get(i).getIdList());
                }
                if (mSelectPlanIdBeanList != null && mSelectPlanIdBeanList.size() > 0) {
                    setImage(true);
                } else {
                    setImage(false);
                }
                break;
            case 71://文件选择
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                    for (EssFile essFile : essFiles) {
                        // Request 71: each picked file is added by absolute path. A failed size
                        // lookup is printed and leaves the size unset.
                        String path= essFile.getAbsolutePath();
                        AttachmentBean bean = new AttachmentBean();
                        bean.setUploadFilePath(path);
                        bean.setLocalPath(path);
                        bean.setFilePath(path);
                        bean.setCustomFileType(ImageUtils.isImage(path)? 1 : 0);
                        try {
                            bean.setFileSize(""+ FileUtils.getFileSizeFromPath(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bean.setDisplayName(ImageUtils.getFileName(path));
                        bean.setUserId(Preferences.getUserID());
                        attachmentBeanList.add(bean);
                    }
                    addAttachmentBeanList(attachmentBeanList, false);
                }
                break;
            case 72://取自上个环节
                // Request 72 fills one pre template's columns from an earlier record and records
                // that record's attachments.
                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                if (mPreWorkTempIdList == null) {
                    mPreWorkTempIdList = new ArrayList<>();
                }
                List<GetRelatedColumnList.RelatedColumnListBean> preColumnList = (List<GetRelatedColumnList.RelatedColumnListBean>) data.getSerializableExtra("relatedColumnList");
                GetRelatedColumnList preData = (GetRelatedColumnList) data.getSerializableExtra("data");
                String preWorkTemplateId = data.getStringExtra("workTemplateId");
                String preBaseInfoId = data.getStringExtra("preBaseInfoId");
                String selectTaskTitle = data.getStringExtra("selectTaskTitle");
                setStatisticsAndUI(data);
                int contentIndex = 0;
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    RelatedColumnListBean bean = mRelatedColumnList.get(i);
                    // Columns of the chosen pre template take the returned values in order,
                    // skipping explain columns, which keep their text. Columns [text, explain,
                    // number] with returned [p0, p1] become p0, unchanged, p1. An empty result
                    // sets the show flag '1' and restores each column's default value.
                    if (preWorkTemplateId.equals(bean.getTemId())) {
                        if (preColumnList.size() == 0) {
                            bean.setPreShowFlag("1");
                        } else {
                            bean.setPreShowFlag("0");
                        }
                        if (!RelatedColumnListBean.isExplainColumn(bean)) {
                            if (preColumnList.size() == 0) {
                                bean.setContent(TextUtils.isEmpty(bean.getDefaultValue()) ? "" : bean.getDefaultValue());
                            } else {
                                bean.setContent(preColumnList.get(contentIndex).getContent());
                                contentIndex++;
                            }
                        }
                        bean.setPreBasicInformationId(preBaseInfoId);
                        bean.setPreTaskTitle(selectTaskTitle);
                    }
                }
                // Every column with a template id is listed, so the pre-files list knows all the
                // templates.
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    String temId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(temId) && !mPreWorkTempIdList.contains(temId)) {
                        mPreWorkTempIdList.add(temId);
                    }
                }
                if (preData != null && preData.getAttList() != null && preData.getAttList().size() > 0) {
                    List<AttachmentBean> attList = preData.getAttList();
                    for (AttachmentBean bean : attList) {
                        bean.setFileSuffix(ToolUtils.getFileSuffix(bean.getFilePath()));
                    }
                    for (int i = 0; i < attList.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attList.get(i).getFilePath()))) {
                            attList.get(i).setCustomFileType(1);
                        } else {
                            attList.get(i).setCustomFileType(0);
                        }
                    }
                    // The group is named after the first attachment's record name. With no
                    // attachments, the template's entry is removed from all three collections.
                    mPreInfoNameMap.put(preWorkTemplateId, attList.get(0).getInfoName());
                    mPreAttMap.put(preWorkTemplateId, attList);
                    if (mPreWorkTempIdList.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }
                } else {
                    mPreWorkTempIdList.remove(preWorkTemplateId);
                    mPreInfoNameMap.remove(preWorkTemplateId);
                    mPreAttMap.remove(preWorkTemplateId);
                }
                mPreFilesListAdapter.setData(mPreWorkTempIdList, mPreInfoNameMap, mPreAttMap);
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // Totals are recomputed after the new data has been laid out.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });
                break;
            default:
                break;
        }


    }

    /**
     * Copies the statistics selection from the result intent. An empty parent template id clears
     * every statistics field and hides the row; otherwise the names are shown and the attachments
     * of the chosen records are fetched.
     */
    private void setStatisticsAndUI(Intent data){
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");

        if(TextUtils.isEmpty(mStatisticsParentWorkTemplateId)){
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        }else{
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }

    //处理删除附件后，同步子模板数据
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> list,
                                          ArrayList<AttachmentBean> mLabelAttachmentList,
                                          ArrayList<String> attachmentNameList,
                                          String baSicInfoId, String parentWorkTemId, boolean isAllInvoiceAttach) {
        // Clears child-row data tied to deleted receipts in the group identified by child template
        // id and group id. Invoice-number columns (labelType '2') whose label name is in the
        // deleted list are emptied and made editable, and the receipt list of the group's
        // attachment row is cleared. It returns isAllInvoiceAttach unchanged, or false when a
        // cleared receipt list had as many entries as mLabelAttachmentList.
        for (int i = 0; i < list.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = list.get(i);
            //删除子模板中的发票号码
            if (baSicInfoId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    parentWorkTemId.equals(relatedColumnListBean.getChildGroupId()) &&
                    "2".equals(relatedColumnListBean.getLabelType()) &&
                    relatedColumnListBean.getLabelName() != null && attachmentNameList != null &&
                    attachmentNameList.contains(relatedColumnListBean.getLabelName())) {

                relatedColumnListBean.setContent("");
                relatedColumnListBean.setReceiptColumnEditable(true);
                relatedColumnListBean.setReadonlyFlag("0");
            }
            //删除子模板中的发票附件
            if (baSicInfoId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    parentWorkTemId.equals(relatedColumnListBean.getChildGroupId()) &&
                    "1010".equals(relatedColumnListBean.getLabelType()) &&//发票附件
                    relatedColumnListBean.getChildReceiptAttachmentList() != null &&
                    relatedColumnListBean.getChildReceiptAttachmentList().size() > 0) {
                List<AttachmentBean> childReceiptAttachmentList = relatedColumnListBean.getChildReceiptAttachmentList();
                if (childReceiptAttachmentList.size() == mLabelAttachmentList.size()) {
                    isAllInvoiceAttach = false;
                }
                childReceiptAttachmentList.clear();
            }
        }
        return isAllInvoiceAttach;
    }

    /**
     * 设置审批模板字段
     *
     */
    private void setApprovalColumn() {
        // Switches the content area to template-column mode and creates a new
        // ApprovalColumnAdapter over mRelatedColumnList on every call, wiring all of its callbacks
        // to this activity. When the template has a title, the subtitle becomes 'title  user
        // time' and the plain title box is cleared.
        long currentTimeMillis = System.currentTimeMillis();
        mSubTitle = "";
        if (!TextUtils.isEmpty(mApprovalTemplate.getTitle())) {
            mSubTitle = mApprovalTemplate.getTitle() + "  " + Preferences.getUserName() + "  " +
                    DateTimeUtil.getStringDate(currentTimeMillis, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            et_ct_title.setText("");
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);//分割线
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        // formatRelatedColumnList is evaluated as a constructor argument. Before the adapter is
        // built, it has already removed the wind, temperature and humidity rows from
        // mRelatedColumnList, leaving only the weather row, with the other values held in
        // mFormatWeatherBean.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, formatRelatedColumnList());
        // Only a column labelled '合计' (total) updates total, which then refreshes the refund
        // column.
        mApprovalColumnAdapter.setOnCalculateNumberListener((item, total) -> {
            if ("合计".equals(item.getLabelName())) {
                this.total = total;
                refreshRefund();
            }
        });
        mApprovalColumnAdapter.setLimitFlag(limitFlag);
        // The layout manager reports that it cannot scroll vertically, so the list does not scroll
        // on its own.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //是否可以垂直滚动(可用来禁止滚动)
                return false;
            }
        };
        // With no item animator, refreshNotifyItemChanged redraws rows without change animations.
        mApprovalTemplateRv.setItemAnimator(null);
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(final ArrayList<Integer> positionArrayList) {
                // The listed positions are redrawn after a 200 ms delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));//主要为合计计算通知修改
                        }
                    }
                }, 200);
            }
        });
        // Opens the editor for a column. Types 1002, 1003 and 1007 open the person picker when the
        // column's selectPersonFlag is '1', and the phrase picker otherwise. 1005 opens the time
        // picker. 1008 runs a dictionary lookup and toggles the linked-work section for the
        // loan-offset column.
        mApprovalColumnAdapter.setAddContentListener((position, type) -> {
            mColumnContentAddPosition = position;
            switch (type) {
                case 1002:
                case 1003:
                case 1007: {
                    if (mApprovalColumnAdapter == null) {
                        return;
                    }
                    // getItem(position) and mRelatedColumnList.get(position) are treated as the
                    // same row, since the adapter was built over that list.
                    if ("1".equals(mApprovalColumnAdapter.getItem(position).getSelectPersonFlag())) {
                        List<RelatedInfo> relatedInfos = selectedListMap.get(mColumnContentAddPosition);
                        if (relatedInfos == null) {
                            relatedInfos = new ArrayList<>();
                        }
                        Intent intent = new Intent(this, SelectPartakerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", projectId);
                        bundle.putString("projectName", mProjectName);
                        bundle.putString("createType", "documentary");
                        intent.putExtras(bundle);
                        intent.putExtra("List", (Serializable) relatedInfos);
                        intent.putExtra("ccList", new ArrayList<RelatedInfo>());
                        startActivityForResult(intent, 256);
                    } else {
                        Intent intent = new Intent(this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("columnType", type);
                        startActivityForResult(intent, 69);
                    }
                    break;
                }

                case 1005: {
                    initTimePicker();
                    break;
                }

                case 1008: {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                            position);

                    String labelName = mRelatedColumnList.get(mColumnContentAddPosition).getLabelName();
                    String columnContent = mRelatedColumnList.get(mColumnContentAddPosition).getContent();
                    if (labelName != null) {
                        if (labelName.equals("是否冲借款")) {
                            if (columnContent != null && columnContent.equals("是")) {
                                isLoanOn = true;
                                rlAboutWorkRoot.setVisibility(View.VISIBLE);
                            } else {
                                isLoanOn = false;
                                rlAboutWorkRoot.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
            }
        });
        // Opens the record list for a pre template; the result arrives as request 72.
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position, String childWorkTemId) {
                //选择前置表单
                Intent intent = new Intent(EditDraftTaskActivity.this, WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId", mRelatedColumnList.get(position).getPreBasicInformationId());
                intent.putExtra("workTemplateId", childWorkTemId);
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnList);
                startActivityForResult(intent, 72);
            }
        });

        // Project, roles and view type are passed on so that the adapter's own pickers open in the
        // same project.
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mMapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        //格式化子模板的合计为单据的相关金额
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
        // Text typed into a column triggers dictionary lookups through a 500 ms debounce.
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String title, String childWorkTemId, String childGroupId, int position, EditText etColumnContentAdd) {
                sColumnName = columnName;
                sColumnContent = title;
                sChildWorkTemId = childWorkTemId;
                sChildGroupId = childGroupId;
                sPosition = position;
                // This debounces dictionary lookups. The first call schedules one lookup 500 ms
                // later, and calls inside that window only update the stored column values, so the
                // lookup uses the latest column's text, child ids and position together.
                if (postDelay) {
                    postDelay = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            getColumnDictionary(sColumnName, sColumnContent, sChildWorkTemId, sChildGroupId, sPosition);
                        }
                    }, 500);
                }
            }
        });
        // Weather that has already loaded is pushed into the adapter, and the last weather row is
        // redrawn.
        if (mApprovalTemplate.getSampleColumnList() != null) {
            if (mApprovalTemplate.getSampleColumnList().size() > 0) {
                if (weatherBean != null && !TextUtils.isEmpty(weatherBean.getData().getWea())) {
                    mApprovalColumnAdapter.setWeatherBean(weatherBean);
                    int pst = 0;
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                            pst = i;
                        }
                    }
                    mApprovalColumnAdapter.refreshNotifyItemChanged(pst);
                }

            }
        }
        if (mPersonList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
    }

    /**
     * Temporary path for a camera shot: a random 32-character id plus '.jpg', in the temp storage
     * directory.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }


    /**
     * Routes taps on the title bar, list headers, popup items and buttons.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.topLeftButton:
                finish();
                // Leaving tells the draft list to refresh through a broadcast.
                Intent refreshIntent = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                context.sendBroadcast(refreshIntent);
                break;
            case R.id.top_right_combine_same_terms_iv:
                getMatchingLabelIds(mStatisticsGroupId);
                break;
            case R.id.statistics_name_tv:
                // Opens the statistics web page with the stored template, type and record ids as
                // query parameters.
                CommonWebViewLandscapeActivity.startActivity(EditDraftTaskActivity.this, Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId +
                        "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds +
                        "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");
                break;
            case R.id.statistics_del_iv:
                // Removing the statistics link clears every statistics field and empties the
                // attachment view.
                statisticsNameTv.setText("");
                statisticsRl.setVisibility(View.GONE);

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
                // The salary button opens the bill web page only for approvals that carry a salary
                // bill id.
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
                // Tapping an arrow toggles between the three-row and the full list height.
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView();
                }
                ListViewHeight.setBasedOnThreeChildren(mPersonListView, isShZxLv);
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;
            case R.id.rl_ct_zx:
                if ("5".equals(infoType) || "1".equals(infoType)) {
                    SelectExecutiveActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, mPersonList, mCcList);
                } else if ("6".equals(infoType) || "2".equals(infoType)) {
                    SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, "documentary", mPersonList, mCcList);
                } else if ("7".equals(infoType) || "3".equals(infoType)) {
                    // Template approvals whose current batch has more than one node pick people
                    // per node. Other approvals use the partaker picker in 'approvalTem' or
                    // 'approval' mode. parseInt throws if the count is not numeric.
                    String currentBatchNodeCounts = this.mSp.getSourBasicInfo().getCurrentBatchNodeCounts();
                    // 需要选择审批节点 执行人
                    if (isApprovalTemplate && !TextUtils.isEmpty(currentBatchNodeCounts) && Integer.parseInt(currentBatchNodeCounts) > 1) {
                        SelectNodePersonActivity.startActivity(EditDraftTaskActivity.this, mPersonList, mCcList, false,
                                mWorkTemplateId, projectId, mProjectName, id, "1", isApprovalTemplate);
                    } else {
                        String type = isApprovalTemplate ? "approvalTem" : "approval";
                        SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, projectId, mProjectName, type, mPersonList, mCcList, "", mWorkTemplateId);
                    }
                }
                break;
            case R.id.works_ll:
                // works_ll, temp_ll and help_ll come from the popup; each one dismisses it after
                // starting its screen.
                intent = new Intent(this, PlanSelectMoldListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("planIdList", mSelectPlanIdBeanList);
                startActivityForResult(intent, 70);
                mPopupWindow.dismiss();
                break;
            case R.id.temp_ll:
                SelectTemplateActivity.start(EditDraftTaskActivity.this, projectId, mApprovalTemplate, mType, "",
                        mViewType, mProjectName, mMapRoles);
                mPopupWindow.dismiss();
                break;
            case R.id.help_ll:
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

                // Reopens the linked-work mini-program with this record's id and the ids already
                // linked.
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
                startActivityForResult(intent, 11);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(EditDraftTaskActivity.this, projectId, tempId);
                break;
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(EditDraftTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.btn_cwcg: {
                // Save as draft, behind the 900 ms tap guard shared with publish.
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
            // The top-level add button uses group id '0'.
            case R.id.add_attachment_iv:
                // 本地上传
                selectAttachment("0");
                break;
            //选择审批人
            case R.id.preset_approval_person_iv:
                // mApprovalTemplate.getId() fills the partType slot; the dialog passes projectId
                // on to the pickers it opens.
                showAllApprovalNodePersonDialog(mApprovalTemplate.getId(), projectId, false);
                break;
            default:
                break;
        }
    }

    /**
     * 拼接表单数据，上传附件后提交
     */
    public void SubmitCGData() {
        // Saves the draft. It resets every submit field, then checks the title and, for revenue
        // drafts, the work progress. It builds the same fields as SubmitData but does not require
        // performers, rewrites infoType to its draft code, uploads attachments and hands off to
        // submitDraft through mHandler message 2.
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
            // Single-choice, multi-choice and multi-line text columns may hold at most 500
            // characters; the first longer one stops the save.
            if (isApprovalTemplate) {
                for (RelatedColumnListBean mRelatedColumn2 : mRelatedColumnList){
                    if ("1".equals(mRelatedColumn2.getLabelType())||"2".equals(mRelatedColumn2.getLabelType())
                            ||("4".equals(mRelatedColumn2.getLabelType())&&"1".equals(mRelatedColumn2.getTextareaType()))){
                        String columnContents = mRelatedColumn2.getContent()==null?"":mRelatedColumn2.getContent();
                        if (columnContents.length()>500){
                            ToastUtils.showToast(this,"栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }

                // Node ids are collected for people whose delFlag is set and is not '1'. When the
                // draft reports a current batch node count below 2, each such person adds the
                // batch node id instead of their own, so two people with batch node n give 'n,n'.
                for (RelatedInfo mList : mPersonList) {
                    if (!TextUtils.isEmpty(mList.getDelFlag()) && !("1").equals(mList.getDelFlag())) {
                        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) && Integer.parseInt(mSp.getSourBasicInfo().getCurrentBatchNodeCounts()) < 2) {
                            mWorkTemplateNodeId += mSp.getSourBasicInfo().getCurrentBatchNodeId() + ",";
                        } else {
                            mWorkTemplateNodeId += mList.getWorkTemplateNodeId() + ",";
                        }
                    }
                }

                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                Map<String, String> mapCustom = new HashMap<>();
                ArrayList<String> customList = new ArrayList<>();
                ArrayList<String> acbtCodeList = new ArrayList<>();
                ArrayList<String> preColumnTitleList = new ArrayList<>();
                ArrayList<String> preColumnIdsList = new ArrayList<>();
                ArrayList<String> preColumnContentsList = new ArrayList<>();
                ArrayList<String> preShowFlagList = new ArrayList<>();
                for (RelatedColumnListBean mRelatedColumn : mRelatedColumnList) {
                    // Pre columns go into parallel lists, so index i of each JSON array refers to
                    // the same column. Custom pre columns use their label name and id; the others
                    // use their title and pre column id.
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

                    // Custom, non-explain columns become JSON objects. mapCustom is reused, but
                    // org.json's JSONObject(Map) copies the entries, so earlier strings keep their
                    // values.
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
                // Joins the object strings into a JSON array by hand, so two entries give
                // '[{…},{…}]'.
                if (mCustomListSize>0){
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
                    parId += mList.getParId() + ";";
                    parName += mList.getCompanyName() + "_" + mList.getUserName()
                            + ";";
                    if ("5".equals(infoType) || "1".equals(infoType))
                        task_endTime += mList.getTaskEnd() + ";";
                }
            }
            if (!TextUtils.isEmpty(parId)) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
            }
            if (XCheckUtils.isNotNull(task_endTime)) {
                task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
            }
            if (mCcList.size() > 0) {
                for (RelatedInfo mList : mCcList) {

                    // Copy-to entries must have a non-null delFlag; only '0' entries are sent.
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
            // Only leaf tags are joined, then the last ';' is dropped.
            if (tempId.size() > 0) {

                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> map = entry.getValue();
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

            // The static infoType switches to its draft code, so later saves from this instance
            // send 5, 6 or 7.
            if ("1".equals(infoType)) {
                infoType = "5";
            } else if ("2".equals(infoType)) {
                infoType = "6";
            } else if ("3".equals(infoType)) {
                infoType = "7";
            }

            // planIds is rebuilt on every save, with ',' between ids and no trailing comma.
            planIds ="";
            if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
                StringBuilder selectPlan = new StringBuilder();
                for (String planId : mSelectPlanIdList){
                    selectPlan.append(planId).append(",");
                }
                if (!TextUtils.isEmpty(selectPlan)) {
                    selectPlan = new StringBuilder(selectPlan.substring(0, selectPlan.length() - 1));
                    planIds = selectPlan.toString();
                }
            }

            // Records the size before the child images are appended, so the handler and the
            // failure path can tell them apart.
            if (attachmentBeen != null){
                mAttachmentBeanSizeSave = attachmentBeen.size();
            }
            // Images in child attachment rows are appended after the main attachments, row by row
            // in list order, so one upload covers them all.
            if (mApprovalColumnAdapter != null){
               //添加上子词条表格组件中的图片
                List<RelatedColumnListBean> mColumnList = mApprovalColumnAdapter.getData();
                //遍历子词条中的表格组件上传图片
                for (int i = 0; i< mColumnList.size();i++){
                    if ("child".equals(mColumnList.get(i).getColumnType())&&"1010".equals(mColumnList.get(i).getLabelType())){
                        List<AttachmentBean> attachmentBeanList;
                        if ((attachmentBeanList = mColumnList.get(i).getChildAttachmentList())!=null && attachmentBeanList.size()>0){
                            attachmentBeen.addAll(attachmentBeanList);
                        }
                    }
                }
            }
            // A blocking dialog covers the start of the upload; onProgress swaps it for a count
            // dialog.
            progressDialogOss = ProgressDialog.show(this, "", "数据提交中，请稍候", true);
            OssUtil mOssUtil = new OssUtil(this);
            // onComplete posts what = 2 to mHandler, which takes the submission on from there.
            // onFailure closes the dialogs, drops the appended child-table images and sends nothing.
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
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + position + "张/" + "总" + count
                            + "张");
                }

                @Override
                public void onFailure(List<AttachmentBean> attachmentBeans,String message) {
                    cancelProgressDialog();
                    progressDialogOss.dismiss();
                    if (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        attachmentBeen.subList(mAttachmentBeanSizeSave, attachmentBeen.size()).clear();
                    }
                    setToastText(message);
                }
            });
            cancelProgressDialog();
        }
    }

    /**
     * Sends the draft to CREATE_TASK with the fields built by SubmitCGData. Template fields are
     * added only for template drafts, and pre fields only when hasPreTem. mSp must be loaded,
     * since its instore and salary ids are read. On success with needFinish it sets an isDraft
     * result, finishes and refreshes the draft list; otherwise it reopens the saved draft with
     * saveWork and finishes this screen 300 ms later.
     */
    private void submitDraft() {
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length()-1);
        }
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
        params.put("infoType", infoType);
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        if (isLoanOn) {
            params.put("loanInfoIds", selectIds);
        }
        if (isRevenue) {
            params.put("patternType", revenueIndex);
        }

        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            if (hasPreTem) {
                params.put("preColumnTitles", preColumnTitles);
                params.put("preColumnIds", preColumnIds);
                params.put("preColumnContents", preColumnContents);
                params.put("preBasicInfoIds", preBasicInfoIds);
                params.put("preShowFlags", preShowFlags);
            }

            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
            if (!TextUtils.isEmpty(mChildColumnInfo)) {
                params.put("groupChildFields", mChildColumnInfo);
            }
        }

        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }

        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);
        }

        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());
        }

        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);

        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);

        // tempRandomInfoId ties the record to the preset approvers saved under mRandomCode, and
        // falls back to the draft id.
        params.put("tempRandomInfoId", TextUtils.isEmpty(mRandomCode) ? mDraftId : mRandomCode);

        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(EditDraftTaskActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                cancelProgressDialog();
                                SourBasicInfo sourBasicInfo = response.body().data;
                                // Task drafts that answer a deficiency show the server's message
                                // instead of the fixed text.
                                if ("5".equals(infoType) && !TextUtils.isEmpty(mOriginId) && !"0".equals(mOriginId)) {
                                    setToastText(response.body().message);
                                } else {
                                    ToastUtils.showToast(EditDraftTaskActivity.this, "保存成功!");
                                }
                                if (needFinish) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isDraft", true);
                                    setResult(RESULT_OK, intent);
                                    // The draft-box hint appears while the stored per-mobile save
                                    // count is 3 or less and the screen was not opened from the
                                    // draft list. Each time it appears, the count is raised
                                    // through addSaveDraftFrequencyByMobile.
                                    if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) <= 3
                                            && !"draftTaskList".equals(mFromWhere)) {
                                        Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                        setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                    } else {
                                        setToastText("保存成功!");
                                    }
                                    finish();

                                    Intent intent2 = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                                    context.sendBroadcast(intent2);
                                } else {
                                    // The returned id replaces both the draft id and the record id
                                    // before saveWork reads id to reopen the draft.
                                    if (sourBasicInfo != null) {
                                        mDraftId = sourBasicInfo.getId();
                                        id = sourBasicInfo.getId();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 300);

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
                    }
                });
    }

    /**
     * Prepares a publish. It runs the same title, progress and 500-character checks as
     * SubmitCGData, but node ids always come from each person, and people are required: without
     * them a type-specific toast appears. The copy-to, tag and plan fields are built only when
     * people exist. inputType and mTextMessage are set from infoType, attachments are uploaded,
     * and mHandler message 1 then calls submitTask.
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
                    if (("1".equals(relatedColumnListBean.getLabelType()) || "2".equals(relatedColumnListBean.getLabelType()) || ("4".equals(relatedColumnListBean.getLabelType()) && "1".equals(relatedColumnListBean.getTextareaType()))) && (relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent()).length() > 500) {
                        ToastUtils.showToast(EditDraftTaskActivity.this, "栏目内容不能超过500个字！");
                        return;
                    }
                }

                for (RelatedInfo relatedInfo : mPersonList) {
                    if (!TextUtils.isEmpty(relatedInfo.getDelFlag()) && !"1".equals(relatedInfo.getDelFlag())) {
                        mWorkTemplateNodeId = mWorkTemplateNodeId + relatedInfo.getWorkTemplateNodeId() + ",";
                    }
                }

                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                HashMap<String, String> maps = new HashMap<>();
                List<String> stringsCustom = new ArrayList<>();
                List<String> stringsPreBasicInfoId = new ArrayList<>();
                List<String> stringsPreColumnTitle = new ArrayList<>();
                List<String> stringsPreColumnId = new ArrayList<>();
                List<String> mStringsPreColumnContent = new ArrayList<>();
                List<String> mPreStringsShowFlag = new ArrayList<>();
                for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnList) {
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

            if (mPersonList.size() > 0) {
                for (RelatedInfo pList : mPersonList) {
                    parId = parId + pList.getParId() + ";";
                    parName = parName + pList.getCompanyName() + "_" + pList.getUserName() + ";";
                    if ("5".equals(infoType) || "1".equals(infoType)) {
                        task_endTime = task_endTime + pList.getTaskEnd() + ";";
                    }

                }
                // At least one person was joined, so parId and parName end with ';' and the last
                // character can be dropped.
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                if (XCheckUtils.isNotNull(task_endTime)) {
                    task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
                }

                if (mCcList.size() > 0) {
                    for (RelatedInfo pList : mCcList) {
                        if (pList.getDelFlag().equals("0")) {
                            ccId = ccId + pList.getParId() + ";";
                            ccName = ccName + pList.getParName() + "_" + pList.getUserName() + ";";
                        }
                    }
                }
                if (!ccId.equals("")) {
                    ccId = ccId.substring(0, ccId.length() - 1);
                    ccName = ccName.substring(0, ccName.length() - 1);
                }

                if (tempId.size() > 0) {
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> value = entry.getValue();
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
                // inputType is the plain type code 1, 2 or 3 that submitTask sends as infoType;
                // mTextMessage is the push text for that type.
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
                    if (!TextUtils.isEmpty(builder)) {
                        planIds = builder.substring(0, builder.length() - 1);
                    }
                }
                if (attachmentBeen != null) {
                    mAttachmentBeanSizeSave = attachmentBeen.size();
                }
                if (mApprovalColumnAdapter != null) {
                    List<RelatedColumnListBean> data = mApprovalColumnAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if ("child".equals(data.get(i).getColumnType()) && "1010".equals(data.get(i).getLabelType())) {
                            List<AttachmentBean> childAttachmentList = data.get(i).getChildAttachmentList();
                            if (childAttachmentList != null && childAttachmentList.size() > 0) {
                                attachmentBeen.addAll(childAttachmentList);
                            }
                        }
                    }
                }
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
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onFailure(List<AttachmentBean> result, String msg) {
                        // On failure, both dialogs are closed, the appended child attachments are
                        // dropped and nothing is sent to mHandler.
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

    /**
     * Publishes with the fields built by SubmitData. On success it pushes a text message to the id
     * returned by getYunxinId, returns result code 50001 with the template id, finishes, and
     * broadcasts a task-list refresh 500 ms later.
     */
    private void submitTask() {
        // 若审批人中有未知审批人,但还没添加审批人,则拦截发起
        boolean isOnApprove = false;
        // A batch title entry that is last, or followed directly by an entry from a different
        // batch, means that batch has no approver yet, so the whole submission is blocked until
        // every unknown approver is added.
        if (mAllApprovalUserList != null && !mAllApprovalUserList.isEmpty()) {
            for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                RelatedInfo userBean = mAllApprovalUserList.get(i);
                if (userBean.isJustBatchTitle()) {
                    if (i == mAllApprovalUserList.size() - 1
                            || !userBean.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber())) {
                        isOnApprove = true;
                    }
                }
            }
        }
        if (isOnApprove) {
            ToastUtils.showToast(this, "请添加所有未知审批人");
            return;
        }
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
        params.put("infoType",inputType);
        if(isLoanOn){
            params.put("loanInfoIds",selectIds);
        }
        if(isRevenue){
            params.put("patternType",revenueIndex);
        }
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labellId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));

        if (isApprovalTemplate) {
            params.put("workTemplateId", mWorkTemplateId);
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mWorkTemplateTitle);
            params.put("customTemplateInfos", customTemplateInfos);
            // 天气
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
            //前置数据
            if (hasPreTem) {
                params.put("preColumnTitles",preColumnTitles);
                params.put("preColumnIds",preColumnIds);
                params.put("preColumnContents",preColumnContents);
                params.put("preBasicInfoIds",preBasicInfoIds);
                params.put("preShowFlags",preShowFlags);
            }

            mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
            params.put("groupChildFields", mChildColumnInfo);

        }
        // 成本计划
        if (!TextUtils.isEmpty(mCostPlanId)) {
            params.put("costPlanId", mCostPlanId);
        }

        if (mSelectPlanIdList != null && mSelectPlanIdList.size() > 0) {
            params.put("relatedWorkPlanId", planIds);
        }

        // 存入库单保存
        if (!TextUtils.isEmpty(mSp.getInstoreId())) {
            params.put("instoreId", mSp.getInstoreId());
        }
        // 工资单保存
        if (!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())) {
            params.put("salaryBillId", mSp.getSourBasicInfo().getSalaryBillId());
        }

        params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
        params.put("statisticsTypes", mStatisticsTypes);
        params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
        params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
        params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
        params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
        params.put("attRelatedAttIds", mStatisticsAttachmentIds);

        params.put("tempRandomInfoId", TextUtils.isEmpty(mRandomCode) ? mDraftId : mRandomCode);

        // The same four Preferences flags are saved before the request and again on success.
        Preferences.saveTitleEventBus("");
        Preferences.saveOngoingEventBus("1");
        Preferences.saveFinishEventBus("0");
        Preferences.saveDraftEventBus("0");

        // Clearing the listener stops a second tap from sending the request again while it is in
        // flight. It is set back once the request finishes.
        btn_qrfb.setOnClickListener(null);
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this,true) {
                               @Override
                             public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                             if (response != null) {
                            if("INVALID".equals(response.body().status)){//失效
                                InvalidUtil invalidUtil=new InvalidUtil(EditDraftTaskActivity.this);
                                invalidUtil.showDialog();
                            }else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {

                                    Preferences.saveTitleEventBus("");
                                    Preferences.saveOngoingEventBus("1");
                                    Preferences.saveFinishEventBus("0");
                                    Preferences.saveDraftEventBus("0");

                                    btn_qrfb.setOnClickListener(EditDraftTaskActivity.this);
                                    PushManager.getInstance().sendTextMessage(EditDraftTaskActivity.this, mTextMessage,
                                            response.body().data.getYunxinId(),inputType,projectId,mProjectName,
                                            et_ct_title.getText().toString(),null,true);

                                    Intent intent = new Intent();
                                    intent.putExtra("mWorkTemId", mWorkTemplateId);
                                    // Result code 50001 carries the template id back to the
                                    // caller.
                                    setResult(50001, intent);
                                    cancelProgressDialog();
                                    setToastText("创建成功");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent("com.ixrefen.RefreshTaskListBroadcastReceiver");
                                            intent.putExtra("mWorkTemId", mWorkTemplateId);
                                            context.sendBroadcast(intent);
                                        }
                                    }, 500);
                                    finish();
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
                        btn_qrfb.setOnClickListener(EditDraftTaskActivity.this);
                    }
                });
    }

    /**
     * Releases the location manager, cancels this screen's pending OkGo requests and detaches the
     * mini-program callback. While CostPlanDetailActivity is alive, it also sets a RESULT_OK
     * result with refresh true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        tempId.clear();
        label_tempId.clear();

        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }

        if (CostPlanDetailActivity.costPlanDetailActivity != null) {
            Intent intent1 = new Intent();
            intent1.putExtra("refresh", true);
            setResult(RESULT_OK, intent1);
        }

        OkGo.getInstance().cancelTag(this);
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(null);
        finish();
    }

    /**
     * While the content box can still scroll, its parent may not intercept the touch, so drags
     * scroll the text; on ACTION_UP interception is allowed again. Returning false lets the
     * EditText handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.ev_ct_nr_c:
                if (canVerticalScroll(ev_ct_nr_c)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);               //子类禁止父类拦截事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);         //子类响应事件
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the source sheet for the photo grid. Item positions match the branches of
     * onBottomDialogItemsClick, which receives the choice.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int i, List<AttachmentBean> models, String key) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        if ("1".equals((mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType))) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        dialogFragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);
    }

    /**
     * The list goes to the preview as a sticky EventBus event rather than as an extra; edits come
     * back as request 53.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView fileTypeGridView, View view, int i, AttachmentBean model, List<AttachmentBean> models, String key) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", i);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }

    /**
     * 添加附件回调执行
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean needFormat) {
        // Adds files without any deleted-receipt names.
        addAttachmentBeanList(attachmentBeanList, needFormat, new ArrayList<>());
    }

    /**
     * 添加附件回调执行
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList, boolean needFormat, List<String> attachmentTitleList) {
        // With no child row selected in the adapter, files join the main list under the current
        // group id, AttachmentMarkUtils.removeCancelSelectAttachment filters the list, and
        // mGroupId is reset. With a child row selected, the selection is cleared first so that
        // later picks go to the main list, and the files go to that row's ordinary or receipt list
        // according to the first file's billFlag.
        if (mApprovalColumnAdapter == null || TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {// 取点编辑不需要取到来的参数
            if (attachmentBeanList != null) {
                for (int i = 0; i < attachmentBeanList.size(); i++) {
                    attachmentBeanList.get(i).setWorkTemplateEnclosureGroupId(mGroupId);
                }
                attachmentBeen.addAll(attachmentBeanList);
                AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
            }
            mFilesRv.setData(attachmentBeen);
            mGroupId = "";
        } else {// 取点编辑时获取到参数
            String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String groupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
                // 附件类型字段
                if (workTemId.equals(relatedColumnListBean.getChildWorkTemId())
                        && groupPos.equals(relatedColumnListBean.getChildGroupId())
                        && "1010".equals(relatedColumnListBean.getLabelType())) {
                    // 添加附件
                    if (attachmentBeanList != null && attachmentBeanList.size() > 0) {
                        // 0票据对应常规附件,1回款对应回款截图
                        if ("0".equals(attachmentBeanList.get(0).getBillFlag())) {
                            relatedColumnListBean.getChildAttachmentList().addAll(attachmentBeanList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildAttachmentList()); // 去掉选中标识
                        } else if ("1".equals(attachmentBeanList.get(0).getBillFlag())) {
                            // 过滤重复
                            List<AttachmentBean> attachmentBeans = relatedColumnListBean.getChildReceiptAttachmentList();
                            // Receipts with the same id as an incoming one are removed first, so
                            // picking a receipt again replaces it instead of adding a copy. Every
                            // id must be non-null.
                            if (attachmentBeans != null) {
                                for (int p = attachmentBeans.size() - 1; p > -1; p--) {
                                    AttachmentBean selectBean = attachmentBeans.get(p);
                                    for (int j = 0; j < attachmentBeanList.size(); j++) {
                                        AttachmentBean receiptBean = attachmentBeanList.get(j);
                                        if (selectBean.getId().equals(receiptBean.getId())) {
                                            attachmentBeans.remove(p);
                                        }
                                    }
                                }
                            }
                            // 过滤重复完毕
                            if (attachmentBeans != null) {
                                attachmentBeans.addAll(attachmentBeanList);
                                AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildReceiptAttachmentList()); // 去掉选中标识
                            }
                        }
                    } else {
                        // An empty list only filters the row's list: the receipt list when
                        // AttachmentMarkUtils reports a receipt pick, the ordinary list otherwise.
                        if (AttachmentMarkUtils.isReceiptAttachment()) {
                            if (relatedColumnListBean.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildReceiptAttachmentList()); // 去掉选中标识
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumnListBean.getChildAttachmentList()); // 去掉选中标识
                        }
                    }
                    // Without needFormat the adapter is redrawn and the method returns, skipping
                    // the amount formatting and the layout refresh.
                    if (!needFormat) {
                        mApprovalColumnAdapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                }
            }
            if (needFormat) {
                // 开始格式化专项列重新设置回款金额字段
                formatColumnReceiptAmount(attachmentTitleList, workTemId, groupPos);
                // 格式化后 根据根据对应回款数量判断 当前对应主标题可否编辑
                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {
                    // Each reformatted amount column is locked (readonly '1') when it received a
                    // value and unlocked when it is empty, then passed through onTextChangeFormat
                    // with type 1004.
                    for (int p = 0; p < mFormatColumnReceiptColumnList.size(); p++) {
                        RelatedColumnListBean columnListBean = mFormatColumnReceiptColumnList.get(p); // 数据
                        int pos = mFormatColumnReceiptColumnPosList.get(p); // 位置
                        if (TextUtils.isEmpty(columnListBean.getContent())) { // 无数据
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReceiptColumnEditable(true);
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReadonlyFlag("0");
                        } else { // 有数据
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReceiptColumnEditable(false);
                            ((RelatedColumnListBean) mApprovalColumnAdapter.getData().get(pos)).setReadonlyFlag("1");
                        }
                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), columnListBean, pos, 1004, mApprovalColumnAdapter.getContentIsEdit());
                    }
                }
                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        }
        refreshAttachmentLayoutVis();
    }

    /**
     * 根据收入或支出模块下的收入支出表，格式化 当前表格与他们对应关联后的相关数据并刷新功能
     */
    private void formatColumnReceiptAmount(List<String> labelNameList, String childWorkTemId, String childGroupId) {
        /** 格式化 收入或者支出的总和*/
        Map<String, String> receiptMoneyMap = new HashMap<>();
        // First sums the receipt amounts per file version name from the group's attachment row,
        // using only the first labelType 1010 row and adding through ComputeUtil.addString with 2
        // as its last argument. Then every single-choice, multi-choice or text column of the same
        // group whose label name is a summed version name or a deleted name gets the sum, or is
        // emptied if deleted. Each such column is recorded with its position. Two receipts of
        // version V with amounts 10 and 5.5 give one entry V holding their combined amount.
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnBean.getColumnType())) {
            } else if (childWorkTemId.equals(relatedColumnBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnBean.getChildGroupId())) {
                if ("1010".equals(relatedColumnBean.getLabelType())) {
                    List<AttachmentBean> list = relatedColumnBean.getChildReceiptAttachmentList();
                    for (int j = 0; j < list.size(); j++) {
                        AttachmentBean attachmentBean = list.get(j);
                        String attachmentType = attachmentBean.getFileVersionName();
                        String attachmentAmount = attachmentBean.getAmount();
                        if (TextUtils.isEmpty(attachmentType)) {
                        } else {
                            if (receiptMoneyMap.get(attachmentType) == null) {
                                receiptMoneyMap.put(attachmentType, attachmentAmount);
                            } else {
                                receiptMoneyMap.put(attachmentType, ComputeUtil.addString(attachmentAmount, receiptMoneyMap.get(attachmentType), 2));
                            }
                        }
                    }
                    break;
                }
            }
        }
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnBean.getColumnType())) {
            } else if (!childWorkTemId.equals(relatedColumnBean.getChildWorkTemId()) || !childGroupId.equals(relatedColumnBean.getChildGroupId())) {
            } else if (TextUtils.isEmpty(relatedColumnBean.getLabelType())) {
            } else {
                boolean isNumber = false;
                switch (relatedColumnBean.getLabelType()) {
                    case "1": //单选
                    case "2": //多选
                        isNumber = true;
                        break;
                    case "4": //多行文本
                        isNumber = true;
                        break;
                }
                if (!TextUtils.isEmpty(relatedColumnBean.getLabelName())
                        && (receiptMoneyMap.containsKey(relatedColumnBean.getLabelName())
                        || labelNameList.contains(relatedColumnBean.getLabelName()))) {
                } else {
                    continue;
                }
                if (isNumber) {
                    if (labelNameList.contains(relatedColumnBean.getLabelName())) {
                        relatedColumnBean.setContent("");
                    } else {
                        relatedColumnBean.setContent(receiptMoneyMap.get(relatedColumnBean.getLabelName()));
                    }
                    mFormatColumnReceiptColumnList.add(relatedColumnBean);
                    mFormatColumnReceiptColumnPosList.add(Integer.valueOf(i));
                }
            }
        }

    }

    /**
     * 上传本地图片
     */
    @SuppressWarnings("unchecked")
    private void onPickedLocal(Intent data) {
        // Request 1: each picked photo becomes an image attachment with its local path and size.
        // Any exception shows the picker error and finishes the whole screen.
        try {
            List<PhotoInfo> selectedPhotos = PickerContract.getPhotos(data);
            List<AttachmentBean> imgList = new ArrayList<>();
            for (PhotoInfo photo : selectedPhotos) {
                final String filePath = photo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(filePath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                attachmentBean.setUserId(Preferences.getUserID());
                imgList.add(attachmentBean);
            }
            addAttachmentBeanList(imgList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * BottomDialogFragment的选择条目
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        // position is the index in the sheet's title list: 0 album, 1 camera, 2 engineering
        // drawings, 3 project or company-wide documents, 4 company documents, 5 exclusive
        // documents, 6 local files, 7 work template. The album and document pickers are limited to
        // 50 minus the current attachment count, which both branches of each if compute.
        int maxNum;
        switch (position) {
            case 0://本地照片
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false, maxNum, 1, true);
                break;
            case 1://拍照
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                // Request 8 returns the photo path and location, which onActivityResult then
                // watermarks.
                PickImageActivity.start(this, 8, 2, option.outputPath, option.multiSelect,
                        1, false, false, 0, 0,
                        null);
                break;
            case 2://我的文档
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                // The document picker needs a role map containing 'dygctz' or 'scgctz'; a null map
                // is refused as well.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz")
                        && !mMapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current attachments are handed to the picker through AttachmentMarkUtils
                // before it opens.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", projectId, false, maxNum);
                break;
            case 3://钢材质证书
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                //11 代表我的文档的 钢材质证书类型id
                DocumentActivity.start(this, "11", projectId, false, maxNum);
                break;
            case 4://混泥土证书
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                //1 代表我的文档的 混泥土证书类型id
                DocumentActivity.start(this, "1", projectId, false, maxNum);
                break;
            case 5://材料验收记录
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                //22 代表我的文档的 材料验收记录
                DocumentActivity.start(this, "22", projectId, false, maxNum);
                break;
            case 6://从本地选择文件
                FilePickerUtil.startFilePicker(this);
                break;
            case 7: //列表状态的抄送人
                String infoFlag = "";
                if ("7".equals(infoType) || "3".equals(infoType)) {//审批
                    infoFlag = "3";
                } else if ("2".equals(infoType) || "6".equals(infoType)) {// 日志
                    infoFlag = "2";
                }
                // Item 7 opens the label-user list with info flag 3 for approvals, 2 for records
                // and an empty flag for tasks.
                WorkTemLabelUserListActivity.start(this, projectId, mProjectName, infoFlag);
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前用户在此项目中的角色，存入权限表
     */
    public void getSelectProject() {
        // Rebuilds mMapRoles from the user's roles in this project, keyed and valued by each
        // role's English name. An INVALID status shows InvalidUtil's dialog, and other statuses
        // change nothing.
        PostRequest<CommonResponse<SP>> request = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("projectId", projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if (response.body().data != null) {
                        SP sp = response.body().data;
                        Map<String, String> map = new HashMap<>();
                        List<RoleList> roleList = sp.getRoleList();
                        for (RoleList roles : roleList) {
                            String enName = roles.getEnname();
                            map.put(enName, enName);
                        }
                        mMapRoles = new MapRoles();
                        mMapRoles.setMap(map);
                    }
                }
            }
        });
    }

    /**
     * Hides the divider when the given count is 0 and shows it otherwise.
     */
    private void setLineVisible(View view, int lastVisiblePosition) {
        if (lastVisiblePosition == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Collects the weather sub-columns (sample id '1') into mFormatWeatherBean by title: 天气
     * weather in slot 0, 风力 wind force 1, 风向 wind direction 2, 最高温度 high 3, 最低温度 low 4, 湿度
     * humidity 5. Only the weather row stays in the list. It walks backwards so that removals do
     * not shift rows still to be visited.
     */
    private WeatherBean.FormatWeatherBean formatRelatedColumnList() {
        for (int i = mRelatedColumnList.size() - 1; i > -1; i--) {
            if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                String title = mRelatedColumnList.get(i).getTitle();
                if ("天气".equals(title)) {
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                } else if ("风力".equals(title)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("风向".equals(title)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("最高温度".equals(title)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("最低温度".equals(title)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("湿度".equals(title)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }
        return mFormatWeatherBean;
    }

    @Override
    public void onLocationChanged(NimLocation location) {
        // Every 市 (city) character is removed from the name before the weather lookup; an empty
        // name does nothing.
        String currentCity = location.getCityName();
        if (!TextUtils.isEmpty(currentCity)) {
            if (currentCity.contains("市")) {
                city = currentCity.replace("市", "");
            } else {
                city = currentCity;
            }
            getWeather(city);
        }
    }

    /**
     * 定位错误，选择地址
     */
    private void createAddressSelect() {
        // Message 1 parses the province list once, and the picker then opens.
        mAddressHandler.sendEmptyMessage(1);
    }

    /**
     * 选择地址
     */
    private void showAddressPickerView() {
        // Picking a city removes 市 and looks up that city's weather. Only two levels are set, so
        // options3 is not read.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + options2Items.get(options1).get(options2);
                city = tx.replace("市", "");
                getWeather(city);
            }
        }).setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread started by mAddressHandler. It parses province.json from assets,
     * keeps the provinces as level one and their city names as level two, then posts message 2 so
     * the picker opens on the main thread.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
            }

            options2Items.add(CityList);

        }
        mAddressHandler.sendEmptyMessage(2);

    }

    /**
     * Parses a JSON array of provinces with Gson, one element at a time. On any error it posts
     * message 3 and returns whatever parsed before the failure.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            org.json.JSONArray data = new org.json.JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mAddressHandler.sendEmptyMessage(3);
        }

        return detail;
    }


    /**
     * 根据定位获取的城市，请求天气
     */
    private void getWeather(String city) {
        // Requests the city's weather and reads data.weatherInfo from the raw response text. A
        // WeatherBean is created before parsing if none exists, so weatherBean is non-null after
        // any successful response, even when weatherInfo is empty; request 39 then skips its own
        // lookup. Only when weather info was present does it update the weather row (if
        // needRefreshList is set) and stop location updates.
        dismissCircleDialog();
        PostRequest<String> request = OkGo.<String>post(Urls.GET_WEATHER).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("city", city);
        request.params("version", "v6");
        request.execute(new JsonDialogCallBack<String>(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                if (weatherBean == null) {
                    weatherBean = new WeatherBean();
                }
                String jsonData = "";
                String weatherInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    jsonData = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(jsonData);
                    weatherInfo = jsonObject1.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(weatherInfo)) {
                    return;
                }
                WeatherBean.DataBean dataBean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(dataBean);
                if (needRefreshList) {
                    needRefreshList = false;
                    mApprovalColumnAdapter.setWeatherBean(weatherBean);
                    int clickPos = 0;
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                            clickPos = i;
                        }
                    }
                    mApprovalColumnAdapter.refreshNotifyItemChanged(clickPos);
                }
                if (mNimLocationManager != null) {
                    mNimLocationManager.deactive();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Shows the more-menu for the current type. Records build the view by hand with the
     * linked-plan count and show it at once, and the isShowing check below then returns; tasks and
     * approvals use a layout id that getChildView wires up.
     */
    public void showPop(View view) {
        int layoutId = 0;
        if ("6".equals(infoType) || "2".equals(infoType)) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_down_create_record, null, false);
            TextView worksNumsTv = (TextView) contentView.findViewById(R.id.works_nums_tv);
            if (mSelectPlanIdList.size() > 0) {
                worksNumsTv.setText("(" + mSelectPlanIdList.size() + ")");
            }
            contentView.findViewById(R.id.works_ll).setOnClickListener(this);
            contentView.findViewById(R.id.temp_ll).setOnClickListener(this);
            contentView.findViewById(R.id.help_ll).setOnClickListener(this);
            mPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(contentView)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            mPopupWindow.showAsDropDown(view, 0, -20);
            layoutId = R.layout.popup_down_create_record;
        } else if ("5".equals(infoType) || "1".equals(infoType)) {
            layoutId = R.layout.popup_down_create_task;
        } else if ("7".equals(infoType) || "3".equals(infoType)) {
            layoutId = R.layout.popup_down_create_approval;
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Approvals show the preset-approver entry only in template mode.
        switch (layoutResId) {
            case R.layout.popup_down_create_approval://更多里关联单据的模块
                View approvalPersonView = view.findViewById(R.id.approval_person_view);
                if (isApprovalTemplate) {
                    approvalPersonView.setVisibility(View.VISIBLE);
                } else {
                    approvalPersonView.setVisibility(View.GONE);
                }
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);

                break;
            case R.layout.popup_down_create_record://更多日志关联任务
                view.findViewById(R.id.works_ll).setOnClickListener(this);
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            case R.layout.popup_down_create_task:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }
    }

    /**
     * 决定更多按钮的图标
     * @param hasWork
     */
    public void setImage(boolean hasWork){
        // Picks the more-button icon: the linked-work icon when plans are linked, the plain icon
        // otherwise.
        if (hasWork) {
            mMoreIv.setImageResource(R.drawable.ic_has_work);
        } else {
            mMoreIv.setImageResource(R.drawable.ic_more_blue);
        }
    }


    /**
     * 格式化展示列的数据
     * @param data
     */
    private void formatColumnList(AllResourcesData data) {
         // Builds mRelatedColumnList from a loaded draft in this order: pre-template columns,
         // weather sample columns, the main template's columns, and then for each child template a
         // title row followed, per group, by its columns and a bottom attachment row. Main columns
         // get their index as position only when there are no sample columns; otherwise they get
         // -1. After that, person columns are matched to people, pre columns get their task
         // titles, and blank copies of each child template go into mChildModelSaveMap.
         mRelatedColumnList = new ArrayList<>();
        // 先填充预置模板
        if (data.getPreWorkTemplateList() != null && data.getPreWorkTemplateList().size() > 0) {
            // 获取到预置模板
            List<PreWorkTemplateListBean> preWorkTemplateList = data.getPreWorkTemplateList();
            // 首先判断有几个预置任务模板
            for (int x = 0; x < preWorkTemplateList.size(); x++) {
                // Each pre template uses its normal columns, or its custom columns when it has
                // none; the last one is marked as the pre template's bottom.
                List<RelatedColumnListBean> list = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(x);
                if (preWorkTemplateListBean.getNormalColumnList() != null && preWorkTemplateListBean.getNormalColumnList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getNormalColumnList().size(); i++) {
                        RelatedColumnListBean mColumnBean =preWorkTemplateListBean.getNormalColumnList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getNormalColumnList().size()-1 ) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                } else if (preWorkTemplateListBean.getRelatedCustomColumnVoList() != null && preWorkTemplateListBean.getRelatedCustomColumnVoList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedCustomColumnVoList().size(); i++) {
                        RelatedColumnListBean mColumnBean = preWorkTemplateListBean.getRelatedCustomColumnVoList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getRelatedCustomColumnVoList().size()-1) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                }
                // hasPreTem turns true as soon as any pre template is listed, even one with no
                // columns.
                hasPreTem = true;
                mRelatedColumnList.addAll(list);
            }
        } else {  //无预置模板的情况下
            hasPreTem = false;
        }

        boolean hasSample  = false;
        // 判断是否在预置任务下有气温列存在
        if (data.getSampleColumnList() != null && data.getSampleColumnList().size() > 0) {
            mRelatedColumnList.addAll(data.getSampleColumnList()); //添加气温列
            hasSample = true;
        }

        // 最后把主任务模板信息添加上去
        if (data.getNormalColumnList() != null && data.getNormalColumnList().size() > 0) {
            // 将最后一个设置为最底
            data.getNormalColumnList().get(data.getNormalColumnList().size()-1).setBottomColumn(true);
            // Once main columns exist, hasSample is also set true, which gives every child title
            // the position -1 below.
            for (int i = 0; i < data.getNormalColumnList().size(); i++) {
                RelatedColumnListBean mColumnBean =data.getNormalColumnList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        } else if (data.getRelatedCustomColumnVoList() != null) {
            for (int i = 0; i < data.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean mColumnBean = data.getRelatedCustomColumnVoList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                if (i == data.getRelatedCustomColumnVoList().size()-1) {
                    mColumnBean.setBottomColumn(true);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        }


        // 处理人的特殊
        for (RelatedColumnListBean mColumnBean : mRelatedColumnList) {
            // Columns whose label contains 人 (person) hold names separated by full-width commas.
            // Each name is matched to the draft's people by userName, or by the end of a
            // 'company_user' parName, in which case userName is taken from it. 'A，B' yields the
            // two matching people, stored in selectedListMap under the column's index.
            if (mColumnBean.getLabelName() != null && mColumnBean.getLabelName().contains("人")) {
                List<RelatedInfo> mRelatedInfoList = new ArrayList<>();
                String content = mColumnBean.getContent();
                if (content == null) {
                    continue;
                }
                String[] conArray = content.split("，");
                for (int i = 0; i < conArray.length; i++) {
                    for (RelatedInfo info : data.getRelatedInfo()) {
                        if (info.getUserName() != null && info.getUserName().equals(conArray[i])) {
                            mRelatedInfoList.add(info);
                            break;
                        } else if (info.getParName() != null && info.getParName().contains("_") && info.getParName().endsWith(conArray[i])) {
                            mRelatedInfoList.add(info);
                            info.setUserName(info.getParName().split("_")[1]);// 这里的给Name赋值有点小技巧
                            break;
                        }
                    }
                }
                selectedListMap.put(mRelatedColumnList.indexOf(mColumnBean),mRelatedInfoList);
            }
        }


        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean mColumnBean = mRelatedColumnList.get(i);
            if ("pre".equals(mColumnBean.getColumnType()) && data.getPreInfoNameMap() != null
                    && data.getPreInfoNameMap().get(mColumnBean.getTemId()) != null) {
                mColumnBean.setPreTaskTitle(data.getPreInfoNameMap().get(mColumnBean.getTemId()));
            }
        }

        mChildModelSaveMap = new HashMap<>();
        // 将子任务模板添加上去
        if (data.getSourBasicInfo().getRelatedColumnGroupList() != null && data.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = data.getSourBasicInfo().getChildWorkTemplateList();
            int k = 0;
            for (int childIndex = 0 ; childIndex < childWorkTemplateList.size(); childIndex++) {
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(childIndex);
                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();
                RelatedColumnListBean mColumnBean2 = new RelatedColumnListBean();
                mColumnBean2.setTitle(approvalTemplateList.getTitle());
                mColumnBean2.setColumnType("childTitle");
                mColumnBean2.setChildWorkTemId(approvalTemplateList.getId());
                // 统计含有列的分组数
                int size = 0;
                // Counts the groups that have columns; groups with none get no rows.
                for (int groupIndex = 0; groupIndex < relatedColumnGroupList.size(); groupIndex++) {
                    ApprovalTemplateList approvalTemplateSubList = relatedColumnGroupList.get(groupIndex);
                    List<RelatedColumnListBean> list = new ArrayList<>();
                    if (approvalTemplateSubList.getRelatedColumnList() != null && approvalTemplateSubList.getRelatedColumnList().size() > 0) {
                        list = approvalTemplateSubList.getRelatedColumnList();
                    } else if (approvalTemplateSubList.getCustomColumnList() != null && approvalTemplateSubList.getCustomColumnList().size() > 0) {
                        list = approvalTemplateSubList.getCustomColumnList();
                    }
                    if (list.size() > 0) {
                        size++;
                    }
                }
                mColumnBean2.setChildSize(size);
                mColumnBean2.setChildTitlePosition(childIndex);
                if (!hasSample && hasPreTem) {
                    mColumnBean2.setPosition(k);
                    k++;
                } else {
                    mColumnBean2.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean2);
                for (int groupIndex = 0; groupIndex < relatedColumnGroupList.size(); groupIndex++) {
                    List<RelatedColumnListBean> mChildSaveList = new ArrayList<>();
                    ApprovalTemplateList approvalTemplateSubList = relatedColumnGroupList.get(groupIndex);
                    List<RelatedColumnListBean> list = new ArrayList<>();
                    if (approvalTemplateSubList.getRelatedColumnList() != null && approvalTemplateSubList.getRelatedColumnList().size() > 0) {
                        list = approvalTemplateSubList.getRelatedColumnList();
                    } else if (approvalTemplateSubList.getCustomColumnList() != null && approvalTemplateSubList.getCustomColumnList().size() > 0) {
                        list = approvalTemplateSubList.getCustomColumnList();
                    }
                    if (list != null && list.size() > 0) {
                        // 更改childGroupId
                        for (int m = 0; m < list.size(); m++) {
                            RelatedColumnListBean mColumnBean = list.get(m);
                            mColumnBean.setPosition(m);
                            mColumnBean.setTemName(approvalTemplateSubList.getTitle());
                            mColumnBean.setColumnType("child");
                            // Group rows take their index in the group list as childGroupId, so
                            // all rows of one group share it.
                            mColumnBean.setChildGroupId(groupIndex + "");
                            mColumnBean.setChildWorkTemId(approvalTemplateList.getId());
                            mRelatedColumnList.add(mColumnBean);
                        }

                        // 添加bottomBean
                        RelatedColumnListBean bottomBean = new RelatedColumnListBean();
                        // Position 999 and labelType 1010 mark the group's attachment row, which
                        // receives the files sorted by formatChildColumnAttachment.
                        bottomBean.setColumnType("child");
                        bottomBean.setPosition(999);
                        bottomBean.setTemName(approvalTemplateSubList.getTitle());
                        bottomBean.setChildGroupId(groupIndex + "");
                        bottomBean.setLabelType("1010");
                        bottomBean.setChildWorkTemId(approvalTemplateList.getId());
                        // mAttListMap and mAttListReceiptMap start empty and are rebuilt when
                        // attachments load.
                        // Attachments are looked up by group id, not by child template id.
                        if (mAttListMap.get(approvalTemplateSubList.getId()) != null) {
                            bottomBean.setChildAttachmentList(mAttListMap.get(approvalTemplateSubList.getId()));
                        }
                        if (mAttListReceiptMap.get(approvalTemplateSubList.getId()) != null) {
                            bottomBean.setChildReceiptAttachmentList(mAttListReceiptMap.get(approvalTemplateSubList.getId()));
                        }
                        mRelatedColumnList.add(bottomBean);
                        // 备份bean数值，当新增任务时，添加这个值
                        for (int m = 0; m < list.size(); m++) {
                            // Blank copies drop their content, except multi-line text of type '2',
                            // clear readonly and keep the child template id. A failed clone is
                            // printed and left out.
                            RelatedColumnListBean mColumnBean1 = list.get(m);
                            try {
                                RelatedColumnListBean clone = (RelatedColumnListBean) mColumnBean1.deepClone();
                                if (!TextUtils.isEmpty(clone.getLabelType())
                                        && ("4".equals(clone.getLabelType())
                                        && "2".equals(clone.getTextareaType()))) {

                                } else {
                                    clone.setContent("");
                                }
                                clone.setReadonlyFlag("0");
                                clone.setChildWorkTemId(approvalTemplateList.getId());
                                mChildSaveList.add(clone);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // 添加bottomBean
                        RelatedColumnListBean bottomBean1 = new RelatedColumnListBean();
                        // The pattern's bottom row uses group '0' and the group's own id as its
                        // child template id. Each group with columns overwrites this child
                        // template's map entry, so the last such group's pattern is kept.
                        bottomBean1.setColumnType("child");
                        bottomBean1.setPosition(1);
                        bottomBean1.setTemName(approvalTemplateSubList.getTitle());
                        bottomBean1.setChildGroupId("0");
                        bottomBean1.setLabelType("1010");
                        bottomBean1.setChildWorkTemId(approvalTemplateSubList.getId());
                        mChildSaveList.add(bottomBean1);

                        mChildModelSaveMap.put(approvalTemplateList.getId(), mChildSaveList);
                    }
                }
            }
        }

        // 子任务相关列默认不可见
        formatColumnVis();
        // 格式化任务标识
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);
    }

    /**
     * 格式化列是否可见
     */
    private void formatColumnVis() {

        // Child title rows and child rows start hidden.
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean mColumnBean = mRelatedColumnList.get(i);
            if ("childTitle".equals(mColumnBean.getColumnType())) {
                mColumnBean.setColumnVisible(false);
            } else if ("child".equals(mColumnBean.getColumnType())) {
                mColumnBean.setColumnVisible(false);
            }
        }
    }


    /**
     * 标记每个子任务模板的最后一列
     */
    private void formatBottomChildColumn() {
        // Marks the last row of each child template as its bottom. Walking backwards, the first
        // child row whose template id differs from the one last seen is flagged, so rows T1a, T1b,
        // T2a flag T2a and T1b.
        String id = "";
        // 从后往前，每个子任务模板遇到的第一列即为最底列
        for (int i = mRelatedColumnList.size()-1 ; i >=0; i--) {
            RelatedColumnListBean mColumnBean = mRelatedColumnList.get(i);
                if ("child".equals(mColumnBean.getColumnType())
                        && !id.equals(mColumnBean.getChildWorkTemId())) {
                    mColumnBean.setChildBottomColumn(true);
                    id = mColumnBean.getChildWorkTemId();
                } else {
                    mColumnBean.setChildBottomColumn(false);
                }
        }
    }

    /**
     * 格式化展示列的数据
     * @param templateList
     */
    private void formatColumnListWithNewTem(ApprovalTemplateList templateList) {
        // Builds mRelatedColumnList from a freshly picked template. Unlike formatColumnList, it
        // adds one placeholder weather row (title 天气, sample id '1') when both templates have
        // sample lists. Each child template gets a title row, its columns are given group '0', and
        // blank copies are kept in mChildModelSaveMap. Child bottoms are marked with
        // formatBottomChildColumn.
        mRelatedColumnList = new ArrayList<>();
        // 先填充预置模板
        if (templateList.getPreWorkTemplateList() != null && templateList.getPreWorkTemplateList().size() > 0) {
            // 获取到预置模板
            List<PreWorkTemplateListBean> preWorkTemplateList = templateList.getPreWorkTemplateList();
            // 首先判断有几个预置任务模板
            for (int x = 0; x < preWorkTemplateList.size(); x++) {
                List<RelatedColumnListBean> list = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(x);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedColumnList().size(); i++) {
                        RelatedColumnListBean mColumnBean =preWorkTemplateListBean.getRelatedColumnList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getRelatedColumnList().size()-1 ) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getCustomColumnList().size(); i++) {
                        RelatedColumnListBean mColumnBean = preWorkTemplateListBean.getCustomColumnList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getCustomColumnList().size()-1) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnList.addAll(list);
            }
        } else {  //无预置模板的情况下
            hasPreTem = false;
        }

        boolean hasSample  = false;
        // 判断是否在预置任务下有气温列存在
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0
                && templateList.getSampleColumnList() != null) {
            RelatedColumnListBean bean = new RelatedColumnListBean();
            bean.setTitle("天气");
            bean.setSampleColumnId("1");
            mRelatedColumnList.add(bean);
            hasSample = true;
        }
        // 最后把主任务模板信息添加上去
        if (templateList.getRelatedColumnList() != null && templateList.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < templateList.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean mColumnBean =templateList.getRelatedColumnList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        } else if (templateList.getCustomColumnList() != null && templateList.getCustomColumnList().size() > 0) {
            for (int i = 0; i < templateList.getCustomColumnList().size(); i++) {
                RelatedColumnListBean mColumnBean = templateList.getCustomColumnList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                if (i == templateList.getCustomColumnList().size()-1) {
                    mColumnBean.setBottomColumn(true);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        }

        mChildModelSaveMap = new HashMap<>();
        // 将子任务模板添加上去
        if (templateList.getChildWorkTemplateList() != null && templateList.getChildWorkTemplateList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = templateList.getChildWorkTemplateList();
            int k = 0;
            for (int childIndex = 0 ; childIndex < childWorkTemplateList.size(); childIndex++) {
                List<RelatedColumnListBean> mChildSaveList = new ArrayList<>();
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(childIndex);
                RelatedColumnListBean mColumnBean2 = new RelatedColumnListBean();
                mColumnBean2.setTitle(approvalTemplateList.getTitle());
                mColumnBean2.setColumnType("childTitle");
                mColumnBean2.setChildWorkTemId(approvalTemplateList.getId());
                if (!hasSample && hasPreTem) {
                    mColumnBean2.setPosition(k);
                    k++;
                } else {
                    mColumnBean2.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean2);
                List<RelatedColumnListBean> list = new ArrayList<>();
                if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0) {
                    list = approvalTemplateList.getRelatedColumnList();
                } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0) {
                    list = approvalTemplateList.getCustomColumnList();
                }
                if (list != null && list.size() > 0) {
                    // 更改childGroupId
                    for (int m = 0; m < list.size(); m++) {
                        RelatedColumnListBean mColumnBean = list.get(m);
                        mColumnBean.setPosition(m);
                        mColumnBean.setTemName(approvalTemplateList.getTitle());
                        mColumnBean.setColumnType("child");
                        mColumnBean.setChildGroupId("0");
                        mColumnBean.setChildWorkTemId(approvalTemplateList.getId());
                    }
                    // 备份bean数值，当新增任务时，添加这个值
                    for (int m = 0; m < list.size(); m++) {
                        RelatedColumnListBean mColumnBean1 = list.get(m);
                        try {
                            RelatedColumnListBean clone = (RelatedColumnListBean) mColumnBean1.deepClone();
                            clone.setReadonlyFlag("0");
                            mChildSaveList.add(clone);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    mChildModelSaveMap.put(approvalTemplateList.getId(), mChildSaveList);
                }
            }
        }

        // 子任务相关列默认不可见
        formatColumnVis();
        // 判断底部是否存在子任务内容
        formatBottomChildColumn();
    }


    /**
     * Opens a date-time picker for the column at mColumnContentAddPosition, limited to the years
     * 2000 through 2100; Calendar months start at 0, so 11 is December. A null date stores an
     * empty string. Approvals then look up dictionary values for the column.
     */
    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = "";
                if (date != null) {
                    time = getTime(date);
                }
                mRelatedColumnList.get(mColumnContentAddPosition).setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // infoType 为 3 或 7 时获取列字典
                if ("3".equals(infoType) || "7".equals(infoType)) {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(Color.parseColor("#0062FF"))
                .setSubmitColor(Color.parseColor("#0062FF"))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        pvTime.show();
    }

    /**
     * Formats as yyyy-MM-dd HH:mm in the device's default time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * 延时刷新操作人信息
     */
    private void getOperaterInfoPostDelayed() {
        // Waits 200 ms before asking for the operator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOperaterInfo();
            }
        }, 200);
    }

    /**
     * Fetches the project's operator. On success, afterGetOperaterInfo builds the form around that
     * person.
     */
    private void getOperaterInfo() {

        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)

                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mGetOperaterInfoData = response.body().data;
                                afterGetOperaterInfo();
                            } else {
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
     * 获取信息获取成功后的操作
     */
    private void afterGetOperaterInfo() {

        // Makes the operator the only selected template person and adds them to mPersonList, which
        // request 39 cleared. Without a template it creates one with id '-99'. It then rebuilds
        // the columns and the adapter as request 39 does.
        if (mGetOperaterInfoData != null) {
            List<RelatedInfo> relatedInfoVoList = new ArrayList<>();
            RelatedInfo info = new RelatedInfo();
            info.setCompanyName(mGetOperaterInfoData.getCompanyName());
            info.setUserId(mGetOperaterInfoData.getUserId());
            info.setUserName(mGetOperaterInfoData.getUserName());
            info.setSelect(true);
            info.setDelFlag("0");
            info.setNoPerson(true);
            relatedInfoVoList.add(info);
            if (mApprovalTemplate == null) {
                mApprovalTemplate = new ApprovalTemplateList();
                mApprovalTemplate.setId("-99");
            }
            mApprovalTemplate.setRelatedInfoVoList(relatedInfoVoList);
            for (RelatedInfo info1 : mApprovalTemplate.getRelatedInfoVoList()) {
                if (info1.isSelect()) {
                    info1.setParName(info1.getCompanyName());
                    info1.setParId(info1.getUserId());
                    mPersonList.add(info1);
                }
            }
            mPersonAdapter.replaceAll(mPersonList);
            mCcAdapter.replaceAll(mCcList);
            setLineVisible(mPersonListViewLine, View.VISIBLE);
            setLineVisible(ccListviewLine, View.VISIBLE);
            hideZxView();
            ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
            hideCcView();
            ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
            mWorkTemplateId = mApprovalTemplate.getId();
            mWorkTemplateTitle = mApprovalTemplate.getTitle();
            formatColumnListWithNewTem(mApprovalTemplate);
            ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
            setApprovalColumn();
        }
    }


    /**
     * 发布普通工作(新版)
     */
    private void checkColumnEmptyBeforeSubmitData() {

        // For template approvals of type 7, any empty column that is not pre, child, explain or
        // weather asks for confirmation before publishing. A column with label id 'text-rnDz' must
        // have content whatever the type, or publishing stops with a toast.
        boolean flag = true;
        if (isApprovalTemplate) {
            for (RelatedColumnListBean bean : mRelatedColumnList) {
                if ("pre".equals(bean.getColumnType())||
                "child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())){
                continue;
                }
                if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {
//                    非说明性的自定义栏目
                    if (TextUtils.isEmpty(bean.getContent()) && "7".equals(infoType)) {
                        flag = false;
                        break;
                    }
                } else {
//                    判断是否是内置栏目
                    if (RelatedColumnListBean.isCustomColumn(bean) || "1".equals(bean.getSampleColumnId())) {
                        continue;
                    }

                    if (TextUtils.isEmpty(bean.getContent())&&"7".equals(infoType)) {
                        flag = false;
                        break;
                    }
                }

            }
        }

        // The filter runs synchronously through blockingGet, and only the first match is checked.
        List<RelatedColumnListBean> fkReasonList = Observable.fromIterable(mRelatedColumnList)
                .filter(relatedColumnListBean -> "text-rnDz".equals(relatedColumnListBean.getLabelId()))
                .toList()
                .blockingGet();
        if (fkReasonList.size() > 0 && TextUtils.isEmpty(fkReasonList.get(0).getContent())) {
            setToastText("请填写付款事由！");
            return;
        }

        if (flag) {
            SubmitData();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示").setMessage("有栏目未填写，确认发布？")
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            SubmitData();
                        }
                    });
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * Returns the partner of two linked columns: label 'text-smdH' pairs with 'select-9TkFhX' and
     * the other way round. Any other column, or a pair whose partner is absent, gets a new empty
     * bean, whose name and content read as empty in getColumnDictionary.
     */
    private RelatedColumnListBean getRelated(int position) {

        // 根据栏目code获取关联栏目
        if ("text-smdH".equals(mRelatedColumnList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                if ("select-9TkFhX".equals(mRelatedColumnList.get(i).getLabelId())) {
                    return mRelatedColumnList.get(i);
                }
            }
        } else if ("select-9TkFhX".equals(mRelatedColumnList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                if ("text-smdH".equals(mRelatedColumnList.get(i).getLabelId())) {
                    return mRelatedColumnList.get(i);
                }
            }
        }
        return new RelatedColumnListBean();
    }

    /**
     * Asks the server for dictionary values for a column's content, sending the linked column's
     * name and content too, then writes matching values into other columns and recalculates
     * totals. A lookup from a child row only fills rows of the same child template and group; a
     * lookup from a normal column only fills non-child rows.
     */
    private void getColumnDictionary(String columnName,
                                     String columnContent,
                                     String childWorkTemId,
                                     String childGroupId,
                                     int position) {

        String relativeColumnName = TextUtils.isEmpty(getRelated(position).getLabelName()) ? "" : getRelated(position).getLabelName();
        String relativeColumnContent = TextUtils.isEmpty(getRelated(position).getContent()) ? "" : getRelated(position).getContent();

        getRelated(position);
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .params("relatedColumnName", relativeColumnName)
                .params("relatedColumnContent", relativeColumnContent)
                .params("workTemplateId", mApprovalTemplate.getId())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {

                    private boolean needRequestFocus;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean bean = response.body().data;
                                boolean needCheckFree = true;
                                // Empty or '-1' child ids mean a normal column.
                                if (TextUtils.isEmpty(childWorkTemId) || TextUtils.isEmpty(childGroupId) || "-1".equals(childWorkTemId) || "-1".equals(childGroupId)) {
//                                    普通模板
                                    needCheckFree = false;
                                }

                                List<Integer> workIds = new ArrayList<>();
                                if (bean != null && bean.getDataDictionaryList() != null && bean.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                        RelatedColumnListBean columnListBean = mRelatedColumnList.get(i);
                                        // Null label names become empty strings so that the title
                                        // comparisons below can call equals on them.
                                        if (TextUtils.isEmpty(columnListBean.getLabelName())) {
//                                            对于空指针置空
                                            columnListBean.setLabelName("");
                                        }
                                        String labelName = columnListBean.getLabelName();
                                        boolean isChild = "child".equals(columnListBean.getColumnType());
                                        if (TextUtils.isEmpty(columnListBean.getSampleColumnId()) || !"1".equals(columnListBean.getSampleColumnId())) {
                                            if (TextUtils.isEmpty(columnListBean.getLabelType())) {
                                                continue;
                                            }
                                            // Rules by label type: '1' takes any value, '2' only
                                            // numbers, '3' only non-empty text, '4' only
                                            // multi-line text of type '1', and '5' only one of the
                                            // column's option names.
                                            switch (columnListBean.getLabelType()) {
                                                case "1"://修改默认内容
                                                    for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);
                                                        if (labelName.equals(listBean.getTitle())) {
                                                            if (needCheckFree) {
//                                                                如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                比较childworktemplateid 和 绑定工作id是否相等
                                                                if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                    continue;
                                                                }
                                                            }
                                                            if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                continue;
                                                            }
                                                            columnListBean.setContent(listBean.getContent());
                                                            if (!workIds.contains(i)) {
                                                                workIds.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "2"://仅接受数字内容
                                                    for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);

                                                        if (labelName.equals(listBean.getTitle()) && isNumeric00(listBean.getContent())) {
                                                            if (needCheckFree) {
//                                                                如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                比较childworktemplateid 和 绑定工作id是否相等
                                                                if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                    continue;
                                                                }
                                                            }
                                                            if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                continue;
                                                            }
                                                            columnListBean.setContent(listBean.getContent());
                                                            if (!workIds.contains(i)) {
                                                                workIds.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "3"://仅接受非空内容
                                                    for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);
                                                        if (labelName.equals(listBean.getTitle())) {
                                                            if (needCheckFree) {
//                                                                如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                比较childworktemplateid 和 绑定工作id是否相等
                                                                if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                    continue;
                                                                }
                                                            }
                                                            if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                continue;
                                                            }
                                                            if (!TextUtils.isEmpty(listBean.getContent())) {
                                                                columnListBean.setContent(listBean.getContent());
                                                                if (!workIds.contains(i)) {
                                                                    workIds.add(i);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    break;
                                                case "4"://文本框
                                                    if (!TextUtils.isEmpty(columnListBean.getTextareaType())
                                                            && "1".equals(columnListBean.getTextareaType())) {
//                                                        多行文本
                                                        for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);
                                                            if (labelName.equals(listBean.getTitle())) {
                                                                if (needCheckFree) {
//                                                                    如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                    比较childworktemplateid 和 绑定工作id是否相等
                                                                    if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                        continue;
                                                                    }
                                                                }
                                                                if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                    continue;
                                                                }
                                                                columnListBean.setContent(listBean.getContent());
                                                                if (!workIds.contains(i)) {
                                                                    workIds.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "5"://自定义选项修改默认内容
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> values = columnListBean.getCustomTemplateFieldOptionList();
                                                    if (values != null) {
                                                        List<String> optionNames = new ArrayList<>();
                                                        for (int j = 0; j < values.size(); j++) {
                                                            optionNames.add(values.get(j).getOptionName());
                                                        }

                                                        for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);

                                                            if (labelName.equals(listBean.getTitle())) {
                                                                if (needCheckFree) {
//                                                                    如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                    比较childworktemplateid 和 绑定工作id是否相等
                                                                    if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                        continue;
                                                                    }
                                                                }
                                                                if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                    continue;
                                                                }
                                                                if (optionNames.contains(listBean.getContent())) {
                                                                    columnListBean.setContent(listBean.getContent());
                                                                    if (!workIds.contains(i)) {
                                                                        workIds.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // The source column is left out of the redraw; only the other
                                    // changed rows are notified.
                                    if (workIds.contains(position)) {
                                        workIds.remove(Integer.valueOf(position));
                                    }
                                    for (int i = 0; i < workIds.size(); i++) {
                                        mApprovalColumnAdapter.notifyItemChanged(workIds.get(i));
                                    }
                                    needRequestFocus = false;
                                    RelatedColumnListBean columnListBean = mRelatedColumnList.get(position);
                                    String labelType = columnListBean.getLabelType();
                                    switch (labelType) {
                                        case "2":
                                        case "1":
                                            needRequestFocus = true;
                                            break;
                                        case "4"://文本框
                                            String textareaType = columnListBean.getTextareaType();
                                            if (!TextUtils.isEmpty(textareaType) && "1".equals(textareaType)) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                    }
                                }
                            }
                            dismissCircleDialog();

                            // Totals are recomputed once after layout, and again after the
                            // fixed-template arithmetic that runs 300 ms later.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<RelatedColumnListBean> columnListBeans = mApprovalColumnAdapter.getData();
                                    mApprovalColumnAdapter.mathNormalColumn(columnListBeans);
                                }
                            });

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.shkjFixedTemplateMath(response.body().data, mRelatedColumnList, position);
                                    mApprovalTemplateRv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<RelatedColumnListBean> columnListBeans = mApprovalColumnAdapter.getData();
                                            mApprovalColumnAdapter.mathNormalColumn(columnListBeans);
                                        }
                                    });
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
     * True when Double.parseDouble accepts the text, which allows signs, decimals, exponents and
     * surrounding spaces: '12.5' and ' 1e3 ' pass, 'abc' fails. Only NumberFormatException is
     * caught, so a null string throws NullPointerException to the caller.
     */
    public static boolean isNumeric00(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            System.out.println("异常：\"" + str + "\"不是数字/整数...");
            return false;
        }
        return true;
    }

    @Override
    public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> list, String groupId) {
        // Add tapped inside a group: the picked files get that group's id.
        selectAttachment(groupId);
    }

    /**
     * Remembers the target group in mGroupId and shows the source sheet. Approvals and records get
     * an eighth item, the work template list, and the icon set that includes it.
     */
    private void selectAttachment(String viewType) {
        mGroupId = viewType;
        List<String> stringList = new ArrayList<>();
        stringList.add("相册");
        stringList.add("拍摄");
        stringList.add("工程图纸");
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            stringList.add(getResources().getString(R.string.project_document1));
        } else {
            stringList.add("全公司");
        }
        stringList.add(getResources().getString(R.string.company_document));
        stringList.add(getResources().getString(R.string.exclusive_document));
        stringList.add("本地文件");

        int[] itemIcons = new int[]{
                R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file,
        };
        int[] itemIconsWithTemplate = new int[]{
                R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem
        };
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            stringList.add("工作模板");
        }
        BottomDialogFragment fragment = BottomDialogFragment.newInstance();
        fragment.setTitle(stringList);
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            fragment.setItemIcon(itemIconsWithTemplate);
        } else {
            fragment.setItemIcon(itemIcons);
        }
        fragment.show(getSupportFragmentManager(), "dialog");
        fragment.setListener(this);
    }

    @Override
    public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
            fileBean, List<AttachmentBean> data, String viewType) {
        // Deleting from the grid changes only the main list in memory; the change goes out with
        // the next save or publish.
        attachmentBeen.remove(fileBean);
        mFilesRv.setData(attachmentBeen);

        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
            fileBean, List<AttachmentBean> data, String viewType) {
        // Remembers the group and previews the whole main list at the tapped position; edits
        // return as request 53.
        mGroupId = viewType;
        Intent intent = new Intent();
        intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> mReceiptAttachmentFiles, ArrayList<String> selectFiles) {
        // Deleting receipts in a child row clears the dependent invoice fields, then runs the add
        // path with an empty list, so the amounts are reformatted when the returned flag is true.
        String mSelectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String mSelectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        boolean refresh = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), mReceiptAttachmentFiles, selectFiles, mSelectAttachmentWorkTemId,
                mSelectAttachmentGroupPos, true);
        addAttachmentBeanList(new ArrayList<>(), refresh, selectFiles == null || selectFiles.size() == 0 ? new ArrayList<>() : selectFiles);
    }

    /**
     * 保存并完成
     */
    private void finishAndSave() {
        // Asks whether to save before leaving. Cancel returns an isDraft result, finishes and
        // refreshes the draft list; Save sets needFinish and saves, so submitDraft finishes the
        // screen afterwards.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示").setMessage("是否保存当前修改？")
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSaveAndFinishDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("isDraft", true);
                                setResult(RESULT_OK, intent);
                                finish();
                                Intent intent2 = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                                context.sendBroadcast(intent2);
                            }
                        }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSaveAndFinishDialog.dismiss();
                needFinish = true;
                SubmitCGData();
            }
        });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }

    /**
     * Reopens this screen for the saved draft with fromType 'draftTaskList', which suppresses the
     * draft-box hint; submitDraft finishes the current screen 300 ms later.
     */
    private void saveWork() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(EditDraftTaskActivity.this, EditDraftTaskActivity.class);
        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", id);
        bundle.putSerializable("map", mMapRoles);
        bundle.putString("infoType", infoType);
        bundle.putString("projectName", mProjectName);
        bundle.putString("fromType", "draftTaskList");
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }


    /**
     * @Description: 根据资讯id, 获取我的统计文档附件
     */
    public void getStatisticsAttachment(String relatedInfoId) {
        // Fetches the basic information of the chosen statistics records and rebuilds the
        // statistics attachments, grouped by infoId.
        PostRequest<CommonResponse<StatisticsAttachmentBean>> statisticsAttachment = OkGo.post(Urls.GET_STATISTICS_ATTACHMENT);
        statisticsAttachment.tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoIds", relatedInfoId)
                .execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body()
                                    .status) && response.body().data != null) {
                                mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                                formatStatisticsAtt("select");
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * @Description: 格式化统计文档附件的类型
     */
    private void formatStatisticsAtt(String intentFrom) {
        // Flattens the attachments of every statistics record and uses each record's id and title
        // as a group. Each file's group id comes from infoId for a new selection and from
        // relatedInfoId for a loaded draft. A null record list leaves the attachment list empty
        // and the view unchanged.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> mIdsList = new ArrayList<>();
        HashMap<String, String> mTitleMap = new HashMap<>();

        //将所有的附件汇总到一个列表中
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            List<AttachmentBean> attachmentList = sourBasicInfo.getAttachmentList();
            if (attachmentList != null) {
                mStatisticsAttachmentList.addAll(attachmentList);
            }
        }
        //设置附件分组id与分组名称对应的map
        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            mIdsList.add(mStatisticsBasicInformationList.get(i).getId());
            mTitleMap.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }

        //设置附件所属的分组id
        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean bean = mStatisticsAttachmentList.get(i);
            if ("select".equals(intentFrom)) {
                bean.setWorkTemplateEnclosureGroupId(bean.getInfoId());
            } else {
                bean.setWorkTemplateEnclosureGroupId(bean.getRelatedInfoId());
            }
        }

        formatStatisticsAtt(mStatisticsAttachmentList, mIdsList, mTitleMap, intentFrom);
    }

    /**
     * @Description: 显示附件列表
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> attachmentData, ArrayList<String> groupId, HashMap<String, String> fileNamesData, String intentFrom) {
        // Marks images, clears local paths so files load from their server paths, shows them
        // read-only and grouped by record, and joins the ids for submit.
        for (int i = 0; i < attachmentData.size(); i++) {
            String filePath = attachmentData.get(i).getFilePath();
            String fileSuffix = FileUtil.getExtensionName(filePath);
            //设置附件的类型
            //1图片 0其他
            if (ImageUtils.isImage(fileSuffix)) {
                attachmentData.get(i).setCustomFileType(1);
            } else {
                attachmentData.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean bean : attachmentData) {
            bean.setLocalPath(null);
            String filePath = bean.getFilePath();
            String fileSuffix = ToolUtils.getFileSuffix(filePath);
            bean.setFileSuffix(fileSuffix);
        }
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(groupId, fileNamesData, attachmentData, false);

        // Ids are joined comma-separated with no trailing comma. For example, ids 11 and 12 give
        // "11,12".
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < attachmentData.size(); i++) {
            if (i == attachmentData.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds,
                        attachmentData.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds,
                        attachmentData.get(i).getId() + ",");
            }
        }
        // Record ids are joined the same way, taken from infoId or relatedInfoId as above.
        for (int i = 0; i < attachmentData.size(); i++) {
            if ("select".equals(intentFrom)) {
                if (i == attachmentData.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getInfoId() + ",");
                }
            } else {
                if (i == attachmentData.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getRelatedInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds,
                            attachmentData.get(i).getRelatedInfoId() + ",");
                }
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        // Tapping a statistics file previews a copy of its group's list with editing off.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean fileBean, List<AttachmentBean> data, String viewType) {
                ArrayList<AttachmentBean> attachmentBeanArrayList = new ArrayList<>(data);

                Intent intent = new Intent();
                intent.setClass(EditDraftTaskActivity.this, ImageViewGlideActivity.class);
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeanArrayList));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> data, String viewType) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean fileBean, List<AttachmentBean> data, String viewType) {

            }

            @Override
            public void deleteGroupOnclickListener(String viewType) {

            }
        });
    }

    /**
     * The file list shows when there are attachments or attachment groups. With groups, files are
     * added through each group, so the single add button is hidden. Each tag section shows only
     * while its adapter has rows.
     */
    private void refreshAttachmentLayoutVis() {
        if ((attachmentBeen == null || attachmentBeen.size() <= 0)) {
            if (mFileNamesDataMap == null || mFileNamesDataMap.size() <= 0) {
                mFilesRv.setVisibility(View.GONE);
            } else {
                mFilesRv.setVisibility(View.VISIBLE);
            }
        } else {
            mFilesRv.setVisibility(View.VISIBLE);
        }
        if (mFileNamesDataMap != null && mFileNamesDataMap.size() > 0) {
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
        if (adapterLocation.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    /**
     * 获取关联的标签id，并打开同类条目列表页
     */
    private void getMatchingLabelIds(String groupId) {
        // Fetches the label ids that define matching child groups, builds mIntentMatchingResult
        // from the form's child columns, and opens the combine-same-terms page, whose result
        // returns as request 96. Contents of the listed labels are joined with ',', and each group
        // ends with ';' at the last label, so labels [A, B] over two groups give 'x,1;y,2;'.
        HttpParams httpParams = new HttpParams();
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("groupId", groupId);

        PostRequest<CommonResponse<CustomBean>> matchingLabelIds = OkGo.post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS);
        matchingLabelIds.tag(this)
                .params(httpParams)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    String setLabIds = response.body().data.getSetLabelIds();
                                    mMatchingLabelIds = setLabIds.split(",");
                                    mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);

                                    mIntentMatchingResult = "";
                                    if (mMatchingLabelIds != null) {
                                        if (mMatchingLabelIds.length > 0) {
                                            String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                                RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                                String labelId = relatedColumnListBean.getLabelId();
                                                if (mMatchingLabelIdsList.contains(labelId)) {
                                                    if (lastLabelId.equals(labelId)) {
                                                        mIntentMatchingResult += relatedColumnListBean.getContent() + ";";
                                                    } else {
                                                        mIntentMatchingResult += relatedColumnListBean.getContent() + ",";
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    try {
                                        // The snapshot is URL-encoded twice: ',' becomes %2C and
                                        // then %252C, and ';' becomes %3B and then %253B.
                                        String s = URLEncoder.encode(mIntentMatchingResult, "UTF-8");
                                        s = URLEncoder.encode(s, "UTF-8");
                                        GroupCombineSameTermsListWebViewActivity.startActivity(EditDraftTaskActivity.this,
                                                Urls.SHOW_SAME_TERMSLIST_WEB + "?" + "operatorId=" + Preferences.getUserID()
                                                        + "&groupId=" + mStatisticsGroupId + "&projectId=" + projectId + "&fromFlag=" + 1 + "&autoFillColumns=" + s,
                                                mApprovalTemplate.getTitle(), projectId, mProjectName, true);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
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
     * Shows all batch approvers in a dialog as wide as the screen and two thirds of its height
     * (height / 1.5). Tapping add on a batch opens the partaker picker with that batch's people
     * and batch number, and the result comes back as request 98. Confirm saves the new people.
     */
    private void showAllApprovalNodePersonDialog(String partType, String parent, boolean isSelect) {
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        View v = View.inflate(this, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        TextView title = (TextView) v.findViewById(R.id.textView3);
        title.setText("审批人");
        LinearLayout llTab = (LinearLayout) v.findViewById(R.id.button_ll);
        Button cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) v.findViewById(R.id.confirm_btn);
        llTab.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmApprovalPerson(dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        //使得点击对话框外部不消失对话框

        if (!isSelect)
            dialog.show();

        //设置具体大小
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            dialogWindow.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
            dialogWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
            lp.width = ImageUtils.getScreenWidthPixels(this);                  //宽度设置为全屏
            lp.height = (int) (this.getResources().getDisplayMetrics().heightPixels / 1.5);
            dialogWindow.setAttributes(lp);
        }

        String from;
        if ("copyList".equals(mFromWhere)) {
            from = "";
        } else {
            from = TextUtils.isEmpty(mRandomCode) ? id : mRandomCode;
        }

        mApprovalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true, true);
        mApprovalAllMsgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.add_person_iv) {
                String batchNumber = ((RelatedInfo) adapter.getData().get(position)).getBatchNumber();
                ArrayList<RelatedInfo> batchList = new ArrayList<>();
                for (int i = 0; i < mAllApprovalUserList.size(); i++) {
                    RelatedInfo relatedInfo = mAllApprovalUserList.get(i);
                    // Title entries are skipped, so the picker receives only real people of the
                    // batch.
                    if (batchNumber.equals(relatedInfo.getBatchNumber()))
                        if (!relatedInfo.isJustBatchTitle())
                            batchList.add(relatedInfo);
                }
                SelectPartakerActivity.startActivity(EditDraftTaskActivity.this, parent, mProjectName, "approvalTem", batchList, mCcList, "", mWorkTemplateId, batchNumber);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mApprovalAllMsgAdapter);

    }

    /**
     * Refuses to save while any batch is still only a title. Otherwise it sets mRandomCode from
     * ToolUtils.getRandomNumber(15) and sends only the 'newPerson' entries as batchJson, each with
     * user id, name, company, node id and batch number. On success the dialog closes and
     * mFromWhere is cleared.
     */
    private void confirmApprovalPerson(Dialog dialog) {
        boolean flag = false;
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo beans1 = mAllApprovalUserList.get(i);
            // 批次标题后面没有同批次的人员，说明该批次还没有审批人
            if (beans1.isJustBatchTitle())
                if (i == mAllApprovalUserList.size() - 1
                        || !beans1.getBatchNumber().equals(mAllApprovalUserList.get(i + 1).getBatchNumber()))
                    flag = true;
        }

        if (flag) {
            ToastUtils.showToast(EditDraftTaskActivity.this, "请添加所有未知审批人");
            return;
        }
        mRandomCode = ToolUtils.getRandomNumber(15);
        JSONArray datas = new JSONArray();
        for (int i = 0; i < mAllApprovalUserList.size(); i++) {
            RelatedInfo beans1 = mAllApprovalUserList.get(i);
            if ("newPerson".equals(beans1.getType())) {
                try {
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    object.put("parId", beans1.getUserId());
                    object.put("parName", beans1.getUserName());
                    object.put("companyName", beans1.getCompanyName());
                    object.put("workTemplateNodeId", beans1.getWorkTemplateNodeId());
                    object.put("workTemplateBatchNumber", beans1.getBatchNumber());
                    datas.add(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String data = com.alibaba.fastjson.JSONObject.toJSONString(datas);
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.SAVE_PRESET_APPROVAL).tag(this)
                .params("infoId", mRandomCode)
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("batchJson", data)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response == null) {
                            return;
                        }

                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            dialog.dismiss();
                            mFromWhere = "";
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Applies only to approvals. In template mode the approver row stops opening a picker and
     * hides its arrow and hint, while the preset-approver button shows; without a template it is
     * the other way round.
     */
    private void setApprovalPersonViewStatus(boolean isSelect) {
        if ("7".equals(infoType)
                || "3".equals(infoType)) {
            mSelectApprovalLayout.setOnClickListener(isSelect ? null : this);
            mSelectApprovalIv.setVisibility(isSelect ? View.GONE : View.VISIBLE);
            mSelectApprovalTv.setVisibility(isSelect ? View.GONE : View.VISIBLE);
            topRight5.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            presetApprovalPersonIv.setOnClickListener(isSelect ? this : null);
        }
    }

    /**
     * 初始化所有审批人的时候用到的接口
     */
    private void initAllApproval() {
        // Loads every batch of the template with its nodes and people and flattens them into
        // mAllApprovalUserList. People take their node id, batch id and batch number, and a batch
        // with no people adds one title entry pointing at its first node. Preset approvers saved
        // earlier are then inserted directly after their batch's title, marked 'newPerson'.
        // Finally, batch 1 people are added to the performer list.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER).tag(this)
                .params("infoId", id)
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response == null) {
                            return;
                        }

                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data == null) {
                                return;
                            }
                            mWorkTemplateBatchList = ((ApprovalAllMsg) response.body().data).getWorkTemplateBatchList();
                            mAllApprovalUserList.clear();
                            if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                for (WorkTemplateBatch workTemplateBatch : mWorkTemplateBatchList) {
                                    boolean flag = false;
                                    List<RelatedNodeListBean> relatedNodeList = workTemplateBatch.getRelatedNodeList();
                                    if (relatedNodeList != null && relatedNodeList.size() > 0) {
                                        for (RelatedNodeListBean relatedNodeListBean : relatedNodeList) {
                                            List<RelatedInfo> relatedInfoVoList = relatedNodeListBean.getRelatedInfoVoList();
                                            if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                for (RelatedInfo relatedInfo : relatedInfoVoList) {
                                                    flag = true;
                                                    relatedInfo.setWorkTemplateNodeId(relatedNodeListBean.getId());
                                                    relatedInfo.setBatchId(workTemplateBatch.getId());
                                                    relatedInfo.setBatchNum(workTemplateBatch.getWorkTemplateBatchNumber());
                                                    relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                                    mAllApprovalUserList.add(relatedInfo);
                                                }
                                            }
                                        }
                                    }

                                    if (!flag) {
                                        RelatedInfo relatedInfo = new RelatedInfo();
                                        relatedInfo.setIsJustBatchTitle(true);
                                        relatedInfo.setBatchNumber(workTemplateBatch.getWorkTemplateBatchNumber());
                                        relatedInfo.setBatchId(workTemplateBatch.getId());
                                        List<RelatedNodeListBean> relatedNodeList2 = workTemplateBatch.getRelatedNodeList();
                                        if (relatedNodeList2 != null && relatedNodeList2.size() > 0) {
                                            relatedInfo.setWorkTemplateNodeId(relatedNodeList2.get(0).getId());
                                        }
                                        mAllApprovalUserList.add(relatedInfo);
                                    }
                                }
                            }


                            List<RelatedInfo> presetApprovalList = ((ApprovalAllMsg) response.body().data).getPresetApprovalList();
                            if (presetApprovalList != null) {
                                // Both loops run backwards, and each preset approver is inserted
                                // right after its batch's title. With presets P1 then P2 for one
                                // batch, P2 is inserted first and P1 then lands before it, so they
                                // keep their order.
                                for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                    RelatedInfo approvalVo = presetApprovalList.get(i);
                                    approvalVo.setBatchNumber(approvalVo.getWorkTemplateBatchNumber());
                                    for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                        RelatedInfo RelatedInfo = mAllApprovalUserList.get(j);
                                        if (approvalVo.getWorkTemplateBatchNumber().equals(RelatedInfo.getBatchNumber())) {
                                            if (RelatedInfo.isJustBatchTitle()) {
                                                approvalVo.setBatchNum(approvalVo.getWorkTemplateBatchNumber());
                                                approvalVo.setBatchNumber(approvalVo.getWorkTemplateBatchNumber());
                                                approvalVo.setType("newPerson");
                                                approvalVo.setUserName(approvalVo.getParName());
                                                approvalVo.setUserId(approvalVo.getParId());
                                                approvalVo.setBatchId(RelatedInfo.getBatchId());
                                                mAllApprovalUserList.add(j + 1, approvalVo);
                                            }
                                        }
                                    }
                                }
                            }

                            setUpFirstApproval();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Adds batch 1 people to mPersonList without clearing it first, marks them selected, copies
     * parId into userId and fills an empty userName from parName.
     */
    private void setUpFirstApproval() {
        for (RelatedInfo approvalVo : mAllApprovalUserList) {
            if (approvalVo.isJustBatchTitle()) {
                continue;
            }
            if ("1".equals(approvalVo.getBatchNumber())) {
                mPersonList.add(approvalVo);
                approvalVo.setSelect(true);
                approvalVo.setUserId(approvalVo.getParId());
                if (TextUtils.isEmpty(approvalVo.getUserName())) {
                    approvalVo.setUserName(approvalVo.getParName());
                }
            }
        }
        mPersonAdapter.replaceAll(mPersonList);
        ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

    }

    /**
     * 将选择的成员名称填入当前添加成员的列表项
     */
    private void refreshColumnList(List<RelatedInfo> data) {
        // Writes the picked people's names, joined with full-width commas, into the column at
        // mColumnContentAddPosition and redraws it, so 'A' and 'B' give 'A，B'. A null or empty
        // list leaves the column unchanged. A column with a label name then triggers a dictionary
        // lookup.
        if (data == null)
            return;

        if (data.size() == 0)
            return;
        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(mColumnContentAddPosition);
        if (relatedColumnListBean != null) {
            StringBuilder buffer = new StringBuilder();
            for (RelatedInfo p : data) {
                buffer.append(p.getUserName()).append("，");
            }
            String names = buffer.toString();
            if (names.endsWith("，")) {
                names = names.substring(0, names.length() - 1);
            }
            relatedColumnListBean.setContent(names);
            int index = mRelatedColumnList.indexOf(relatedColumnListBean);
            mApprovalColumnAdapter.refreshNotifyItemChanged(index);
            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(), relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), index);
            }
        }
    }


    /**
     * 更新报销项的值
     */
    private void refreshRefund() {
        // Writes the amount still to be paid into the first refund column (label id in
        // Constants.REFUND): total minus the loan balance when the balance is smaller, else '0'.
        // Total 1200 and balance 500 give 700 through formatMoneyToStr. It does nothing without
        // columns, with the loan offset off, or with no linked loans.
        if (mApprovalColumnAdapter == null) return;

        if (!isLoanOn) return;

        if (TextUtils.isEmpty(selectIds)) return;


        List<RelatedColumnListBean> relatedColumnListBeans = mApprovalColumnAdapter.getData();
        for (RelatedColumnListBean relatedColumnListBean : relatedColumnListBeans) {
            if (Arrays.asList(Constants.REFUND).contains(relatedColumnListBean.getLabelId())) {

                if (onUniMPBalance < total) {
                    relatedColumnListBean.setContent(Utilities.formatMoneyToStr("" + (total - onUniMPBalance)));
                } else {
                    relatedColumnListBean.setContent("0");
                }

                mApprovalColumnAdapter.refreshNotifyItemChanged(relatedColumnListBeans.indexOf(relatedColumnListBean));
                break;
            }
        }
    }


    private void showWorkProgressPicker() {
        // The chosen index goes into revenueIndex and is sent as patternType; the save and publish
        // checks treat index 0 as not chosen.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[options1]);
            revenueIndex = options1;
        }).build();
        pvOptions.setPicker(Arrays.asList(Constants.WORK_PROCESS_ARRAY));
        pvOptions.show();
    }

    @Override
    public void deleteGroupOnclickListener(String groupId) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView filesLayout, View view, int position, AttachmentBean fileEntity, List<AttachmentBean> mData, String groupId) {

    }
}
