/*
 * An Android screen for composing a project task and either publishing it or saving it as a draft.
 * setViews reads the launch extras and builds four list adapters: executors, CC recipients,
 * location labels and type labels. initData then pre-fills labels, or loads an approval template,
 * from the label beans it received. When a template is in use, the device location gives a city
 * and the city gives weather, and setApprovalColumn renders the template columns;
 * getColumnDictionary fills column values from a dictionary as the user types. Both submit paths
 * first fill shared fields such as parId, ccId, labelId and customTemplateInfos, then upload
 * attachments through OssUtil. Only after the upload completes does mHandler run submitTask
 * (infoType "1") or submitDraft (infoType "5"), which read those fields, so the fields must be
 * built before the upload starts.
 */
package com.ixrefen.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.zenbetro.filepicker.model.EssFile;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.DemoCache;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.nim_demo.location.model.NimLocation;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.utils.permissionUtils.PermissionUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.ExpandableTextView;
import com.ixrefen.app.view.ImageTextView;
import com.ixrefen.app.view.MyScrollView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.view.ninegridview.ImageInfo;
import com.ixrefen.app.view.ninegridview.NineGridView;
import com.ixrefen.app.view.ninegridview.NineGridViewClickAdapter;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.DeficiencyQuestionBean;
import com.ixrefen.model.GetCreateTemInfo;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PreWorkTemplateListBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.XGR;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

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
 * The activity is its own listener for clicks, touches, attachment-grid callbacks, bottom-sheet
 * choices, location updates and popup view binding, so most UI events end up in methods of this
 * class.
 */
public class CreateTaskActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface {
    /**
     * Joined request strings rebuilt by SubmitData and SubmitCGData and read later by submitTask
     * and submitDraft. parId holds executor ids separated by ";", parName holds "company_user"
     * pairs, and task_endTime holds one deadline per executor in the same order.
     */
    String parId = "", parName = "", task_endTime = "";

    /**
     * Tappable rows that open the executor, CC, location-label and type-label selectors. The two
     * label rows stay hidden until their adapters hold at least one entry.
     */
    private LinearLayout rl_ct_zx, rl_ct_cs, rl_ct_wzbq, rl_ct_lxbq;//执行、抄送、位置标签、类型标签
    /**
     * Title field and free-text content field. The content field is replaced by template columns
     * once a template is applied.
     */
    private EditText et_ct_title, ev_ct_nr_c;
    private TextView topTv, mPhotoNumTv;
    /**
     * Drop-down menu opened from the help icon. It is rebuilt on each showPop call while no menu
     * is showing.
     */
    private CommonPopupWindow mPopupWindow;
    /**
     * Intent extra keys. The same constants are used by the static starters, by setViews when
     * reading extras, and by saveWork when forwarding them to the draft editor.
     */
    private static final String VIEW_TYPE = "viewType";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES_MAP = "map";
    private static final String LABEL_BEAN = "labelBean";
    private static final String MODEL_LABEL_BEAN = "modelLabelBean";
    /**
     * CS is the request code used to start the CC picker and matched in onActivityResult.
     */
    public static final int CS = 3, ZH = 2;
    private Button btn_create_task_confirm_publish, btn_cwcg;
    private MyScrollView mScrollView;
    private LinearLayout mContentView;
    private LinearLayout mContentLl;
    private View mContentLine;
    /**
     * Lists inside the outer scroll view. ListViewHeight resizes them after every change so each
     * list shows all of its rows, or the first few when collapsed.
     */
    private ListView performListview, ccListview, locationListview, mTypeListView;
    private ImageTextView mSelectItv;
    private ImageView sh_zx_lv, sh_cc_lv, mHelpIv, addAttachmentIv, addLxbqIv, addWzbqIv;
    /**
     * Joined CC ids and "parName_user" pairs, built the same way as parId and reset at the start
     * of each submit.
     */
    String ccId = "", ccName = "";
    /**
     * City used for the weather request. It is set from the location fix or the address picker
     * with "市" removed. While it is still "", the template-result branch asks for a new location
     * instead of fetching weather.
     */
    private String city = "";
    /**
     * Semicolon-joined ids of the leaf entries in tempId (positions) and label_tempId (types),
     * built at submit time.
     */
    String positionId = "", labelId = "";
    private ImageView btn_actionbar_l;
    /**
     * Adapter for the template columns. setApprovalColumn creates a new one on every call, so any
     * reference to it is only valid until the next render.
     */
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * Template currently applied. It is set by the template picker result or by createWithLabel.
     * setApprovalColumn does nothing while it is null.
     */
    private ApprovalTemplateList mApprovalTemplate;
    /**
     * Flat list of every column shown by the template adapter, in display order. Adapter positions
     * and mColumnContentAddPosition index directly into it.
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private String mApprovalDocumentName;
    /**
     * Parallel lists of fixed-column titles and contents collected at submit time. They are sent
     * as JSON arrays under columnTitles and columnContents.
     */
    private List<String> mColumnTitles, mColumnContents;
    /**
     * Index of the column waiting for a value from the business-term picker (request 69) or from
     * the time picker.
     */
    private int mColumnContentAddPosition;
    /**
     * Weather data for the template's sample column. It stays null until getWeather parses a
     * non-empty weatherInfo; waitForWeather polls for it.
     */
    private WeatherBean weatherBean;
    CustomDialog mSaveAndFinishDialog;
    /**
     * Time of the last accepted click on either submit button. Both buttons share it, so a draft
     * click also blocks a publish click made within MIN_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 900;
    /**
     * Optional "keyId" extra. When it is non-empty it is sent as flowChartNodeId, and the
     * draft-box hint after saving a draft is skipped.
     */
    private String mKeyId;
    private static final int FROM_PHOTO = 1;
    /**
     * Maximum number of attachments. Each picker is started with the remaining room, which is the
     * limit minus the number already attached.
     */
    private static final int ATTACHMENT_LIMIT = 50;  // 上传文件的数量限制
    //附件管理添加
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Template column views. They stay hidden until setApprovalColumn shows the list and hides the
     * free-text content section.
     */
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLineWide;
    private TextView mTemplateTv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private RelativeLayout topRight, rl_ct_zx_c;
    private FileTypeGridView mSortableGridView;
    private FilesListView mFilesRv;
    /**
     * Label bean that pre-fills type or location labels. It comes from the launch extras and is
     * later replaced by the chosen template's label template, or cleared if the template has none.
     */
    private LabelUserListBean mModelLabelBean;
    /**
     * Adapters backing the executor and CC lists. They are refilled with replaceAll whenever the
     * backing list object is replaced.
     */
    private QuickAdapter<RelatedInfo> adapterPerform, adapterCc;
    private QuickAdapter<XGR> adapterLocation, mTypeAdapter;
    /**
     * Current executor and CC selections. Picker results and setApprovalColumn replace or clear
     * them. Only entries with delFlag "0" reach the submitted strings.
     */
    private List<RelatedInfo> performList = new ArrayList<>(), ccList = new ArrayList<>();
    private List<XGR> mTypeList = new ArrayList<>();
    /**
     * Selected location labels, keyed by label id. Each value map carries "name", "id" and
     * optionally "isHaveSon". Only entries whose isHaveSon is missing or "false" are shown and
     * submitted.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();//xgr
    /**
     * Selected type labels, with the same key and value layout as tempId.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();//label
    private View performListviewLine, ccListviewLine, listView3_down_line, listView4_down_line;
    /**
     * Role map from the launch extras. Opening engineering drawings is refused when it is null, or
     * when its map lacks both required role keys.
     */
    private MapRoles mapRoles;
    private String projectId;
    /**
     * Stub inflated only in deficiency mode, to show the question's title, the suggestion and the
     * images.
     */
    private ViewStub mDeficiencyContentVs;
    private DeficiencyQuestionBean mDeficiencyQuestion;
    /**
     * Label bean from the label starter. Its labelType selects between pre-filling type labels
     * ("0") and loading a template through createWithLabel ("1", "2" or "3").
     */
    private LabelUserListBean mLabelBean;
    /**
     * Becomes "1" only when the deficiency starter launched the screen. In that mode a successful
     * draft save only shows a toast and the screen stays open.
     */
    private String mDeficiencyFlag = "0";
    private String mNotifyRelatedQuestionId = "";
    /**
     * Used as the intent extra key for the deficiency flag. setViews reads it with "0" as the
     * default.
     */
    private static final String DEFICIENCY_FLAG = "0";
    private static final String NOTIFY_RELATED_QUESTION_ID = "notifyRelatedQuestionId";
    private static final String DEFICIENCY_QUESTION = "questionList";
    private String mOriginId = "";
    private static final String ORIGIN_ID = "originId";
    private String mDefaultTitle = "";
    private static final String DEFAULT_TITLE = "default_title";
    private String mSuggestion = "";
    private static final String SUGGESTION = "suggestion";
    /**
     * Comma-terminated ids of removed attachments that already had a server id, plus the extras'
     * view type and project name.
     */
    private String mViewType, mDelImgIds = "", mProjectName;
    /**
     * Becomes true once a template has been applied. It turns on column-length validation,
     * collection of the column payload, and the template parameters in both requests.
     */
    private boolean isApprovalTemplate = false;
    private boolean hasPreTem = false;
    /**
     * Worker thread that parses province.json for the address picker. It is created at most once,
     * and later load requests reuse its results.
     */
    private Thread thread;

    /**
     * Message codes for mAddressHandler. LOAD_DATA starts or reuses the parse and LOAD_SUCCESS
     * opens the picker. LOAD_FAILED has no handling case.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Open gate for the dictionary-lookup throttle. It is false while a delayed lookup is pending.
     */
    boolean postDelay = true;
    /**
     * Latest values from the column-search callback. They are overwritten on every event, and the
     * delayed lookup reads them when it fires.
     */
    String sColumnName = "", sColumnContent = "";
    private String sChildWorkTemId = "", sChildGroupId = "";
    private int sPosition;
    private InputMethodManager mInputMethodManager;
    /**
     * Whether the executor and CC lists are expanded. They are passed to
     * ListViewHeight.setBasedOnThreeChildren and reset by hideZxView and hideCcView.
     */
    private boolean isShZxLv = false, isShCcLv = false;
    /**
     * Set by the save choice in finishAndSave. After a successful draft save it makes submitDraft
     * return an isDraft result and finish, instead of opening the draft editor.
     */
    private boolean needFinish = false;
    /**
     * Id of the saved draft, taken from the draft response and handed to EditDraftTaskActivity.
     */
    private String mId = "";
    /**
     * Progress dialog shown while attachments upload. The upload callbacks and the draft onFinish
     * dismiss it.
     */
    private ProgressDialog progressDialogOss;
    /**
     * mHandler turns upload completion into a request: message 1 runs submitTask and message 2
     * runs submitDraft. mAddressHandler drives loading and showing the address picker.
     */
    private Handler mHandler, mAddressHandler;
    /**
     * JSON array text of the custom template columns, for example "[{...},{...}]". It stays ""
     * when the template has none.
     */
    private String customTemplateInfos;
    /**
     * Comma-joined workTemplateNodeId values of all executors, built only when a template is
     * applied.
     */
    private String mWorkTemplateNodeId;
    /**
     * Address picker data filled by initJsonData on the worker thread. The picker uses only the
     * province and city levels.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private TimePickerView mTimePickerView;
    /**
     * Subtitle built by setupSpecialInfo for some projects. It is sent with every request, and
     * when non-empty it replaces the title once columns are rendered.
     */
    private String mSubTitle = "";

    /**
     * Starter for creating a task from a deficiency question. It passes flag "1", the question,
     * origin and notify ids, the suggestion and a default title, and starts with request code 15.
     */
    public static void startActivity(Fragment fragment, String projectId, MapRoles mapRoles, DeficiencyQuestionBean questionList,
                                    String originId, String notifyRelatedQuestionId, String suggestion, String title, String projectName, String viewType) {
        Intent intent = new Intent();
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(DEFICIENCY_FLAG, "1");
        intent.putExtra(DEFICIENCY_QUESTION, questionList);
        intent.putExtra(ORIGIN_ID, originId);
        intent.putExtra(NOTIFY_RELATED_QUESTION_ID, notifyRelatedQuestionId);
        intent.putExtra(SUGGESTION, suggestion);
        intent.putExtra(DEFAULT_TITLE, title);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.setClass(fragment.getActivity(), CreateTaskActivity.class);
        fragment.startActivityForResult(intent, 15);
    }

    /**
     * Starter from a fragment with label beans that pre-fill labels or select a template. It
     * starts with request code 28.
     */
    public static void startActivity(Fragment fragment, String projectId, String projectName, MapRoles mapRoles,
                                    String viewType, LabelUserListBean labelBean, LabelUserListBean modelLabelBean) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(LABEL_BEAN, labelBean);
        intent.putExtra(MODEL_LABEL_BEAN, modelLabelBean);
        intent.setClass(fragment.getActivity(), CreateTaskActivity.class);
        fragment.startActivityForResult(intent, 28);
    }

    /**
     * Starter from an activity that also passes keyId, later sent as flowChartNodeId. It starts
     * with request code 28.
     */
    public static void startActivity(Activity activity, String projectId, String projectName, MapRoles mapRoles,
                                     String viewType, String keyId) {
        Intent intent = new Intent();
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(ROLES_MAP, mapRoles);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("keyId", keyId);
        intent.setClass(activity, CreateTaskActivity.class);
        activity.startActivityForResult(intent, 28);
    }

    /**
     * Setup order matters: setViews must read the extras and create the adapters before initData,
     * which uses mTypeAdapter, adapterLocation and the label beans.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar so the layout's own top bar is the only header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_task);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before the permission request so the grant callback can activate it. The same
        // manager is later deactivated once weather arrives, or in onDestroy.
        mNimLocationManager = new NimLocationManager(this, this);
        // Location updates start only if both permissions are granted. Without them no city
        // arrives, so weather is never fetched from location.
        PermissionUtils.requestPermission(this, false, granted -> {
            if (granted) {
                mNimLocationManager.activate();
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE});
        // Reads the extras, binds the views, builds the four list adapters and hides the label
        // rows.
        setViews();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Must run after setViews. It creates mHandler, which the submit paths need, and applies
        // the label beans.
        initData();
        // Asks the server whether the user has reached the task-count limit and shows a tip if so.
        initTips();
    }

    /**
     * Creates the submit handler, then applies the launch label beans. Label types "1", "2" and
     * "3" load a template. A model label of type "0" or "4" pre-fills type or location labels, but
     * only next to a non-"0" label bean. A label bean of type "0" pre-fills type labels itself.
     */
    private void initData() {
        // The handler is created on the main thread, so submitTask and submitDraft run there no
        // matter which thread the upload callback sends from.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        submitTask();
                        break;
                    case 2:
                        submitDraft();
                        break;
                }
            }
        };
        // The loading dialog opened here is closed in createWithLabel's onFinish, or when
        // getWeather starts.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())) {
            if ("1".equals(mLabelBean.getLabelType()) ||
                    "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType())) {//根据档案标签创建工作
                showCircleDialog(this);

            }
        }
        // The model label applies only when the label bean is itself a template label (non-empty
        // id, type other than "0"). A type-"0" label bean is handled in the block below instead.
        if (mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId())) {
            if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId()) && !"0".equals(mLabelBean.getLabelType())) {
                // Type "0" means a type label. The adapter and map are cleared first so the model
                // label becomes the only entry.
                if ("0".equals(mModelLabelBean.getLabelType())) {
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = new HashMap<String, Map<String, String>>();
                    Map<String, String> map = new HashMap<String, String>();
                    // Display name: with parentId "0" it is the label name alone, otherwise
                    // "parent_label". For example, parent "A" and label "B" give "A_B".
                    if ("0".equals(mModelLabelBean.getParentId())) {
                        map.put("name", mModelLabelBean.getLabelName());
                    } else {
                        map.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    // The map is keyed by label id. The selectors and the delete handlers use that
                    // key to find and remove the entry.
                    label_tempId.put(mModelLabelBean.getLabelId(), map);
                    //遍历map
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        // The map was just built without "isHaveSon", so the single entry always
                        // passes this check and is added.
                        Map<String, String> tempmap = entry.getValue();
                        if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                            XGR docBean = new XGR();
                            docBean.setId(tempmap.get("id"));
                            docBean.setItemCompanyName(tempmap.get("name"));
                            mTypeAdapter.add(docBean);
                        }
                    }
                    // Resizes the list to its new row count, because the list sits inside a scroll
                    // view.
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                } else if ("4".equals(mModelLabelBean.getLabelType())) {
                    tempId.clear();
                    tempId = new HashMap<String, Map<String, String>>();
                    Map<String, String> map = new HashMap<String, String>();
                    if ("0".equals(mModelLabelBean.getParentId())) {
                        map.put("name", mModelLabelBean.getPositionName());
                    } else {
                        map.put("name", mModelLabelBean.getParentPositionName() + "_" + mModelLabelBean.getPositionName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    tempId.put(mModelLabelBean.getLabelId(), map);
                    for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> tempmap = entry.getValue();
                        if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                            XGR docBean = new XGR();
                            docBean.setId(tempmap.get("id"));
                            docBean.setItemCompanyName(tempmap.get("name"));
                            adapterLocation.add(docBean);
                        }
                    }
                    adapterLocation.notifyDataSetChanged();
                    ListViewHeight.setBasedOnChildren(locationListview);
                    // Shows the location-label row now that it has an entry.
                    refreshAttachmentLayoutVis();
                }
            }
        }
        // A type-"0" label bean is applied last. Because it clears mTypeAdapter and label_tempId,
        // it replaces any type label added from the model label above.
        if (mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())) {
            if ("0".equals(mLabelBean.getLabelType())) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<String, Map<String, String>>();
                Map<String, String> map = new HashMap<String, String>();
                if ("0".equals(mLabelBean.getParentId())) {
                    map.put("name", mLabelBean.getLabelName());
                } else {
                    map.put("name", mLabelBean.getParentName() + "_" + mLabelBean.getLabelName());
                }
                map.put("id", mLabelBean.getLabelId());
                label_tempId.put(mLabelBean.getLabelId(), map);
                //遍历map
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        XGR docBean = new XGR();
                        docBean.setId(tempmap.get("id"));
                        docBean.setItemCompanyName(tempmap.get("name"));
                        mTypeAdapter.add(docBean);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            } else if ("1".equals(mLabelBean.getLabelType()) ||
                    "2".equals(mLabelBean.getLabelType()) || "3".equals(mLabelBean.getLabelType())) {//根据档案标签创建工作
                // Loads the template for this label id in the background. The loaded template
                // renders only once weather is also present, or when getWeather succeeds.
                createWithLabel(mLabelBean);
                // Starts the 500 ms poll that waits for both the template and the weather before
                // rendering.
                waitForWeather();
            }
        }
        // Shows or hides the attachment grid and the label rows to match what was just pre-filled.
        refreshAttachmentLayoutVis();
    }

    /**
     * Poll: once both weatherBean and mApprovalTemplate exist it renders the columns and stops.
     * Otherwise it runs again in 500 ms, until onDestroy removes the pending task.
     */
    private void waitForWeather() {//模版获取完成没有,weatherBean获取完成没有
        if (weatherBean != null && mApprovalTemplate != null) {
            setApprovalColumn(mApprovalTemplate);
            return;
        }
        // Uses the dedicated handler field so onDestroy can cancel the pending weatherTask.
        handler.postDelayed(weatherTask, 500);
    }

    /**
     * Runnable re-posted by waitForWeather. Each run checks the two conditions once more.
     */
    private Runnable weatherTask = new Runnable() {
        @Override
        public void run() {
            waitForWeather();
        }
    };

    /**
     * Handler that in the shown code only carries weatherTask, which lets onDestroy remove exactly
     * that callback.
     */
    Handler handler = new Handler();


    /**
     * Builds the address-picker handler, reads every launch extra into fields, binds views and
     * click listeners, and creates the four list adapters. Deficiency mode also inflates the
     * question stub.
     */
    private void setViews() {
        // Created on the main thread, so showAddressPickerView always runs there, even when the
        // worker thread sends LOAD_SUCCESS.
        mAddressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        // A second LOAD_DATA while parsing is still running does nothing; the
                        // running thread sends LOAD_SUCCESS when it ends. After it has ended, the
                        // already-parsed lists are shown straight away.
                        if (thread == null) {//如果已创建就不再重新创建子线程了
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 写子线程中的操作,解析省市区数据
                                    initJsonData();
                                }
                            });
                            thread.start();
                        } else if (!thread.isAlive()) {
                            mAddressHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        }
                        break;
                    case MSG_LOAD_SUCCESS:
                        showAddressPickerView();
                        break;
                }

            }
        };
        // The three starters all put extras, so getExtras() is a bundle for them. Keys a starter
        // did not set come back null or as the given default.
        mModelLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable(MODEL_LABEL_BEAN);
        mLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable(LABEL_BEAN);
        mapRoles = (MapRoles) getIntent().getExtras().get(ROLES_MAP);
        projectId = getIntent().getExtras().getString(PROJECT_ID);
        mProjectName = getIntent().getExtras().getString(PROJECT_NAME);
        // Only the deficiency starter supplies this question; it is null for the other starters.
        mDeficiencyQuestion = (DeficiencyQuestionBean) getIntent().getSerializableExtra(DEFICIENCY_QUESTION);
        // Defaults to "0", so every starter except the deficiency one leaves the screen in normal
        // mode.
        mDeficiencyFlag = getIntent().getExtras().getString(DEFICIENCY_FLAG, "0");
        mOriginId = getIntent().getExtras().getString(ORIGIN_ID, "");
        mDefaultTitle = getIntent().getExtras().getString(DEFAULT_TITLE, "");
        mSuggestion = getIntent().getExtras().getString(SUGGESTION, "");
        mViewType = getIntent().getExtras().getString(VIEW_TYPE);
        // The extra is read by its literal name "keyId". Only the activity starter sets it.
        mKeyId = getIntent().getExtras().getString("keyId");
        mNotifyRelatedQuestionId = getIntent().getExtras().getString(NOTIFY_RELATED_QUESTION_ID, "");

        // Title, project tag and template views. The template label starts hidden, and the
        // template list becomes visible only in setApprovalColumn.
        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        TextView project_tag_tv = (TextView) findViewById(R.id.project_tag_tv);
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_wide);
        mApprovalTemplateRv = (RecyclerView) findViewById(R.id.approval_template_rv);
        mTemplateTv = (TextView) findViewById(R.id.approval_template_tv);
        mTemplateTv.setVisibility(View.GONE);
        mSelectItv = (ImageTextView) findViewById(R.id.select_itv);
        rl_ct_zx_c = (RelativeLayout) findViewById(R.id.rl_ct_zx_c);
        topRight = (RelativeLayout) findViewById(R.id.topRight1);
        topRight.setVisibility(View.VISIBLE);
        //sortableGridView配置
        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);
        mSortableGridView.setDelegate(this);
        mSortableGridView.setVisibility(View.GONE);
        mSortableGridView.setTopRlVis(false);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        // Under manage flag "2" the project tag shows the manager text instead of the layout
        // default.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {//如果在管理项目中那这个标签显示的是管
            project_tag_tv.setText(R.string.manager_tag);
        }
        // Deficiency mode pre-fills the title and inflates the stub. It reads mDeficiencyQuestion,
        // which the same starter passes along with flag "1".
        if ("1".equals(mDeficiencyFlag)) {
            et_ct_title.setText(mDefaultTitle);
            mDeficiencyContentVs = findViewById(R.id.deficiency_content_vs);
            mDeficiencyContentVs.setLayoutResource(R.layout.viewstub_deficiency_content);
            View view = mDeficiencyContentVs.inflate();
            ExpandableTextView contentTv = view.findViewById(R.id.deficiency_content_tv);
            ExpandableTextView suggestionTv = view.findViewById(R.id.deficiency_suggestion_tv);
            NineGridView nineGridView = view.findViewById(R.id.item_nine_grid_view);
            contentTv.setText(mDeficiencyQuestion.getTitle());
            suggestionTv.setText(mSuggestion);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // Each question attachment becomes one grid image that uses the same file path for
            // both the thumbnail and the full-size image.
            if (mDeficiencyQuestion.getAttachmentList() != null) {
                for (AttachmentBean bean : mDeficiencyQuestion.getAttachmentList()) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(bean.getFilePath());
                    info.setBigImageUrl(bean.getFilePath());
                    imageInfo.add(info);
                }
            }
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(this, imageInfo);
            nineGridView.setAdapter(adapter);
        }
        rl_ct_zx = (LinearLayout) findViewById(R.id.rl_ct_zx);
        rl_ct_cs = (LinearLayout) findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout) findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout) findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        // The label rows and their divider lines start hidden. refreshAttachmentLayoutVis reveals
        // them when the adapters gain entries.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = (ImageView) findViewById(R.id.add_attachment_iv);
        addLxbqIv = (ImageView) findViewById(R.id.add_lxbq_iv);
        addWzbqIv = (ImageView) findViewById(R.id.add_wzbq_iv);
        // The three add icons share onClick with the rows. Adding labels by icon or by row opens
        // the same selector.
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);
        mHelpIv = (ImageView) findViewById(R.id.help_iv);
        mHelpIv.setImageResource(R.drawable.ic_more_blue);

        RelativeLayout topRight2 = (RelativeLayout) findViewById(R.id.topRight2);
        topRight2.setVisibility(View.GONE);
        RelativeLayout topRight3 = (RelativeLayout) findViewById(R.id.topRight3);
        topRight3.setVisibility(View.GONE);
        ImageView toptypeimg = (ImageView) findViewById(R.id.toptypeimg);
        toptypeimg.setImageResource(R.drawable.ic_task_gray);//创建任务
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        topTv = (TextView) findViewById(R.id.topTv);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        // findView is a BaseActivity helper. These views are the scroll container and the
        // free-text content section that template mode hides.
        mScrollView = ((MyScrollView) findView(R.id.sv));
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);
        // Lets the content field scroll its own text inside the outer scroll view; see onTouch.
        ev_ct_nr_c.setOnTouchListener(this);

        // The content field starts non-focusable. The click handler below makes it focusable and
        // focused, so a tap rather than layout opens the keyboard.
        hideFocusable(ev_ct_nr_c);
        // The tap focuses the field, shows the keyboard after a short delay, and scrolls the page
        // so the content section sits near the top.
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScrollView.setAddStatesFromChildren(false);
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // The 200 ms delay lets the keyboard start opening before the scroll offset is
                // measured.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int height = 0;
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, 2);
                        //获取屏幕的高度
                        Rect outRect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                        int statusBarHeight = outRect.top;

                        //获取Tab的位置
                        int[] location = new int[2];
                        mContentView.getLocationInWindow(location);
                        // Offset = the section's window y minus its measured height minus the
                        // status bar height. For example, y 900, height 300 and status bar 60 give
                        // a scroll of 540 px.
                        height = location[1] - mContentView.getMeasuredHeight() - statusBarHeight;
                        mScrollView.smoothScrollBy(0, height);

                    }
                }, 200);
            }
        });

        sh_zx_lv = (ImageView) findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = (ImageView) findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        mHelpIv.setOnClickListener(this);
        rl_ct_zx.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_cwcg.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        topTv.setText("创建任务");
        performListview = (ListView) findViewById(R.id.business_roles_lv);
        performListviewLine = (View) findViewById(R.id.business_roles_lv_line);
        // Executor rows show the deadline, company and user. Delete removes the item from both
        // performList and the adapter and then recomputes the expand arrow and the list height.
        adapterPerform = new QuickAdapter<RelatedInfo>(this, R.layout.item_create_child_list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                // The divider under the list is shown only while the adapter has rows.
                setLineVisible(performListviewLine, adapterPerform.getCount());
                helper.setText(R.id.taskStart, item.getTaskEnd());
                helper.setText(R.id.itemCompanyName, item.getParName());
                helper.setText(R.id.tv_company, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both removals are needed: performList feeds submission and the selector,
                        // while the adapter drives the display.
                        performList.remove(item);
                        adapterPerform.remove(item);
                        // The expand arrow appears only above nine executors. With ten left it
                        // stays visible; with nine it hides and the list collapses.
                        if (performList.size() > 9) {
                            sh_zx_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_zx_lv.setVisibility(View.GONE);
                            hideZxView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
                        setLineVisible(performListviewLine, adapterPerform.getCount());
                    }
                });
                // The last row hides its separator view7. view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }

            }
        };
        // performList is still empty here. Later selections arrive through replaceAll in
        // onActivityResult and setApprovalColumn.
        adapterPerform.addAll(performList);
        performListview.setAdapter(adapterPerform);

        ccListview = (ListView) findViewById(R.id.manager_roles_lv);

        ccListviewLine = (View) findViewById(R.id.manager_roles_lv_line);
        // CC rows mirror the executor rows: delete keeps ccList and the adapter in step and
        // applies the same nine-item arrow rule.
        adapterCc = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(ccListviewLine, adapterCc.getCount());
                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ccList.remove(item);
                        adapterCc.remove(item);
                        if (ccList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                        setLineVisible(ccListviewLine, adapterCc.getCount());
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
        adapterCc.addAll(ccList);
        ccListview.setAdapter(adapterCc);
        //初始化位置标签
        locationListview = (ListView) findViewById(R.id.listView3);
        View lineView3 = findViewById(R.id.listView3_line);
        // Location-label rows. Delete removes the id from tempId so the label is no longer
        // submitted, then resizes the list and may hide the row.
        adapterLocation = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(lineView3, adapterLocation.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = item.getId();
                        tempId.remove(key);
                        adapterLocation.remove(item);
                        ListViewHeight.setBasedOnChildren(locationListview);
                        setLineVisible(lineView3, adapterLocation.getCount());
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
        locationListview.setAdapter(adapterLocation);

        mTypeListView = (ListView) findViewById(R.id.listView4);
        View lineView4 = (View) findViewById(R.id.listView4_line);
        // Type-label rows also show the label id. Delete removes the id from label_tempId so
        // labelId no longer includes it.
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(lineView4, mTypeAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setText(R.id.id, item.getId());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = item.getId();
                        label_tempId.remove(key);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(lineView4, mTypeAdapter.getCount());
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
        // The adapters are now empty, so this hides the grid and both label rows until data
        // arrives.
        refreshAttachmentLayoutVis();
    }

    /**
     * While the content field can still scroll, the parent is told not to intercept the gesture,
     * and the block is released on ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ev_ct_nr_c:
                if (canVerticalScroll(ev_ct_nr_c)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }

        // Returning false lets the EditText handle the event as usual, including the click that
        // focuses it.
        return false;
    }

    /**
     * Routes taps from rows, icons, buttons and popup items. Each picker it opens returns through
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks the attachment grid to start attachment selection, the same as tapping the
            // grid's add cell.
            case R.id.add_attachment_iv://添加附件
                mSortableGridView.selectAttachment();
                break;
            // Passes the current map so the selector opens with the present type labels already
            // chosen.
            case R.id.add_lxbq_iv:
                SelectTypeTagActivity.startActivity(CreateTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.add_wzbq_iv:
                SelectLocationTagActivity.startActivity(CreateTaskActivity.this, projectId, tempId);
                break;
            // Popup items close the popup after opening help or the template selector.
            case R.id.help_ll:
                CommonWebViewActivity.startActivity(this, Urls.HELP_TASK, "帮助");
                mPopupWindow.dismiss();
                break;
            case R.id.help_iv:
                showPop(v);
                break;
            // Opens the template selector with the current template, project, view type and roles.
            case R.id.temp_ll:
                SelectTemplateActivity.start(this, projectId, mApprovalTemplate,
                        "35", "", mViewType, mProjectName, mapRoles);
                mPopupWindow.dismiss();
                break;
            case R.id.topLeftButton://返回按钮
                finish();
                break;
            // Passes both lists so the executor selector can show the current choices alongside
            // the CC recipients.
            case R.id.rl_ct_zx://执行
                SelectExecutiveActivity.startActivity(this, projectId, mProjectName,
                        performList, ccList);
                break;
            // CC picker started with request CS. The lists are ArrayLists, so the Serializable
            // casts succeed.
            case R.id.rl_ct_cs://抄送
                Intent intent2 = new Intent(CreateTaskActivity.this, SelectCCActivity.class);
                Bundle bl = new Bundle();
                bl.putString("projectId", projectId);
                bl.putString("projectName", mProjectName);
                bl.putString("createType", "task");
                intent2.putExtras(bl);
                intent2.putExtra("List", (Serializable) performList);
                intent2.putExtra("ccList", (Serializable) ccList);
                startActivityForResult(intent2, CS);
                break;
            case R.id.rl_ct_lxbq://类型标签
                SelectTypeTagActivity.startActivity(CreateTaskActivity.this, projectId, label_tempId);
                break;
            case R.id.rl_ct_wzbq://位置标签
                SelectLocationTagActivity.startActivity(CreateTaskActivity.this, projectId, tempId);
                break;
            // Content row: opens the business-term picker with contentType "2". Request 11 inserts
            // the chosen text into the content field.
            case R.id.rl_ct_nr://内容
                Intent intent3 = new Intent(this, DocumentActivity.class);
                intent3.putExtra("contentType", "2");
                intent3.putExtra(PROJECT_ID, projectId);
                startActivityForResult(intent3, 11);
                break;

            // Debounce: with the last accepted click at 1000 ms, a click at 1500 ms is ignored
            // (500 is not above 900) and one at 2000 ms is accepted.
            case R.id.btn_cwcg://存为草稿
                long curClickTime = Calendar.getInstance().getTimeInMillis();
                if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = curClickTime;
                    SubmitCGData();
                }
                break;
            case R.id.btn_create_task_confirm_publish://确认发布
                // Reuses the same lastClickTime, so publishing within 900 ms of a draft save is
                // also ignored.
                curClickTime = Calendar.getInstance().getTimeInMillis();
                if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = curClickTime;
                    SubmitData();
                }
                break;
            // Toggles the executor list between collapsed and full height, flipping the arrow icon
            // to match.
            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView();
                }
                ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
                break;
            case R.id.sh_cc_lv:
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                break;
            default:
                break;
        }

    }

    /**
     * Cancelled results return early. The first if-chain handles attachment, content and column
     * results; the second, separate chain handles the selectors. A request code can match one
     * branch in each chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // From here on every branch assumes the user confirmed a choice. Some branches also
        // require RESULT_OK explicitly.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Camera result (request 8): MakeBitmap writes a stamped copy carrying the address and
        // coordinates. A blank returned path adds nothing.
        if (requestCode == 8) {//拍照
            String addressInfo = data.getStringExtra("addressInfo");
            String fliePath = data.getStringExtra("file_path");
            double tag_lat = data.getDoubleExtra("latitude", 0);
            double tag_lng = data.getDoubleExtra("longitude", 0);
            // Missing latitude or longitude extras default to 0.
            String destPath = MakeBitmap.bitmapPath(this,
                    mProjectName, fliePath, addressInfo,
                    tag_lat, tag_lng);
            if (!TextUtils.isEmpty(destPath)) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(destPath);
                attachmentBean.setDisplayName(ImageUtils.getFileName(destPath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                addAttachmentBean(attachmentBean);
            }
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (requestCode == 53 && resultCode == RESULT_OK) {
            if (data != null && data.getSerializableExtra("attachmentBeen") != null) {
                ArrayList<AttachmentBean> attachment = (ArrayList<AttachmentBean>) data.getSerializableExtra("attachmentBeen");
                if (!attachment.isEmpty()) {
                    for (int i = 0; i < attachment.size(); i++) {
                        attachmentBeen.get(i).setFilePath(attachment.get(i).getFilePath());
                        attachmentBeen.get(i).setLocalPath(attachment.get(i).getLocalPath());
                        attachmentBeen.get(i).setDisplayName(attachment.get(i).getDisplayName());
                        attachmentBeen.get(i).setFileSize(attachment.get(i).getFileSize());
                        attachmentBeen.get(i).setCustomFileType(attachment.get(i).getCustomFileType());
                    }
                    mSortableGridView.setNewData(attachmentBeen);
                }
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == FROM_PHOTO && resultCode == RESULT_OK && data != null) {//相册
            onPickedLocal(data);//拿到照片新地址
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (requestCode == 52 && resultCode == RESULT_OK) {
            if (data != null) {
                List<AttachmentBean> easyFileList = new ArrayList<AttachmentBean>();
                ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                for (AttachmentBean attachmentBean : attachmentBeans) {
                    String filePath = attachmentBean.getFilePath();
                    String localPath = attachmentBean.getLocalPath();
                    // For example, a bean with an empty file path and local path "x.jpg" is tested
                    // using "x.jpg".
                    boolean isImage = ImageUtils.isImage(!TextUtils.isEmpty(filePath) ? filePath : localPath);
                    attachmentBean.setCustomFileType(isImage ? 1 : 0);
                    easyFileList.add(attachmentBean);
                }
                addAttachmentBeanList(easyFileList);
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {//添加内容业务术语信息
            if (data != null) {
                insertText(ev_ct_nr_c, data.getStringExtra("businessTerms"));
                showInput(ev_ct_nr_c);
                ev_ct_nr_c.setSelection(ev_ct_nr_c.getText().length());
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {//添加审批栏目类型为文本的Content
            if (data != null) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                // A null content is treated as "". For example, "" plus "abc" gives "abc", and "x"
                // plus "abc" gives "xabc".
                String content = relatedColumnListBean.getContent() == null ? "" : relatedColumnListBean.getContent();
                content += data.getStringExtra("businessTerms");
                relatedColumnListBean.setContent(content);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // Columns with a label name also trigger a dictionary lookup, so dependent columns
                // can fill from the new text.
                if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                    getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(),
                            relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        }
        // CC result: the returned list replaces ccList entirely. The adapter is refilled, the
        // arrow is set by the nine-item rule, the list collapses and it scrolls to the last row.
        if (requestCode == CS) {
            if (data != null) {
                ccList.clear();
                // The field now points at the returned list, so the ccList.clear() just above only
                // emptied the previous list object.
                ccList = (ArrayList<RelatedInfo>) data.getSerializableExtra(
                        "ccList");
                adapterCc.replaceAll(ccList);
                if (ccList.size() > 9) {
                    sh_cc_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_cc_lv.setVisibility(View.GONE);
                }
                hideCcView();
                ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
                ccListview.setSelection(ccList.size() - 1);
            }
        } else if (requestCode == 39) {//选择审批模板或者从模板中选
            if (data != null) {
                isApprovalTemplate = true;
                mApprovalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
                mApprovalDocumentName = data.getStringExtra("approvalTypeName");
                ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                setApprovalColumn(mApprovalTemplate);
                // Without weather, it waits 500 ms, then either asks for a fresh location when no
                // city is known or fetches weather for the known city.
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
                // A template without a label template clears mModelLabelBean but keeps any type
                // labels already chosen.
                if (mApprovalTemplate == null || mApprovalTemplate.getLabelUserTemplate() == null) {
                    mModelLabelBean = null;
                } else {
                    mModelLabelBean = mApprovalTemplate.getLabelUserTemplate();
                    mTypeAdapter.clear();
                    label_tempId.clear();
                    label_tempId = new HashMap<String, Map<String, String>>();
                    Map<String, String> map = new HashMap<String, String>();
                    // Here the name uses the parent label name when present, for example parent
                    // "A" and label "B" give "A_B". Otherwise it is the label name alone.
                    if (TextUtils.isEmpty(mModelLabelBean.getParentLabelName())) {
                        map.put("name", mModelLabelBean.getLabelName());
                    } else {
                        map.put("name", mModelLabelBean.getParentLabelName() + "_" + mModelLabelBean.getLabelName());
                    }
                    map.put("id", mModelLabelBean.getLabelId());
                    label_tempId.put(mModelLabelBean.getLabelId(), map);
                    //遍历map
                    for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> tempmap = entry.getValue();
                        if (tempmap.get("isHaveSon") == null || "false".equals(tempmap.get("isHaveSon"))) {
                            XGR docBean = new XGR();
                            docBean.setId(tempmap.get("id"));
                            docBean.setItemCompanyName(tempmap.get("name"));
                            mTypeAdapter.add(docBean);
                        }
                    }
                    ListViewHeight.setBasedOnChildren(mTypeListView);
                }
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 44) {//执行人
            if (data != null) {
                performList.clear();
                performList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                adapterPerform.replaceAll(performList);
                if (performList.size() > 9) {
                    sh_zx_lv.setVisibility(View.VISIBLE);
                } else {
                    sh_zx_lv.setVisibility(View.GONE);
                }
                hideZxView();
                ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
                performListview.setSelection(performList.size() - 1);
            }
        } else if (requestCode == 71) {
            if (resultCode == RESULT_OK) {
                ArrayList<EssFile> parcelableArrayListExtra = data.getParcelableArrayListExtra("extra_result_selection");
                List<AttachmentBean> easyFileList = new ArrayList<AttachmentBean>();
                for (EssFile easyFile : parcelableArrayListExtra) {
                    String filePath = easyFile.getAbsolutePath();
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setUploadFilePath(filePath);
                    attachmentBean.setLocalPath(filePath);
                    attachmentBean.setFilePath(filePath);
                    boolean isImage = ImageUtils.isImage(filePath);
                    attachmentBean.setCustomFileType(isImage ? 1 : 0);
                    // If the size cannot be read, the stack trace is printed and the bean is added
                    // without a size.
                    try {
                        attachmentBean.setFileSize("" + FileUtils.getFileSizeFromPath(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    easyFileList.add(attachmentBean);
                }
                addAttachmentBeanList(easyFileList);
            }
        } else if (requestCode == 19) {//类型标签
            if (data != null) {
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                //遍历map
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        XGR docBean = new XGR();
                        docBean.setId(tempmap.get("id"));
                        docBean.setItemCompanyName(tempmap.get("name"));
                        mTypeAdapter.add(docBean);
                    }
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
                // Scrolls to the map's size minus one. Non-leaf entries are counted in that size
                // but have no row.
                mTypeListView.setSelection(label_tempId.size() - 1);
            }
            refreshAttachmentLayoutVis();
        } else if (requestCode == 20) {//位置标签
            if (data != null) {
                adapterLocation.clear();
                tempId.clear();
                tempId = (Map<String, Map<String, String>>) data.getSerializableExtra("data");
                //遍历map
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        XGR docBean = new XGR();
                        docBean.setId(tempmap.get("id"));
                        docBean.setItemCompanyName(tempmap.get("name"));
                        adapterLocation.add(docBean);
                    }
                }
                ListViewHeight.setBasedOnChildren(locationListview);
                locationListview.setSelection(tempId.size() - 1);
            }
            refreshAttachmentLayoutVis();
        }
    }

    /**
     * Camera output path: a random 32-character name with a .jpg suffix in temp storage.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Publish path. The title must be non-empty and free of HTML, and at least one executor is
     * required; each failure only shows a toast. It then builds the joined strings and, for
     * templates, the column payload. Last, it uploads attachments, and completion sends message 1.
     */
    public void SubmitData() {
        // Resetting first keeps repeated attempts from appending to strings left over from an
        // earlier attempt.
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        mWorkTemplateNodeId = "";
        customTemplateInfos = "";

        // Title checks run in order, and the first failure stops with a toast.
        if (!XCheckUtils.isNotNull(et_ct_title.getText().toString())) {
            setToastText("标题不能为空!");
        } else if (XCheckUtils.isHtmlHead(et_ct_title.getText().toString())) {
            setToastText("标题不能还有非法字符");
        } else if (performList.size() > 0) {//执行人
            for (RelatedInfo info : performList) {
                String delFlag = info.getDelFlag();
                // Only entries with delFlag "0" are included, so an executor with another flag is
                // listed on screen but not submitted.
                if (delFlag.equals("0")) {
                    parId += info.getParId() + ";";
                    parName += info.getCompanyName() + "_" + info.getUserName() + ";";
                    task_endTime += info.getTaskEnd() + ";";
                }
            }
            // Drops the trailing separator from all three strings, for example "u1;u2;" becomes
            // "u1;u2". If no entry had delFlag "0", they stay "".
            if (!parId.equals("")) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
            }
            // CC recipients are joined the same way, but the name part uses parName instead of
            // companyName.
            if (ccList.size() > 0) {//抄送人
                for (RelatedInfo info : ccList) {
                    String delFlag = info.getDelFlag();
                    if (delFlag.equals("0")) {
                        ccId += info.getParId() + ";";
                        ccName += info.getParName() + "_"
                                + info.getUserName() + ";";
                    }
                }
            }
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }

            // Joins leaf location ids, for example entries p1 and p2 give "p1;p2". Map iteration
            // order decides the order of the ids.
            if (tempId.size() > 0) {//位置标签
                for (Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        positionId += tempmap.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0, positionId.length() - 1);
            }
            // Type labels are joined like positions into labelId.
            if (label_tempId.size() > 0) {//类型标签
                for (Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        labelId += tempmap.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0, labelId.length() - 1);
            }
            // Template mode: any text-like column (type "1" or "2", or type "4" with textarea "1")
            // longer than 500 characters aborts before upload with a toast.
            if (isApprovalTemplate) {
                for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {//检查文本类型长度
                    if ("1".equals(bean.getLabelType())
                            || "2".equals(bean.getLabelType())
                            || ("4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType()))) {
                        String content = bean.getContent() == null ? "" : bean.getContent();
                        if (content.length() > 500) {
                            ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }
                // Every executor adds its workTemplateNodeId followed by ",", and the last comma
                // is removed. For example, n1 and n2 give "n1,n2".
                for (RelatedInfo relatedInfo : performList) {
                    mWorkTemplateNodeId += relatedInfo.getWorkTemplateNodeId() + ",";
                }
                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                // Splits the columns. Custom, non-explain columns become JSON objects. Other
                // non-custom columns, apart from the weather row (sampleColumnId "1"), become
                // parallel title and content entries.
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                // formMap is reused, but each iteration overwrites all four keys and serializes at
                // once, so no entry carries values from another.
                Map<String, String> formMap = new HashMap<>();
                List<String> customTemList = new ArrayList<>();
                for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                    if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {
                        formMap.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                        formMap.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                        formMap.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                        formMap.put("labelValue", bean.getContent() == null ? "" : bean.getContent());
                        customTemList.add(new JSONObject(formMap).toString());
                    } else {
                        if (!RelatedColumnListBean.isCustomColumn(bean) && !"1".equals(bean.getSampleColumnId())) {
                            mColumnTitles.add(bean.getTitle());
                            mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                        }
                    }
                }
                // Wraps the objects in brackets. For example, two objects build "[a,b," and
                // trimming the final character gives "[a,b]".
                if (customTemList.size() > 0) {
                    customTemplateInfos += "[";
                    for (String custom : customTemList) {
                        customTemplateInfos += custom == null ? "" : custom + ",";
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos += "]";
                }
            }
            // The dialog covers the upload. onProgress swaps it for per-file text such as
            // "第2张/总5张". Failure closes both dialogs and shows a toast. Completion sends message
            // 1, which runs submitTask.
            progressDialogOss = ProgressDialog.show(CreateTaskActivity.this, "", "数据提交中...", true);
            OssUtil ossUtil = new OssUtil(this);
            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onProgress(int currentIndex, int filesCount) {
                    progressDialogOss.dismiss();
                    showProgressDialog("数据上传中，第" + currentIndex + "张/总" + filesCount + "张");
                }

                @Override
                public void onFailure(List<AttachmentBean> data, String msg) {
                    cancelProgressDialog();
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    setToastText("附件上传失败");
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
            });
            // This runs as soon as ossUpload returns, not when the upload finishes.
            cancelProgressDialog();
        } else {
            Toast.makeText(this, "请选择执行人!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交任务
     */
    private void submitTask() {
        // Removes the trailing comma, for example "a,b," becomes "a,b".
        if (!TextUtils.isEmpty(mDelImgIds)) {
            mDelImgIds = mDelImgIds.substring(0, mDelImgIds.length() - 1);
        }
        // Shares every field with submitDraft except infoType. The joined strings were prepared by
        // SubmitData before the upload began.
        HttpParams params = new HttpParams();
        params.put("draftId", "");
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        // infoType "1" marks a published task; the draft request sends "5".
        params.put("infoType", "1");
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labelId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        // Serialized here, after the upload has completed, because this method only runs from the
        // upload-completion message.
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        // Sent only when the screen was started with a keyId.
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }
        // Template requests also carry the template id and title, the column arrays, the node ids
        // and the custom-column JSON.
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("customTemplateInfos", customTemplateInfos);
            // The weather title and content come from the adapter, and only when the template
            // defines sample columns.
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
        }
        // The publish button stops responding while the request is in flight. The success path
        // puts the listener back just before it finishes the activity, a refusal or failure at
        // once.
        btn_create_task_confirm_publish.setOnClickListener(null);
        // Tagged with this activity so onDestroy can cancel the request.
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, true) {
                    @Override
                    public void onSuccess(final Response<CommonResponse<TaskInfo>> response) {
                        if (response != null) {
                            // INVALID opens InvalidUtil's dialog. SUCCESS with data finishes after
                            // a short delay, and any other status shows the server message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // After 200 ms it pushes a "发布任务" message using the returned
                                    // yunxin id, returns RESULT_OK and closes the screen.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                                            PushManager pushManager = PushManager.getInstance();
                                            pushManager.sendTextMessage(CreateTaskActivity.this, "发布任务",
                                                    response.body().data.getYunxinId(), "1", projectId,
                                                    mProjectName, et_ct_title.getText().toString(), "", true);
                                            setResult(RESULT_OK);
                                            cancelProgressDialog();
                                            setToastText("创建成功");
                                            finish();
                                        }
                                    }, 200);
                                } else {
                                    // SUCCESS without data keeps the screen open and makes the
                                    // button clickable again.
                                    btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                                }
                            } else {
                                btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                                setToastText(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<TaskInfo>> response) {
                        super.onError(response);
                        btn_create_task_confirm_publish.setOnClickListener(CreateTaskActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                    }
                });
    }

    /**
     * Draft path. It requires only a title, leaves executors optional, and runs the same string
     * building, column checks and upload as SubmitData. Completion sends message 2, which runs
     * submitDraft.
     */
    public void SubmitCGData() {
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        customTemplateInfos = "";
        mWorkTemplateNodeId = "";
        // Only an empty title or a single space is rejected. For example, "  " (two spaces) passes
        // this check.
        if ((" ").equals(et_ct_title.getText().toString())
                || et_ct_title.getText().length() <= 0
                || et_ct_title.getText().length() <= 0) {
            Toast.makeText(this, "标题不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            // Executors are optional for drafts; with none selected the three strings stay "".
            if (performList.size() > 0) {//执行人
                for (RelatedInfo info : performList) {
                    String delFlag = info.getDelFlag();
                    if (delFlag.equals("0")) {
                        parId += info.getParId() + ";";
                        parName += info.getCompanyName() + "_" + info.getUserName() + ";";
                        task_endTime += info.getTaskEnd() + ";";
                    }
                }
            }
            // Trims the separators only when at least one executor was included.
            if (!TextUtils.isEmpty(parId)) {
                parId = parId.substring(0, parId.length() - 1);
                parName = parName.substring(0, parName.length() - 1);
                task_endTime = task_endTime.substring(0, task_endTime.length() - 1);
            }
            if (ccList.size() > 0) {//抄送人
                for (RelatedInfo info : ccList) {
                    String delFlag = info.getDelFlag();
                    if (delFlag.equals("0")) {
                        ccId += info.getParId() + ";";
                        ccName += info.getParName() + "_"
                                + info.getUserName() + ";";
                    }
                }
            }
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }

            if (tempId.size() > 0) {//位置标签
                for (Map.Entry<String, Map<String, String>> entry : tempId
                        .entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        positionId += tempmap.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0, positionId.length() - 1);
            }
            if (label_tempId.size() > 0) {
                for (Map.Entry<String, Map<String, String>> entry : label_tempId
                        .entrySet()) {
                    Map<String, String> tempmap = entry.getValue();
                    if (tempmap.get("isHaveSon") == null || tempmap.get("isHaveSon").equals("false")) {
                        labelId += tempmap.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0, labelId.length() - 1);
            }
            // Template validation and column collection are identical to SubmitData, including the
            // 500-character limit.
            if (isApprovalTemplate) {
                for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {//检查文本类型长度
                    if ("1".equals(bean.getLabelType())
                            || "2".equals(bean.getLabelType())
                            || ("4".equals(bean.getLabelType()) && "1".equals(bean.getTextareaType()))) {
                        String content = bean.getContent() == null ? "" : bean.getContent();
                        if (content.length() > 500) {
                            ToastUtils.showToast(this, "栏目内容不能超过500个字！");
                            return;
                        }
                    }
                }
                for (RelatedInfo relatedInfo : performList) {
                    mWorkTemplateNodeId += relatedInfo.getWorkTemplateNodeId() + ",";
                }
                if (!TextUtils.isEmpty(mWorkTemplateNodeId)) {
                    mWorkTemplateNodeId = mWorkTemplateNodeId.substring(0, mWorkTemplateNodeId.length() - 1);
                }
                mColumnTitles = new ArrayList<>();
                mColumnContents = new ArrayList<>();
                Map<String, String> formMap = new HashMap<>();
                List<String> customTemList = new ArrayList<>();
                for (RelatedColumnListBean bean : mRelatedColumnListBeanList) {
                    if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {
                        formMap.put("labelId", bean.getLabelId() == null ? "" : bean.getLabelId());
                        formMap.put("labelName", bean.getLabelName() == null ? "" : bean.getLabelName());
                        formMap.put("labelType", bean.getLabelType() == null ? "" : bean.getLabelType());
                        formMap.put("labelValue", bean.getContent() == null ? "" : bean.getContent());
                        customTemList.add(new JSONObject(formMap).toString());
                    } else {
                        if (!RelatedColumnListBean.isCustomColumn(bean) && !"1".equals(bean.getSampleColumnId())) {
                            mColumnTitles.add(bean.getTitle());
                            mColumnContents.add(bean.getContent() == null ? "" : bean.getContent());
                        }
                    }
                }
                if (customTemList.size() > 0) {
                    customTemplateInfos += "[";
                    for (String custom : customTemList) {
                        customTemplateInfos += custom == null ? "" : custom + ",";
                    }
                    customTemplateInfos = customTemplateInfos.substring(0, customTemplateInfos.length() - 1);
                    customTemplateInfos += "]";
                }
            }
            // The same upload flow as publishing. The dismiss calls here are wrapped in try/catch
            // and any exception is ignored.
            progressDialogOss = ProgressDialog.show(this, "", "数据提交中，请稍候", true);
            OssUtil ossUtil = new OssUtil(this);
            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {
                @Override
                public void onProgress(int currentIndex, int filesCount) {
                    try {
                        progressDialogOss.dismiss();
                    } catch (Exception e) {
                    }
                    showProgressDialog("数据上传中，第" + currentIndex + "张/总" + filesCount + "张");
                }

                @Override
                public void onFailure(List<AttachmentBean> data, String msg) {
                    cancelProgressDialog();
                    try {
                        progressDialogOss.dismiss();
                    } catch (Exception e) {
                    }
                    setToastText("附件上传失败");
                }

                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            });
            // This also runs as soon as ossUpload returns.
            cancelProgressDialog();
        }
    }

    /**
     * Saves the form as a draft. On SUCCESS, deficiency mode only shows a toast. After the save
     * dialog it returns an isDraft result and finishes. Otherwise it opens the saved draft in the
     * editor.
     */
    private void submitDraft() {
        HttpParams params = new HttpParams();
        params.put("draftId", "");
        params.put("projectId", projectId);
        params.put("title", et_ct_title.getText().toString());
        params.put("subTitle", mSubTitle);
        params.put("parId", parId);
        params.put("parName", parName);
        params.put("task_endTime", task_endTime);
        params.put("ccId", ccId);
        params.put("ccName", ccName);
        // infoType "5" marks the record as a draft; every other parameter matches submitTask.
        params.put("infoType", "5");
        params.put("originFlag", "0");
        params.put("originId", mOriginId);
        params.put("notifyRelatedQuestionId", mNotifyRelatedQuestionId);
        params.put("originName", "");
        params.put("content", ev_ct_nr_c.getText().toString());
        params.put("positionId", positionId);
        params.put("labelId", labelId);
        params.put("createFlag", "0");
        params.put("operatorId", Preferences.getUserID());
        params.put("isFile", "0");
        params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
        if (!TextUtils.isEmpty(mKeyId)) {
            params.put("flowChartNodeId", mKeyId);
        }
        if (isApprovalTemplate) {
            params.put("workTemplateId", mApprovalTemplate.getId());
            params.put("workTemplateTitle", mApprovalTemplate.getTitle());
            params.put("columnTitles", JSONArray.toJSONString(mColumnTitles));
            params.put("columnContents", JSONArray.toJSONString(mColumnContents));
            params.put("workTemplateNodeId", mWorkTemplateNodeId);
            params.put("customTemplateInfos", customTemplateInfos);
            if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
                params.put("sampleColumnTitles", mApprovalColumnAdapter.getWeatherTitle());
                params.put("sampleColumnContents", mApprovalColumnAdapter.getWeatherContent());
            }
        }
        OkGo.<CommonResponse<SourBasicInfo>>post(Urls.CREATE_TASK)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<SourBasicInfo>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SourBasicInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                cancelProgressDialog();
                                SourBasicInfo info = response.body().data;
                                // In deficiency mode the screen stays open after saving and only
                                // shows the server message.
                                if ("1".equals(mDeficiencyFlag)) {
                                    setToastText(response.body().message);
                                } else {
                                    // needFinish comes from the save choice in finishAndSave. The
                                    // caller receives RESULT_OK with isDraft set to true.
                                    if (needFinish) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isDraft", true);
                                        setResult(RESULT_OK, intent);
                                        if (TextUtils.isEmpty(mKeyId)) {
                                            // The hint is counted per mobile number. Counts 0 to 3
                                            // show the draft-box hint and increment the count, so
                                            // it appears four times; after that only "保存成功" is
                                            // shown.
                                            if (Preferences.getSaveDraftFrequencyByMobile(Preferences.getUserMobile()) > 3) {
                                                setToastText("保存成功");
                                            } else {
                                                Preferences.addSaveDraftFrequencyByMobile(Preferences.getUserMobile());
                                                setToastText("点击右上角的搜索图标，打开草稿箱开关进行查看。");
                                            }
                                        }
                                        finish();
                                    } else if (info != null) {
                                        mId = info.getId();
                                        // Finishes 300 ms later, while saveWork immediately opens
                                        // the draft editor with the new id.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 300);
                                        setToastText(("保存成功"));
                                        saveWork();
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    // Closes both the request dialog and any upload dialog still showing, whatever
                    // the outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        cancelProgressDialog();
                        if (progressDialogOss != null && progressDialogOss.isShowing()) {
                            try {
                                progressDialogOss.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Cleans up: cancels the weather poll, clears the label maps, stops location updates and
     * cancels every request tagged with this activity.
     */
    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so a pending poll cannot run setApprovalColumn on a
        // destroyed screen.
        handler.removeCallbacks(weatherTask);
        super.onDestroy();
        tempId.clear();
        label_tempId.clear();
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }
        OkGo.getInstance().cancelTag(this);
        finish();
    }

    /**
     * Shows "(count/max)", for example 3 attachments shows "(3/" then the grid's maximum and ")".
     * A null list counts as 0.
     */
    private void setPhotoNum() {
        if (attachmentBeen != null) {
            mPhotoNumTv.setText("(" + attachmentBeen.size() + "/"
                    + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/"
                    + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    /**
     * Opens a bottom sheet with seven sources. Their order must match the cases 0 to 6 in
     * onBottomDialogItemsClick and the order of the seven icons below.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String clickTag) {
        List<String> lists = new ArrayList<>();
        lists.add("相册");
        lists.add("拍摄");
        lists.add("工程图纸");
        // With no view type from the extras, the manage flag decides whether the fourth entry is
        // the project-document label or "全公司".
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            lists.add(getResources().getString(R.string.project_document1));
        } else {
            lists.add("全公司");
        }
        lists.add(getResources().getString(R.string.company_document));
        lists.add(getResources().getString(R.string.exclusive_document));
        lists.add("本地文件");
        BottomDialogFragment fragment = BottomDialogFragment.newInstance();
        fragment.setTitle(lists);
        // Icons are matched to titles by index, so adding or reordering a title requires the same
        // change here.
        fragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        fragment.show(getSupportFragmentManager(), "dialog");
        // The listener is set after show(). Item taps arrive later, so it is in place before any
        // tap.
        fragment.setListener(this);
    }

    /**
     * Deleting an attachment records its server id, if any, in mDelImgIds, then removes it from
     * the grid. This assumes grid positions match attachmentBeen.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String clickTag) {
        if (!TextUtils.isEmpty(attachmentBeen.get(position).getId())) {
            mDelImgIds += attachmentBeen.get(position).getId() + ",";
        }
        mSortableGridView.removeItem(position);
        refreshAttachmentLayoutVis();
    }


    /**
     * Passes the whole list to the viewer as a sticky event. Request 53 copies the viewer's edits
     * back.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String clickTag) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, 53);
    }

    /**
     * Appends one attachment, then rebinds the grid with the whole list and updates its
     * visibility.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        attachmentBeen.add(attachmentBean);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    /**
     * Appends the new items, then lets AttachmentMarkUtils prune the combined list before the grid
     * is rebound.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanList) {
        attachmentBeen.addAll(attachmentBeanList);
        AttachmentMarkUtils.removeCancelSelectAttachment(attachmentBeen);
        mSortableGridView.setNewData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    /**
     * Builds image attachments from the album result, using each photo's local path, size and file
     * name.
     */
    private void onPickedLocal(Intent intent) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(intent);
            List<AttachmentBean> easyFileList = new ArrayList<AttachmentBean>();
            for (PhotoInfo file : photos) {
                String filePath = file.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(filePath);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize("" + file.getSize());
                attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                attachmentBean.setUserId(Preferences.getUserID());
                easyFileList.add(attachmentBean);
            }
            addAttachmentBeanList(easyFileList);

        } catch (Exception e) {
            // Any failure while reading the picked photos shows an error toast and closes the
            // whole screen.
            Toast.makeText(CreateTaskActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Starts the picker for the chosen source. Each picker is limited to the remaining room, for
     * example 12 attachments leave 50 − 12 = 38.
     */
    @Override
    public void onBottomDialogItemsClick(int which) {
        switch (which) {
            case 0:
                // The 50 here is the same value as ATTACHMENT_LIMIT, written as a literal.
                int leftPhotoNum = 50;
                if (!attachmentBeen.isEmpty()) {
                    leftPhotoNum = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                PickerAlbumActivity.start(CreateTaskActivity.this, true, false, leftPhotoNum, 1, true);
                break;
            // Camera: starts with request 8 and the temp file path. The crop and size settings on
            // the option object are not passed to start().
            case 1:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                // camera && no crop
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(CreateTaskActivity.this, 8, 2, option.outputPath,
                        option.multiSelect, 1, false, false, 0, 0, null);
                break;
            case 2:
                long numm = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    numm = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                // Drawings are refused when the role map lacks both required keys, or when
                // mapRoles is null. A non-null mapRoles whose map is null is allowed through.
                if (mapRoles != null && mapRoles.getMap() != null &&
                        (!mapRoles.getMap().containsKey("dygctz") && !mapRoles.getMap().containsKey("scgctz"))) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();

                } else if (mapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();

                } else {
                    // Clears the previous marks and hands the current attachments to
                    // AttachmentMarkUtils before the document picker opens.
                    AttachmentMarkUtils.removeMarkBeanList();
                    AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                    // The remaining count is a long narrowed to int; it is at most 50, so the
                    // value is unchanged.
                    DocumentActivity.start(CreateTaskActivity.this, "", projectId, false, (int) numm);
                }
                break;
            // Cases 3 to 5 open the same document picker with different type codes, each limited
            // to the remaining room.
            case 3:
                long num = ATTACHMENT_LIMIT;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(CreateTaskActivity.this, "11", projectId, false, (int) num);
                break;
            case 4:
                long num1 = ATTACHMENT_LIMIT;
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (!attachmentBeen.isEmpty()) {
                    num1 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(CreateTaskActivity.this, "1", projectId, false, (int) num1);
                break;
            case 5:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                long num2 = ATTACHMENT_LIMIT;
                if (!attachmentBeen.isEmpty()) {
                    num2 = ATTACHMENT_LIMIT - attachmentBeen.size();
                }
                DocumentActivity.start(CreateTaskActivity.this, "22", projectId, false, (int) num2);
                break;
            // The local-file picker returns under request 71, which onActivityResult turns into
            // attachments.
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
        }
    }

    /**
     * Flattens the template into one column list. Columns from earlier (pre) templates come first,
     * then a weather row when there are sample columns, then the template's own related columns
     * or, if it has none, its custom columns.
     */
    private void formatColumnList(ApprovalTemplateList approvalTemplateList) {
        mRelatedColumnListBeanList = new ArrayList<>();
        //格式化
        if (approvalTemplateList.getPreWorkTemplateList() != null && approvalTemplateList.getPreWorkTemplateList().size() > 0) {
            // Each pre template adds its related columns or, if it has none, its custom columns.
            // Each column is tagged "pre" and carries that template's id and title.
            List<PreWorkTemplateListBean> preWorkTemplateListBeans = approvalTemplateList.getPreWorkTemplateList();
            for (int i = 0; i < preWorkTemplateListBeans.size(); i++) {
                List<RelatedColumnListBean> columnListBeans = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateListBeans.get(i);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    // Positions restart at 0 for each pre template. For example, three columns get
                    // 0, 1 and 2, and the third is marked as the bottom column.
                    int position = 0;
                    for (int j = 0; j < preWorkTemplateListBean.getRelatedColumnList().size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedColumnList().get(j);
                        relatedColumnListBean.setPosition(position++);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (j == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        columnListBeans.add(relatedColumnListBean);
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    int position = 0;
                    for (int k = 0; k < preWorkTemplateListBean.getCustomColumnList().size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getCustomColumnList().get(k);
                        relatedColumnListBean.setPosition(position++);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (k == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        columnListBeans.add(relatedColumnListBean);
                    }
                }
                // hasPreTem becomes true as soon as a pre-template list exists, even if its
                // templates contain no columns.
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(columnListBeans);
            }
        } else {
            hasPreTem = false;
        }
        // The weather row is added only when both mApprovalTemplate and the argument have sample
        // column lists. Every call in this class passes mApprovalTemplate.
        boolean isHaveSample = false;
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
            if (approvalTemplateList.getSampleColumnList() != null) {
                RelatedColumnListBean columnList = new RelatedColumnListBean();
                columnList.setTitle("天气");
                columnList.setSampleColumnId("1");
                mRelatedColumnListBeanList.add(columnList);
                isHaveSample = true;
            }
        }
        // The template's own columns get their index as position, or -1 when a weather row was
        // added. For example, three columns give 0, 1 and 2 without weather and -1 for each with
        // weather.
        if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0) {
            for (int j = 0; j < approvalTemplateList.getRelatedColumnList().size(); j++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplateList.getRelatedColumnList().get(j);
                if (!isHaveSample) {
                    relatedColumnListBean.setPosition(j);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
        } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0) {
            // Custom columns follow the same position rule, and only the last one is marked as the
            // bottom column.
            for (int k = 0; k < approvalTemplateList.getCustomColumnList().size(); k++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplateList.getCustomColumnList().get(k);
                if (!isHaveSample) {
                    relatedColumnListBean.setPosition(k);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                if (k == approvalTemplateList.getCustomColumnList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
        }
    }

    /**
     * Applies a template. It rebuilds the executor and CC lists from the selected people, hides
     * the free-text section, flattens the columns and installs a new column adapter with its
     * listeners.
     */
    private void setApprovalColumn(ApprovalTemplateList approvalTemplateList) {
        if (mApprovalTemplate == null) {
            return;
        }
        // A non-empty subtitle from setupSpecialInfo replaces the typed title.
        if (!TextUtils.isEmpty(mSubTitle)) {
            et_ct_title.setText(mSubTitle);
        }
        performList.clear();
        ccList.clear();
        // Each selected template user becomes an executor, using the company as parName, the user
        // id as parId and a deadline of today at 23:59:59.
        for (RelatedInfo info : approvalTemplateList.getRelatedInfoVoList()) {
            if (info.isSelect()) {
                info.setParName(info.getCompanyName());
                info.setParId(info.getUserId());
                info.setTaskEnd(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59");
                performList.add(info);
            }
        }
        // CC people are optional. Selected ones get the same parName and parId mapping but no
        // deadline.
        if (approvalTemplateList != null && approvalTemplateList.getRelatedCCPeopleList() != null) {
            for (RelatedInfo info : approvalTemplateList.getRelatedCCPeopleList()) {
                if (info.isSelect()) {
                    info.setParName(info.getCompanyName());
                    info.setParId(info.getUserId());
                    ccList.add(info);
                }
            }
        }
        adapterPerform.replaceAll(performList);
        setLineVisible(performListviewLine, performList.size());
        adapterCc.replaceAll(ccList);
        // The CC divider is hidden here whatever the CC count; convert shows it again when rows
        // bind.
        setLineVisible(ccListviewLine, 0);
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
        // Shows the template columns and hides the free-text content section with its divider.
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        //添加栏目
        formatColumnList(approvalTemplateList);
        // The adapter receives the weather as it is now, possibly null. A later getWeather success
        // renders again with the data.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        // Rows the adapter asks to refresh are refreshed 200 ms later.
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> arrayList) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < arrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(arrayList.get(i));
                        }
                    }
                }, 200);
            }
        });

        // Vertical scrolling is turned off so drags inside the columns scroll the outer page.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Without an item animator, the frequent single-row refreshes redraw in place with no
        // change animation.
        mApprovalTemplateRv.setItemAnimator(null);
        // Remembers which column asked for content, then opens the matching input. Types 1002,
        // 1003 and 1007 open the business-term picker (request 69), 1005 opens the time picker and
        // 1008 runs a dictionary lookup on the current content.
        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int type) {
                mColumnContentAddPosition = position;
                switch (type) {
                    case 1002:
                    case 1003:
                    case 1007:
                        Intent intent3 = new Intent(CreateTaskActivity.this, DocumentActivity.class);
                        intent3.putExtra("contentType", "2");
                        intent3.putExtra(PROJECT_ID, projectId);
                        intent3.putExtra("columnType", type);
                        startActivityForResult(intent3, 69);
                        break;
                    case 1005:
                        initTimePicker();
                        break;
                    case 1008:
                        getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;
                }
            }
        });
        // Stable ids must be enabled before setAdapter registers its observer; RecyclerView
        // refuses the change after that.
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        // Search events only store the latest column, content, child ids and position. The lookup
        // itself runs in the delayed block.
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String sColumnName2, String sColumnContent2,
                                                         String childWorkTemId, String childGroupId, int position, EditText editText) {
                sColumnName = sColumnName2;
                sColumnContent = sColumnContent2;
                sChildWorkTemId = childWorkTemId;
                sChildGroupId = childGroupId;
                sPosition = position;
                // Throttles dictionary lookups to one every 500 ms. Events inside the window only
                // overwrite the stored column values, so the lookup uses the latest column's text,
                // child ids and position together.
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
        // Applies the nine-item arrow rule and collapses both people lists after they were rebuilt
        // from the template.
        if (performList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(performListview, isShZxLv);
        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);
    }

    /**
     * Marks the executor list as collapsed and shows the down arrow. Callers then resize the list.
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * The same collapse for the CC list.
     */
    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Focuses the content field, shows the keyboard for v and scrolls the page, the same as the
     * content field's click handler.
     */
    public void showInput(final View v) {
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        // The 200 ms delay and the offset formula match the click handler: the section's y minus
        // its height minus the status bar height.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int height = 0;
                mInputMethodManager.showSoftInput(v, 2);
                //获取屏幕的高度
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                int statusBarHeight = outRect.top;

                //获取Tab的位置
                int[] location = new int[2];
                mContentView.getLocationInWindow(location);
                height = location[1] - mContentView.getMeasuredHeight() - statusBarHeight;
                mScrollView.smoothScrollBy(0, height);
            }
        }, 200);
    }

    /**
     * Hides a divider when its list is empty and shows it otherwise.
     */
    private void setLineVisible(View view, int size) {
        if (size == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private NimLocationManager mNimLocationManager;

    /**
     * Fetches weather for a city. A non-empty weatherInfo becomes weatherBean, stops location
     * updates and renders the template columns again.
     */
    private void getWeather(String city) {
        // Closes the loading dialog that initData opened for label-based templates before the
        // weather request starts.
        dismissCircleDialog();
        OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city", city)
                .params("version", "v6")
                .execute(new JsonDialogCallBack<String>(this, false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String weatherInfo = "";
                        try {
                            // The body's "data" value is read as a string and parsed again to
                            // reach weatherInfo. A parse error leaves weatherInfo empty.
                            JSONObject obj = new JSONObject(response.body());
                            String data = obj.getString("data");
                            JSONObject dataJson = new JSONObject(data);
                            weatherInfo = dataJson.getString("weatherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without weather info nothing changes, so waitForWeather keeps polling.
                        if (TextUtils.isEmpty(weatherInfo)) {
                            return;
                        }
                        WeatherBean.DataBean dataBean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);
                        weatherBean = new WeatherBean();
                        weatherBean.setData(dataBean);
                        // Once weather is known, further location updates are not needed.
                        if (mNimLocationManager != null) {
                            mNimLocationManager.deactive();
                        }
                        // Renders the columns with the new weather. setApprovalColumn returns at
                        // once if no template is loaded yet.
                        setApprovalColumn(mApprovalTemplate);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Removes "市" from the city name before requesting weather; for example "XX市" becomes "XX". An
     * empty city opens the address picker instead.
     */
    @Override
    public void onLocationChanged(NimLocation location) {
        String locality = location.getCityName();
        if (!TextUtils.isEmpty(locality)) {
            if (locality.contains("市")) {
                city = locality.replace("市", "");
            } else {
                city = locality;
            }
            getWeather(city);
        } else {
            // No city for the place found: the user picks it (定位错误，请选择地址).
            createAddressSelect();
        }
    }

    /**
     * Starts loading the address data; mAddressHandler shows the picker once the data is parsed.
     */
    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Two-level picker over provinces and cities. The chosen city, without "市", is used for the
     * weather request. Tapping outside does not dismiss it.
     */
    private void showAddressPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + options2Items.get(options1).get(options2);
                // options1 and options2 index the province, then the city within it, in
                // options2Items.
                city = tx.replace("市", "");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xFFF5F5F5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread. It parses the assets' province.json into provinces and
     * per-province city names, then sends LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        // options2Items is appended to, not rebuilt. The thread is created once, so this runs at
        // most once per screen.
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
            }
            options2Items.add(cityList);
        }
        // LOAD_SUCCESS is sent even when parsing failed; the picker then opens with whatever lists
        // were built, possibly none.
        mAddressHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each array element to a JsonBean with Gson. On any error it sends LOAD_FAILED and
     * returns the beans parsed so far.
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
        } catch (Exception e) {
            e.printStackTrace();
            mAddressHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Creates and shows the menu only when none is currently showing, so repeated taps do not
     * stack menus.
     */
    public void showPop(View v) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.popup_down_create_task)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setBackGroundLevel(0.5f)//取值范围0.0f-1.0f 值越小越暗
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            // Drops below the icon, shifted up by 20 px.
            mPopupWindow.showAsDropDown(v, 0, -20);
        }
    }

    /**
     * CommonPopupWindow calls this for the inflated layout. The two menu items are routed to
     * onClick.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_create_task:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }
    }

    /**
     * Loads the template linked to a label id. It applies project-specific title and column
     * values, drops people of type "3", selects everyone, and then renders the columns.
     */
    public void createWithLabel(LabelUserListBean labelBean) {//根据档案标签创建工作
        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);
        // The request is retried up to two times, and the loading dialog closes in onFinish
        // whatever the outcome.
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW)
                .tag(this)
                .params(params)
                .retryCount(2)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null && response.body().data.getWorkTemplate() != null) {
                                    GetCreateTemInfo data = response.body().data;
                                    response.body().data.getLimitFlag();
                                    setupSpecialInfo(data);
                                    mApprovalTemplate = response.body().data.getWorkTemplate();
                                    if (mApprovalTemplate != null) {
                                        // Iterating backwards means removing index j only shifts
                                        // items already checked.
                                        if (mApprovalTemplate.getRelatedNodeList() != null) {
                                            for (int j = mApprovalTemplate.getRelatedInfoVoList().size() - 1; j > -1; j--) {
                                                if ("3".equals(mApprovalTemplate.getRelatedInfoVoList().get(j).getType())) {
                                                    mApprovalTemplate.getRelatedInfoVoList().remove(j);
                                                }
                                            }
                                        }
                                    }
                                    // Mark template mode before rendering, so submit later
                                    // includes the template parameters.
                                    isApprovalTemplate = true;
                                    // Selecting every person makes setApprovalColumn move all of
                                    // them into the executor and CC lists.
                                    setChildAllSelect(mApprovalTemplate, true);
                                    mApprovalDocumentName = mApprovalTemplate.getAttachmentDirTitle();
                                    ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
                                    setApprovalColumn(mApprovalTemplate);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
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
     * Sets the selection state for every executor, node person and CC person. When selecting, it
     * also sets delFlag "0" on executors and CC people so submit includes them, and updates the
     * selection counts.
     */
    private void setChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean isSelect) {
        for (RelatedInfo relatedInfo : approvalTemplateList.getRelatedInfoVoList()) {
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
        }
        // Node people are only marked as selected. Their delFlag is left unchanged.
        for (int i = 0; i < approvalTemplateList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBean = approvalTemplateList.getRelatedNodeList().get(i);
            if (relatedNodeListBean != null && relatedNodeListBean.getRelatedInfoVoList() != null) {
                for (int k = 0; k < relatedNodeListBean.getRelatedInfoVoList().size(); k++) {
                    RelatedInfo relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(k);
                    relatedInfo.setSelect(isSelect);
                    relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
                }
            }
        }
        // The selected count equals getChildrenCount() when selecting and 0 when deselecting.
        if (isSelect) {
            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getChildrenCount());
        } else {
            approvalTemplateList.setPersonSelectNum(0);
        }
        // A null CC list is treated as empty, and the CC count then becomes 0.
        for (RelatedInfo relatedInfo : approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList() : new ArrayList<RelatedInfo>()) {
            relatedInfo.setSelect(isSelect);
            if (isSelect) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(isSelect ? "1" : "");
        }
        if (isSelect) {
            approvalTemplateList.setCcSelectNum(approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList().size() : 0);
        } else {
            approvalTemplateList.setCcSelectNum(0);
        }
    }

    /**
     * Time picker for a column value. The chosen year-to-minute value is written into the pending
     * column, which is then refreshed and run through a dictionary lookup.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based, so these two calls set the first day of January and the
        // last day of December.
        start.set(2000, 0, 1);
        Calendar end = Calendar.getInstance();
        end.set(2100, 11, 31);
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                String content = "";
                // A null date, as with the "清空" button, stores "" and clears the column.
                if (date != null) {
                    content = getTime(date);
                }
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                relatedColumnListBean.setContent(content);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // Looks up dictionary values for the new time so dependent columns can fill.
                getColumnDictionary(relatedColumnListBean.getLabelName(), relatedColumnListBean.getContent(),
                        relatedColumnListBean.getChildWorkTemId(), relatedColumnListBean.getChildGroupId(), mColumnContentAddPosition);
            }
        })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)  //取消按钮颜色
                .setSubmitColor(0xFF0062FF)  //确定按钮颜色
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)
                .setRangDate(start, end)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm", for example 9:05 in the morning becomes "09:05" after the
     * date.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Two fixed label ids form a pair. For a column with either id it returns the first column
     * with the other id. In every other case it returns an empty bean.
     */
    private RelatedColumnListBean getRelated(int position) {
        if ("text-smdH".equals(mRelatedColumnListBeanList.get(position).getLabelId())) {
            for (int k = 0; k < mRelatedColumnListBeanList.size(); k++) {
                if ("select-9TkFhX".equals(mRelatedColumnListBeanList.get(k).getLabelId())) {
                    return mRelatedColumnListBeanList.get(k);
                }
            }
        } else if ("select-9TkFhX".equals(mRelatedColumnListBeanList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                if ("text-smdH".equals(mRelatedColumnListBeanList.get(i).getLabelId())) {
                    return mRelatedColumnListBeanList.get(i);
                }
            }
        }
        // The empty bean makes callers send "" for the related column's name and content.
        return new RelatedColumnListBean();
    }

    /**
     * Sends a column and its paired column to the dictionary service. On success it copies
     * matching entries into the columns, refreshes changed rows other than the source row, and
     * then runs the adapter's calculations.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        // getRelated runs a fresh search each time it is called. Empty results become "".
        String relatedColumnName = TextUtils.isEmpty(getRelated(position).getLabelName()) ? "" : getRelated(position).getLabelName();
        String relatedColumnContent = TextUtils.isEmpty(getRelated(position).getContent()) ? "" : getRelated(position).getContent();
        getRelated(position);
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .params("relatedColumnName", relatedColumnName)
                .params("relatedColumnContent", relatedColumnContent)
                .params("workTemplateId", mApprovalTemplate.getId())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
                    private boolean needRequestFocus;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean approvalColumnDictionaryBean = response.body().data;
                                List<Integer> positionArrayList = new ArrayList<>();
                                // The lookup is child-scoped only when both child ids are
                                // non-empty and neither is "-1". For example, "7" and "3" are
                                // scoped, while "-1" and "3" are not.
                                boolean childLabel = !TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId) && !("-1").equals(childWorkTemId) && !("-1").equals(childGroupId);
                                // Nothing is copied when the dictionary is empty. The calculations
                                // after this block still run.
                                if (approvalColumnDictionaryBean != null && approvalColumnDictionaryBean.getDataDictionaryList() != null && approvalColumnDictionaryBean.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                                        // A null label name is replaced with "", so the equals
                                        // checks below cannot fail on null.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String labelName = relatedColumnListBean.getLabelName();
                                        boolean isChildTem = "child".equals(relatedColumnListBean.getColumnType());
                                        // The weather row and columns without a label type are
                                        // skipped.
                                        if ((TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) || !"1".equals(relatedColumnListBean.getSampleColumnId()))
                                                && !TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                            switch (relatedColumnListBean.getLabelType()) {
                                                case "1":
                                                    // Type "1" takes any content from an entry whose
                                                    // title equals the column's label name.
                                                    for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dataBean.getTitle())) {
                                                            // Read as "not scoped, or both child ids match". A
                                                            // scoped lookup only changes columns of the same
                                                            // child group.
                                                            if (!childLabel || childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())) {
                                                                // A child column is filled only by scoped lookups,
                                                                // and a non-child column only by unscoped ones.
                                                                if (isChildTem == childLabel) {
                                                                    relatedColumnListBean.setContent(dataBean.getContent());
                                                                    if (!positionArrayList.contains(i)) {
                                                                        positionArrayList.add(i);
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }
                                                    break;
                                                case "5":
                                                    // Type "5" accepts the dictionary content only if it
                                                    // is one of the column's option names.
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> templateFieldOptionList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                    if (templateFieldOptionList != null) {
                                                        ArrayList<String> mfList = new ArrayList<>();
                                                        for (int m = 0; m < templateFieldOptionList.size(); m++) {
                                                            mfList.add(templateFieldOptionList.get(m).getOptionName());
                                                        }
                                                        for (int k = 0; k < approvalColumnDictionaryBean.getDataDictionaryList().size(); k++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataBean = approvalColumnDictionaryBean.getDataDictionaryList().get(k);
                                                            if (labelName.equals(dataBean.getTitle())) {
                                                                if (!childLabel || childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())) {
                                                                    if (isChildTem == childLabel) {
                                                                        if (mfList.contains(dataBean.getContent())) {
                                                                            relatedColumnListBean.setContent(dataBean.getContent());
                                                                            if (!positionArrayList.contains(i)) {
                                                                                positionArrayList.add(i);
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                // Type "3" ignores empty dictionary content, so an
                                                // existing value is not cleared.
                                                case "3":
                                                    for (int k = 0; k < approvalColumnDictionaryBean.getDataDictionaryList().size(); k++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataBean = approvalColumnDictionaryBean.getDataDictionaryList().get(k);
                                                        if (labelName.equals(dataBean.getTitle())) {
                                                            if (!childLabel || childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())) {

                                                                if (isChildTem == childLabel) {
                                                                    if (!TextUtils.isEmpty(dataBean.getContent())) {
                                                                        relatedColumnListBean.setContent(dataBean.getContent());
                                                                        if (!positionArrayList.contains(i)) {
                                                                            positionArrayList.add(i);
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "2":
                                                    for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        // Type "2" accepts only content that
                                                        // NumberFormatUtils.isNumeric00 treats as numeric.
                                                        if (labelName.equals(dataBean.getTitle()) && NumberFormatUtils.isNumeric00(dataBean.getContent())) {
                                                            if (!childLabel || childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())) {

                                                                if (isChildTem == childLabel) {
                                                                    relatedColumnListBean.setContent(dataBean.getContent());

                                                                    if (!positionArrayList.contains(i)) {
                                                                        positionArrayList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "4":
                                                    // Type "4" is filled only when its textarea type is
                                                    // "1". Textarea type "2" is left unchanged.
                                                    if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                        if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                            for (int j = 0; j < approvalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataBean = approvalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                                if (labelName.equals(dataBean.getTitle())) {
                                                                    if (!childLabel || childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())) {
                                                                        if (isChildTem == childLabel) {
                                                                            relatedColumnListBean.setContent(dataBean.getContent());

                                                                            if (!positionArrayList.contains(i)) {
                                                                                positionArrayList.add(i);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                    // The source row is not refreshed, so the row being edited is
                                    // not rebound.
                                    if (positionArrayList.contains(position)) {
                                        // The Integer cast selects remove(Object), which removes
                                        // by value. remove(int) would remove by index instead.
                                        positionArrayList.remove((Integer) position);
                                    }
                                    // Refreshes each other row whose content changed.
                                    for (int i = 0; i < positionArrayList.size(); i++) {
                                        mApprovalColumnAdapter.notifyItemChanged(positionArrayList.get(i));
                                    }
                                    // A type "1" or "2" column falls through into the textarea
                                    // check, and a type "4" column with textarea "1" also sets the
                                    // flag.
                                    needRequestFocus = false;
                                    String labelType = mRelatedColumnListBeanList.get(position).getLabelType();
                                    switch (labelType) {
                                        case "1":
                                        case "2":
                                            needRequestFocus = true;
                                            // 继续检查多行文本
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType())
                                                    && "1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                    }
                                    // Closes the circle dialog once a successful lookup has been
                                    // applied.
                                    dismissCircleDialog();
                                }
                            }
                            // Recalculations run after any non-null response, whatever its status.
                            // The normal-column calculation runs on the next layout pass and the
                            // fixed-template calculation runs 300 ms later for this position.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.shkjFixedTemplateMath(mRelatedColumnListBeanList, position);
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
     * Asks whether to keep the changes. Cancel returns an isDraft result, finishes and broadcasts
     * a draft-list refresh. Save sets needFinish and starts the draft path, so a successful save
     * closes the screen.
     */
    private void finishAndSave() {//是否保存修改
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("提    示")
                .setMessage("是否保存当前修改？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    // Returns RESULT_OK with isDraft even though nothing was saved, and sends the
                    // refresh broadcast so the draft list reloads.
                    public void onClick(DialogInterface dialog, int which) {
                        mSaveAndFinishDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isDraft", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        Intent broadReceiverIntent = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                        context.sendBroadcast(broadReceiverIntent);
                    }
                }).setPositiveButton("保        存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mSaveAndFinishDialog.dismiss();
                // Set before SubmitCGData so submitDraft's success branch finishes instead of
                // opening the draft editor.
                needFinish = true;
                SubmitCGData();
            }
        });
        mSaveAndFinishDialog = customBuilder.create();
        mSaveAndFinishDialog.show();
    }

    /**
     * Opens the saved draft in the draft editor, forwarding the view type, project, roles and the
     * new draft id, with infoType "5".
     */
    private void saveWork() { //保存草稿跳转到草稿编辑页面
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, EditDraftTaskActivity.class);
        bundle.putString(VIEW_TYPE, mViewType);
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString("id", mId);
        bundle.putSerializable(ROLES_MAP, mapRoles);
        bundle.putString("infoType", "5");
        bundle.putString(PROJECT_NAME, mProjectName);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 28);
    }

    /**
     * Shows the attachment grid only when attachments exist, and each label row with its divider
     * only when its adapter has rows. Every change to attachments or labels calls it.
     */
    private void refreshAttachmentLayoutVis() {
        if (attachmentBeen != null && attachmentBeen.size() != 0) {
            mSortableGridView.setVisibility(View.VISIBLE);
        } else {
            mSortableGridView.setVisibility(View.GONE);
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
     * For projects matching the headquarters and id condition, it builds a subtitle and fills the
     * "项目名称" and "项目编号" custom columns with the project's name and number. It does nothing when
     * there is no project info.
     */
    private void setupSpecialInfo(GetCreateTemInfo data) {
        GetCreateTemInfo.ProjectInfo projectInfo = data.getProject();
        if (projectInfo == null) {
            return;
        }
        if (projectInfo.getHeadquarters() == 5 && projectInfo.getId() != 5) { //添加副标题，格式“模板标题-用户名-日期”
            // The subtitle joins the template title, the user name and the current date with "-",
            // for example "title-user-date".
            mSubTitle = Utilities.appendString("-", data.getWorkTemplate().getTitle(), Preferences.getUserName(), Utilities.generalCurrentDate());
            List<RelatedColumnListBean> customColumnList = data.getWorkTemplate().getCustomColumnList();
            if (customColumnList == null) {
                return;
            }
            // Only custom columns are filled, and a template without them returns after the
            // subtitle is set.
            for (RelatedColumnListBean columnListBean : customColumnList) {
                if (columnListBean.getLabelName().equals("项目名称")) {
                    columnListBean.setContent(projectInfo.getProjectName());
                } else if (columnListBean.getLabelName().equals("项目编号")) {
                    columnListBean.setContent(projectInfo.getNumber());
                }
            }
        }
    }

    /**
     * Checks the task-creation count using counts "80". A "1" reply shows a tip dialog, a null
     * reply is ignored, and another status shows the server message.
     */
    private void initTips() {
        OkGo.<CommonResponse<String>>post(Urls.CHECK_CREATE_TEAM_VALID)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("counts", "80")
                .execute(new JsonDialogCallBack<CommonResponse<String>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data == null) {
                                    return;
                                }
                                // Only "1" triggers the tip; any other value shows nothing.
                                if ("1".equals(response.body().data)) {//当前发布数量到达限制为1，否则为0
                                    showTipsDialog("创建工作数量已到达80/100，请结束没有未尽事宜的工作！");
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

}
