/*
 * Shows and edits one approval or task record. setData fetches the record, and setUI rebuilds the
 * approver, copy-to, tag, opinion-batch and attachment lists from it; when the record carries a
 * work template, formatColumnList and setApprovalColumn turn its columns into the editable form in
 * the column RecyclerView. Edits come back from picker screens through onActivityResult, keyed by
 * request code, and from the adapter and dialog listeners this class implements. Submitting runs
 * the empty-column check, then updateFiles uploads pending files through OssUtil, and the Handler
 * built in initData maps uploaded files back into child groups before submitData posts every field
 * in one request. initData must run before setData because the response callbacks fill adapters
 * that initData creates, and the static tempId and label_tempId maps hold the chosen tags shared
 * with the tag picker screens.
 */
package com.ixrefen.app.fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.ApprovalOpinionAdapter;
import com.ixrefen.app.adapter.PreFilesListAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalRelateBatch;
import com.ixrefen.model.ApprovalRelateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.FillLoanListEntity;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.PassRelatedWorkEntity;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.XGR;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.view.MotionEvent;
import com.lzy.okgo.OkGo;
import com.ixrefen.app.utils.ManageCompanyUtils;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrefen.app.activity.ApprovalOpinionActivity;
import com.ixrefen.app.activity.SelectCCActivity;
import com.ixrefen.app.activity.SelectLocationTagActivity;
import com.ixrefen.app.activity.SelectNodePersonActivity;
import com.ixrefen.app.activity.SelectPartakerActivity;
import com.ixrefen.app.activity.SelectTypeTagActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import java.util.Calendar;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.adapter.ApprovalAllRelatedAdapter;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.oss.OssAllCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalAllRelated;
import com.ixrefen.model.CommonResponse;
import java.util.Iterator;
import com.ixrefen.app.utils.MessagePushUtil.PushManager;
import android.content.Intent;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.model.SelectTagInfo;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.io.IOException;
import org.greenrobot.eventbus.EventBus;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.WorkTempIdListActivity;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.PreWorkTemplateListBean;
import java.io.Serializable;
import android.app.Activity;
import com.alibaba.fastjson.JSONArray;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.model.UpdateInfoModel;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.zenbetro.filepicker.model.EssFile;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.utils.MakeBitmap;
import com.ixrefen.model.GetRelatedColumnList;
import com.ixrefen.model.MatchingColumnBean;
import java.util.Collections;
import com.ixrefen.app.activity.AttachmentGridActivity;
import com.ixrefen.app.activity.WorkTemLabelUserListActivity;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.app.activity.AttachmentGridForStatisticsCopyActivity;
import com.ixrefen.app.activity.UniTransitionalPageActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.ComputeUtil;
import org.json.JSONObject;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.StatisticsAttachmentBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Besides being a fragment, the class receives its own callbacks: file grid and file list clicks
 * for the main attachment list, item picks from BottomDialogFragment for the attachment source
 * menu, receipt deletions from ApprovalColumnAdapter, and clicks from every view wired with
 * setOnClickListener(this). Nearly all state lives in fields that setUI resets and that network
 * callbacks, pickers and listeners then change on the main thread.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    public static final int ZH = 2; //组合
    public static final int CS = 3; //次数
    public static final int MIN_CLICK_DELAY_TIME = 9000;
    private static final String VIEW_TYPE = "viewType";

    /**
     * Bundle keys shared by the first factory and onCreate. The second factory writes the same
     * keys as string literals, so renaming one of these constants without changing that factory
     * would leave its arguments unread.
     */
    private static final String ARG_POSITION = "position";
    private static final String ID = "id";
    private static final String PROJECT_ID = "projectId";
    private static final String TID = "tid";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES = "mapRoles";
    /**
     * Fifty attachments. The pickers compute the remaining slots as the literal 50 minus the
     * current count, so a list already holding 12 files lets the album picker select 38 more.
     */
    private static final int ATTACHMENT_LIMIT = 50;

    /**
     * Location tags chosen for this record, keyed by tag id; each value holds "id", "name" and,
     * for root tags whose id equals their parent id, "isHaveSon" set to "false". The map is
     * static, handed to SelectLocationTagActivity, replaced by its result, and cleared on cancel,
     * after a successful submit and in onDestroy, so any two instances of this fragment share it.
     * submitData sends only entries whose isHaveSon is absent or "false".
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Type tags, kept exactly like tempId but exchanged with SelectTypeTagActivity; submitData
     * joins the qualifying ids into labelId.
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();

    /**
     * Built in initData with a callback that runs on the main thread. Upload callbacks post what 1
     * after the full upload and what 3 after a supplement-only upload; both end in submitData.
     */
    private Handler mHandler;


    private View view;

    private LinearLayout approval_layout;
    private RelativeLayout supplement_is_finish;
    private View supplement_is_finish_down_line;
    private TextView supplement_is_finish_content;
    private RelativeLayout rlAboutWorkRoot;
    private RelativeLayout rlAboutWorkContentDefault;
    private LinearLayout llAboutWorkContent;
    private RelativeLayout otherLl;
    private LinearLayout llAboutWorkTitle;

    private QuickAdapter<XGR> mLocationTagAdapter; //地点标签
    private ListView mLocationTagListView;
    private QuickAdapter<XGR> mTypeTagAdapter; //类型标签
    private ListView mTypeTagListView;

    /**
     * Backing data for the location tag list; setUI refills it from the record, after which the
     * adapter owns the rows that the delete buttons remove.
     */
    private List<XGR> mLocationTagList = new ArrayList<>();//地点标签
    private List<XGR> mTypeTagList = new ArrayList<>(); //类型标签
    private LinearLayout mLocationTagLayout;  //地点标签父布局
    private LinearLayout mTypeTagLayout;  //类型标签父布局

    private View supplementLineView;

    private LinearLayout mContentLl;
    private View downPartLine;
    private View mContentLine;

    /**
     * Callback that updateSupplementFiles fires once the supplement upload ends, whether it
     * succeeded or failed.
     */
    public interface UploadedSupplementFiles{
        public void onLoadedSupplementFilesFinish();
    }

    /**
     * Working approver list shown by mApprovalAdapter; picker results and the delete or restore
     * buttons change it, and submitData reads its delFlag values to decide who is sent.
     */
    private List<RelatedInfo> mApprovalList = new ArrayList<>();  //审核人名单
    /**
     * Approvers as loaded from the server. delPersonList looks up ids here: a person found here is
     * only marked delFlag "1" so the struck-through row stays and can be restored, while a person
     * added in this session is removed outright.
     */
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>();  //快捷模板审核人
    /**
     * Deep copy of the approver list taken at the end of setUI, so later edits of the working rows
     * leave it unchanged; exposed through getApprovalListSave.
     */
    private ArrayList<RelatedInfo> mApprovalListSave;
    private ListView mApprovalListView;
    private QuickAdapter<RelatedInfo> mApprovalAdapter; //审核人 适配器
    /**
     * Opinion batches that setUI builds from consecutive entries of the record's approval relation
     * list sharing a batch number.
     */
    private List<ApprovalRelateBatch> mApprovalRelateBatch; //快速选择设置 审核人节点集合


    //审核环节模板
    private List<ApprovalRelateList> approvalRelateList = new ArrayList<>(); //审核环节模板
    /**
     * The same list object is handed to ApprovalOpinionAdapter, and its item click casts the entry
     * at the clicked position to ApprovalRelateBatch, which holds because setUI only adds batches
     * to it.
     */
    private List<MultiItemEntity> mItemEntities;
    private TextView mSelectApprovalTv;
    private TextView mSelctCcTv;
    private LinearLayout mSelectApprovalLayout;
    private LinearLayout mSelectCcLayout;
    private List<RelatedInfo> mApprovalAllRelated;
    private TextView mApprovalTemplateTv;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    /**
     * Set to true in setUI when the record has a work template id; nothing in this class sets it
     * back to false, so a reload keeps it. It switches on approver numbering, node ids on submit
     * and the column form.
     */
    private boolean isApprovalTemplate = false;
    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private RecyclerView mApprovalOpinionRv;
    private LinearLayout mApprovalAllOpinionLl;
    private View mContentLineView;
    private ImageView mShowAllApprovalTemIv;
    /**
     * Rows of the column form in display order: preceding-template rows, sample rows, the record's
     * own rows, then for each child template a title row followed, per group, by its child rows
     * and an attachment row. The adapter is built on this same list object, and every index kept
     * elsewhere, such as mColumnContentAddPosition and the keys of selectedListMap, points into
     * it.
     */
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private TextView mContentTv;
    private ImageView mShowAllRetrialTemIv;
    private final static int FROM_PHOTO = 1;
    private View mApprovalListViewLine;
    private View mCcListViewLine;
    private View mTypeTagListViewLine;
    private View mLocationTagListViewLine;
    private View mApprovalOpinionRvLine;
    private View mContentView;


    /**
     * Dialog shown by checkColumnEmptyBeforeSubmitData; its buttons dismiss it through this field.
     */
    CustomDialog mDialog;
    private ProgressDialog progressDialogOss;
    private List<String> mColumnTitles; //审批类型对应的具体 表格
    private List<String> mColumnContents; //审批类型对应的具体 表格

    /**
     * Both observers reload the record through setData. onCreateView registers them, onDestroyView
     * unregisters them, and submitData switches them off while its request runs.
     */
    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;

    /**
     * Loan entries taken from the record by setUniAppAboutWorkView; only the first one is shown.
     */
    private List<FillLoanListEntity> fillLoanList;

    private ListView mCcListView;
    private QuickAdapter<RelatedInfo> adapterCc;
    /**
     * Created only by setApprovalColumn, so it stays null for records without a work template, and
     * several paths check for null before touching it.
     */
    private ApprovalColumnAdapter mApprovalColumnAdapter; //审核默认表格
    private View mApprovalTemplateLine1;
    private String mChildColumnInfo;
    private String mApprovalTypeName;
    /**
     * Per child template id, blank copies of a group's columns plus an add-button row, built by
     * formatColumnList.
     */
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>(); //子模块数据保存
    /**
     * Attachments of the record grouped by column group id: this map holds those with billFlag
     * "0", mAttListReceiptMap those with billFlag "1". formatChildColumnAttachment fills both
     * before setUI reads them while building the child attachment rows.
     */
    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;

    private FilesListView mFilesRv;
    private TextView tv_ct_nr_c;
    private TextView tv_ct_lxbq_c;
    private TextView tv_ct_wzbq_c;
    private ImageView arrowWzbqIv;
    private ImageView arrowLxbqIv;
    private ImageView addAttachmentIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private ImageView ivPaidDown;
    private ImageView addSupplementAttachmentIv;//补充附件添加

    private RelativeLayout supplementAttachmentRl;  //补充附件
    private FilesListView supplementFileListView;  //补充附件列表

    private RelativeLayout mFilesRl;
    private TextView tv_ct_zx;

    private boolean mTagEditable; //审核标签是 可编辑状态

    private View listView3_down_line;
    private View listView4_down_line;

    private ImageView sh_zx_lv;

    private ImageView sh_cc_lv;


    /**
     * True only when the record is overruled with flag "1", its status flag isn't "2", its retrial
     * overrule type is "1" or "3" and the current user is the record's operator; computed in
     * setUI. It decides whether files, tags, statistics and columns can be edited, and which
     * branch updateFiles takes.
     */
    private boolean mBaseInfoEditable = false;
    private TextView statisticsNameTv;
    private ImageView mSelectApprovalIv;
    private ImageView mSelectCcIv;

    /**
     * Deep copy of the copy-to list, taken at the end of setUI like mApprovalListSave.
     */
    private ArrayList<RelatedInfo> mCcListSave;


    private PreFilesListAdapter mPreFilesListAdapter; //关联附件Adapter
    /**
     * Attachments of preceding templates keyed by template id; created on the first request-code
     * 72 result and handed to mPreFilesListAdapter together with mPreInfoNameMap.
     */
    private HashMap<String, List<AttachmentBean>> mPreAttMap; //关联附件
    private RecyclerView mPreFilesRv; //附件列表view
    private RelativeLayout statisticsRl; //汇总列表
    private RelativeLayout rlPaid;
    private TextView tvPaidTitle;
    private TextView tvPaidContent;
    private FilesListView statisticsFileListView; //汇总 附件
    private ImageView statisticsDelIv; //汇总删除
    private ImageView statisticsCopyIv; //汇总复制
    /**
     * Source records of the inherited statistics block; each carries its own attachments, which
     * formatStatisticsAtt flattens into mStatisticsAttachmentList.
     */
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private AllResourcesData mAllResourcesData;


    /**
     * Set by btnSureOnClick; after a successful submit it makes submitData send a broadcast before
     * closing the screen.
     */
    private boolean isUpdateBaseinfoBeforRetrial;
    private RelativeLayout rlWorkProgress = null;
    private TextView tvWorkProgress = null;

    private Context mContext;
    private String batchNum;
    private Button btn_cancle;
    private Button btn_sure;
    private String localNames;
    private String localPaths;
    private String localSizes;
    private String mFinalLocalNames;
    private String mFinalLocalPaths;
    private String mFinalLocalSizes;
    /**
     * Size of attachmentBeen just before updateFiles appends supplement and child-group files. The
     * handler uses it to find the uploaded copies, and both the handler and the upload failure
     * callback trim the list back to this size.
     */
    private int mAttachmentBeanSizeSave;
    /**
     * Adapter position of the column whose picker is open. onActivityResult for request codes 256
     * and 69, and the time picker, write into the row at this index, so the row must still be at
     * that index when the result arrives.
     */
    private int mColumnContentAddPosition;
    /**
     * Rows rewritten by formatColumnReceiptAmount and, at the same indices in the next list, their
     * adapter positions; addAttachmentBeanList walks the two lists in step.
     */
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private HashMap<String, String> mPreInfoNameMap;
    private String mStatisticsGroupId;
    private UploadedSupplementFiles mUploadedSupplementFiles;
    private String preBasicInfoContents;
    private String preBasicInfoIds;
    private String preShowFlags;
    private String projectId;
    private String remoteIds;
    private String supplementInvoiceFlag;
    private String temCustomContentList;
    private String temCustomIdList;
    private String workTemplateId;
    /**
     * Request strings that submitData rebuilds from empty on every call; they only carry values
     * between the start and end of one submit.
     */
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private String workTemplateNodeIds = "";
    private String mViewType = "";
    /**
     * Time of the last accepted submit in milliseconds; both submit paths ignore another submit
     * for nine seconds after it.
     */
    private long lastClickTime = 0L;
    /**
     * Main attachment list of the record. setUI clears it, setInfoType replaces it with the server
     * list minus column-group files, and picker results append to it; during a submit it also
     * carries the extra files queued for upload.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();
    /**
     * Counts of reasons the current user may change approvers (isCancel0) and copy-to people
     * (isCancel1); setUI recounts them, and when a count is 0 the matching add and delete controls
     * are hidden.
     */
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;
    /**
     * Working copy-to list shown by adapterCc. Request code 45 replaces the object itself, so code
     * holding an older reference keeps seeing the old list.
     */
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<RelatedInfo> tempCcList = new ArrayList<>();
    /**
     * Attachment group ids in order, and their display names, from the record's enclosure groups;
     * setUI rebuilds both and setInfoType hands them to the files list.
     */
    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    String sColumnName = "";
    String sColumnContent = "";
    /**
     * Debounce gate for dictionary lookups while typing: false while a lookup is already
     * scheduled.
     */
    boolean postDelay = true;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    /**
     * Whether the approver and copy-to lists are expanded; ListViewHeight.setBasedOnThreeChildren
     * receives it to choose the list height.
     */
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    /**
     * Routes the next picker result to the supplement list instead of the main list; set by the
     * supplement menu and cleared after a result is handled.
     */
    private boolean isSupplementSelectAttachment = false;
    /**
     * People chosen for person-type columns, keyed by the column's index in mRelatedColumnList;
     * formatColumnList seeds it from the column text and request code 256 overwrites an entry.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    /**
     * Amount of the loan chosen in the mini program, written into the advance column.
     */
    private double money = 0.0;
    /**
     * Last value reported for the column labelled "合计" by the adapter's calculation listener;
     * refreshRefund compares it with onUniMPBalance.
     */
    private double total = 0.0;
    private boolean isLoan = false;
    private boolean isLoanOn = false;
    /**
     * Balance of the linked loan, from the record or from a mini-program event; refreshRefund
     * subtracts it from total.
     */
    private double onUniMPBalance = 0.0;
    /**
     * True once the record has a pattern type; submitData then sends revenueIndex as patternType.
     */
    private boolean isRevenue = false;
    private int revenueIndex = 0;
    /**
     * Set by changeInfo before its reload, so formatColumnList stamps the first-batch end on child
     * columns and the adapter is put into change mode.
     */
    private boolean isChangeMode = false;
    /**
     * Holds the weather values and their column ids that formatRelatedColumnList pulls out of the
     * rows; submitData builds columnIds and columnContents through it, so those values are sent
     * even though most of their rows were removed.
     */
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    /**
     * Loan record ids chosen in the mini program or loaded with the record; sent as loanInfoIds
     * while the loan switch is on, and passed back to the mini program when it opens.
     */
    private String selectIds = "";


    /**
     * Stores every argument in the fragment's Bundle so they survive recreation; onCreate reads
     * them back with the same keys.
     */
    static public ApprovalBasicInfoFragment newInstance(int position, String id, String projectId, String tid, String projectName, MapRoles mapRoles, String viewType, String title, String batchNum) {
        ApprovalBasicInfoFragment fragment = new ApprovalBasicInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ID, id);
        args.putString(PROJECT_ID, projectId);
        args.putString(TID, tid);
        args.putString(PROJECT_NAME, projectName);
        args.putSerializable(ROLES, mapRoles);
        args.putString(VIEW_TYPE, viewType);
        args.putString("title", title);
        args.putString("batchNum", batchNum);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only resets the expanded flag and the arrow icon; callers re-measure the list afterwards.
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private void hideCcView() {
        isShCcLv = false;
        sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    private String mId = "";
    private String mProjectId = "";
    private String mTid = "";
    private String mProjectName;
    private String mTitle;
    private MapRoles mMapRoles;

    /**
     * True when the record has preceding templates; submitData then sends their chosen record ids
     * and show flags.
     */
    private boolean hasPreTem = false;


    /**
     * Keeps the attaching context in mContext for dialogs, pickers and broadcasts.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;

    }

    private String mGroupId; //群id

    private String mWorkTemplateTitle; // 审核类型名称
    private String mWorkTemplateNodeId; //工作模板节点id
    private String mWorkTemplateId; //工作id

    /**
     * Matching result sent to the same-terms web page: one entry per group ending in ";", its
     * values comma-joined. Request code 96 compares the new result against it to find added rows.
     */
    private String mIntentMatchingResult;

    /**
     * Label ids, in order, whose values together identify one group for matching; set by
     * getMatchingLabelIds.
     */
    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private TimePickerView mTimePickerView;


    /**
     * Reads the arguments, then registers the mini-program event callback. The SDK is a singleton
     * holding a single callback, so the fragment created last receives every event until onDestroy
     * clears it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getArguments().getString(ID, "");
        mProjectId = getArguments().getString(PROJECT_ID, "");
        mTid = getArguments().getString(TID, "");
        mProjectName = getArguments().getString(PROJECT_NAME);
        mViewType = getArguments().getString(VIEW_TYPE);
        mTitle = getArguments().getString("title");
        mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        batchNum = getArguments().getString("batchNum");


        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appid, type, data, callBack) -> {
            // Answers the mini program first, even for event types this switch ignores.
            callBack.invoke("收到消息" + type);

            if (type == null) {
                return;
            }

            switch (type) {
                // Sent when a loan record is linked: only the first work entry is used, its money
                // and balance are parsed, and the relation view shows its subtitle and remarks.
                case "passRelatedWork":
                    Gson gson = new Gson();

                    PassRelatedWorkEntity passRelatedWorkEntity = gson.fromJson(data.toString(), PassRelatedWorkEntity.class);

                    List<PassRelatedWorkEntity.WorkListEntity> worklist = passRelatedWorkEntity.getWorklist();
                    if (worklist == null || worklist.size() == 0) {
                        return;
                    }
                    PassRelatedWorkEntity.WorkListEntity workListEntity = worklist.get(0);
                    money = Utilities.formatMoneyToDouble(workListEntity.getMoney());
                    onUniMPBalance = Utilities.formatMoneyToDouble(workListEntity.getTempBalances());

                    rlAboutWorkContentDefault.setVisibility(View.GONE);
                    // Replaces any row shown before, so the relation view holds at most one entry.
                    llAboutWorkContent.removeAllViews();



                    selectIds = workListEntity.getInfoId();
                    View viewInflate = android.view.View.inflate(getContext(), R.layout.rl_about_work_content, null);

                    viewInflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

                    TextView tvAboutWorkContent = viewInflate.findViewById(R.id.tvAboutWorkContent);
                    TextView tvAboutWorkTitle = viewInflate.findViewById(R.id.tvAboutWorkTitle);

                    tvAboutWorkTitle.setText(workListEntity.getSubTitle());
                    tvAboutWorkContent.setText(workListEntity.getRemarks());

                    llAboutWorkContent.addView(viewInflate);

                    // Without a column form there is no advance column to fill, so the refund step
                    // is skipped as well.
                    if (mApprovalColumnAdapter == null) {
                        return;
                    }

                    List<RelatedColumnListBean> data1 = mApprovalColumnAdapter.getData();


                    // Label ids that mark the advance column; only the first row whose label id is
                    // among them receives the money.
                    List<String> strings = Arrays.asList(Constants.ADVANCES);
                    for (RelatedColumnListBean relatedColumnListBeans : data1) {
                        if (strings.contains(relatedColumnListBeans.getLabelId())) {
                            // Writes the amount back as text through Utilities.formatMoneyToStr
                            // and redraws only that row.
                            relatedColumnListBeans.setContent(Utilities.formatMoneyToStr(money + ""));
                            mApprovalColumnAdapter.refreshNotifyItemChanged(data1.indexOf(relatedColumnListBeans));
                            break;
                        }
                    }


                    // Recomputes the refund column from the new balance and the current total.
                    refreshRefund();

                    break;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reload the whole record when a team is removed or updated.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                setData();
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teamList) {
                setData();
            }
        };
        // 监听解散，移除群事件
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        // 监听群组更新事件（群信息、成员变更）
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_approval_basic_info, container, false);
    }

    /**
     * Binds every view once; initData wires most listeners later, after the activity exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlAboutWorkRoot = view.findViewById(R.id.rlAboutWorkRoot);
        llAboutWorkTitle = view.findViewById(R.id.llAboutWorkTitle);
        llAboutWorkContent = view.findViewById(R.id.llAboutWorkContent);
        rlAboutWorkContentDefault = view.findViewById(R.id.rlAboutWorkContentDefault);
        mContentView = view.findViewById(R.id.rl_ct_nr);
        mContentLl = view.findViewById(R.id.ll_content);
        mContentLine = view.findViewById(R.id.content_line_view);
        mApprovalOpinionRvLine = view.findViewById(R.id.approval_opinion_rv_line);
        mPreFilesRv = view.findViewById(R.id.pre_files_rv);
        mFilesRv = view.findViewById(R.id.files_rv);
        // Starts with the files list header hidden; setInfoType decides again once the groups are
        // known.
        mFilesRv.setTopRlVis(false);
        mApprovalTemplateLine1 = view.findViewById(R.id.approval_template_line1);
        mApprovalTemplateRv = view.findViewById(R.id.approval_template_rv);
        mSelectApprovalLayout = view.findViewById(R.id.select_approval_layout);
        mSelectCcLayout = view.findViewById(R.id.select_cc_layout);
        mLocationTagLayout = view.findViewById(R.id.location_tag_layout);
        mTypeTagLayout = view.findViewById(R.id.type_tag_layout);
        approval_layout = view.findViewById(R.id.approval_layout);
        mContentTv = view.findViewById(R.id.content_tv);
        mFilesRl = view.findViewById(R.id.top_rl);
        supplement_is_finish = view.findViewById(R.id.supplement_is_finish);
        supplement_is_finish_content = view.findViewById(R.id.supplement_is_finish_content);
        supplement_is_finish_down_line = view.findViewById(R.id.supplement_is_finish_down_line);
        supplementAttachmentRl = view.findViewById(R.id.supplement_attachment_rl);
        addSupplementAttachmentIv = view.findViewById(R.id.add_supplement_attachment__iv);
        supplementLineView = view.findViewById(R.id.supplement_files_title_down_line);
        supplementFileListView = view.findViewById(R.id.supplement_files_rv);
        downPartLine = view.findViewById(R.id.down_part_line);
        statisticsRl = view.findViewById(R.id.statistics_rl);
        statisticsNameTv = view.findViewById(R.id.statistics_name_tv);
        statisticsDelIv = view.findViewById(R.id.statistics_del_iv);
        statisticsFileListView = view.findViewById(R.id.statistics_file_view);
        statisticsCopyIv = view.findViewById(R.id.statistics_copy_iv);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        statisticsCopyIv.setOnClickListener(this);
        mSelectApprovalTv = view.findViewById(R.id.select_approval_tv);
        tv_ct_zx = view.findViewById(R.id.tv_ct_zx);

        mSelctCcTv = view.findViewById(R.id.select_cc_tv);
        tv_ct_wzbq_c = view.findViewById(R.id.project_tag_hint_tv);
        tv_ct_lxbq_c = view.findViewById(R.id.tv_ct_lxbq_c);
        tv_ct_nr_c = view.findViewById(R.id.tv_ct_nr_c);
        arrowLxbqIv = view.findViewById(R.id.arrow_lxbq_iv);
        arrowWzbqIv = view.findViewById(R.id.arrow_wzbq_iv);
        mSelectApprovalIv = view.findViewById(R.id.select_approval_iv);
        mSelectCcIv = view.findViewById(R.id.select_cc_iv);
        mApprovalListView = view.findViewById(R.id.approval_person_lv);
        mApprovalListViewLine = view.findViewById(R.id.approval_person_lv_line);
        mApprovalOpinionRv = view.findViewById(R.id.approval_opinion_rv);
        mCcListView = view.findViewById(R.id.cc_list_view);
        mCcListViewLine = view.findViewById(R.id.cc_list_view_line);
        mLocationTagListView = view.findViewById(R.id.location_tag_lv);
        mLocationTagListViewLine = view.findViewById(R.id.location_tag_lv_line);
        mTypeTagListView = view.findViewById(R.id.type_tag_lv);
        mTypeTagListViewLine = view.findViewById(R.id.type_tag_lv_line);
        btn_cancle = view.findViewById(R.id.cancle_btn);
        btn_sure = view.findViewById(R.id.confirm_btn);
        otherLl = view.findViewById(R.id.other_ll);
        addAttachmentIv = view.findViewById(R.id.add_attachment_iv);
        addLxbqIv = view.findViewById(R.id.add_lxbq_iv);
        addWzbqIv = view.findViewById(R.id.add_wzbq_iv);
        listView4_down_line = view.findViewById(R.id.listView4_down_line);
        listView3_down_line = view.findViewById(R.id.listView3_down_line);
        mLocationTagLayout.setVisibility(View.GONE);
        mTypeTagLayout.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        mApprovalAllOpinionLl = view.findViewById(R.id.approval_all_opinion_ll);
        mShowAllRetrialTemIv = view.findViewById(R.id.show_all_retrial_tem_iv);
        mShowAllApprovalTemIv = view.findViewById(R.id.show_all_approval_tem_iv);

        TextView projectTagTv = view.findViewById(R.id.project_tag_tv);
        // Manage flag "2" only swaps the title text of the tag section.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }

        sh_zx_lv = view.findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = view.findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);

        mApprovalOpinionRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        //施工进度选择
        rlWorkProgress = view.findViewById(R.id.rlWorkProgress);
        // setUI enables or disables this row according to mBaseInfoEditable; the picker writes
        // revenueIndex.
        rlWorkProgress.setOnClickListener(v -> showWorkProgressPicker());
        tvWorkProgress = view.findViewById(R.id.tvWorkProgress);

        rlPaid = view.findViewById(R.id.rlPaid);
        tvPaidTitle = view.findViewById(R.id.tvPaidTitle);
        ivPaidDown = view.findViewById(R.id.ivPaidDown);
        // Both the arrow and the text open the same two-item picker; submitData reads the text to
        // build paymentFlag.
        ivPaidDown.setOnClickListener(v -> showPaidPop());
        tvPaidContent = view.findViewById(R.id.tvPaidContent);
        tvPaidContent.setOnClickListener(v -> showPaidPop());
    }

    /**
     * initData must run first: setData's response fills the adapters and uses the Handler that
     * initData creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        setData();
    }

    /**
     * Unregisters what onCreateView registered, so team events don't reload a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
    }

    /**
     * Clears the shared mini-program callback and the static tag maps, and cancels every request
     * tagged with this fragment; every request in this class uses tag(this).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(null);
        tempId.clear();
        label_tempId.clear();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Second factory writing the same keys as literals but no "batchNum", so onCreate reads
     * batchNum as null for fragments made here.
     */
    public static ApprovalBasicInfoFragment newInstance(int viewId, String objectIdType, String PID, String PDate, String ProjectName, MapRoles mapRoles, String PStartDate, String limitDate) {
        ApprovalBasicInfoFragment bI = new ApprovalBasicInfoFragment();
        Bundle args = new Bundle();
        args.putInt("position", viewId);
        args.putString("id", objectIdType);
        args.putString("projectId", PID);
        args.putString("tid", PDate);
        args.putString("projectName", ProjectName);
        args.putSerializable("mapRoles", mapRoles);
        args.putString("viewType", PStartDate);
        args.putString("title", limitDate);
        bI.setArguments(args);
        return bI;
    }

    public boolean isApprovalTemplate() {
        return isApprovalTemplate;
    }

    public String getTemId() {
        return mWorkTemplateId;
    }

    /**
     * Snapshot from the last setUI, or null before the first response.
     */
    public List<RelatedInfo> getApprovalListSave() {
        return mApprovalListSave;
    }

    public List<RelatedInfo> getCcListSave() {
        return mCcListSave;
    }

    /**
     * Creates the Handler, the click listeners and the list adapters. Runs once before setData;
     * setUI later replaces adapter contents without recreating the adapters.
     */
    public void initData() {
        final Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what 1 and 2 copy uploaded files back into the column groups; what 1 and 3 then
                // submit. what 3 comes from the supplement-only path, where nothing was appended
                // to attachmentBeen.
                switch (msg.what) {
                    case 1:
                    case 2:
                        //上传文件的类型 处理结果
                        if (attachmentBeen != null
                                && attachmentBeen.size() > mAttachmentBeanSizeSave
                                && null != mApprovalColumnAdapter) {
                            // Entries past mAttachmentBeanSizeSave are the newly added files,
                            // supplement files first. The files after those are handed out in
                            // order to every slot of each "child" column whose label type is
                            // "1010", and j carries across columns. Example: a saved count of 2,
                            // no supplement files and 5 entries, with two such columns of 2 and 1
                            // slots, gives the first column entries 2 and 3 and the second entry
                            // 4. The new entries must cover every slot, or get() throws
                            // IndexOutOfBoundsException.
                            List<RelatedColumnListBean> itemList = mApprovalColumnAdapter.getData();
                            int j = mSupplementAttachmentList != null ? mSupplementAttachmentList.size() : 0;
                            for (int i = 0; i < itemList.size(); i++) {
                                if ("child".equals(itemList.get(i).getColumnType()) &&
                                        "1010".equals(itemList.get(i).getLabelType())) {
                                    List<AttachmentBean> attachmentBeanList = itemList.get(i).getChildAttachmentList();

                                    for (int k = 0; k < attachmentBeanList.size(); k++) {
                                        attachmentBeanList.set(k,attachmentBeen.get(mAttachmentBeanSizeSave+j));
                                        j++;
                                    }
                                }
                            }
                        }
                        // With a work template the appended entries are dropped again, leaving
                        // only the original attachments. The index always equals size - 1 when it
                        // removes, so the loop trims from the end: 7 entries with a saved count of
                        // 3 leave the first 3.
                        for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                            if (attachmentBeen.size() > mAttachmentBeanSizeSave
                                    && isApprovalTemplate) {
                                attachmentBeen.remove(i);
                            }
                        }


                        break;
                }
                // Runs for every message, so the divider matches the list after trimming.
                refreshDownPartLineVis();
                switch (msg.what) {
                    case 1:
                    case 3:
                        submitData();
                        break;
                }

                return true;
            }
        };
        mHandler = new Handler(mCallback);

        // Marks each file 1 when its extension is an image type and 0 otherwise; the file views
        // choose image or document display by this value.
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeen
                    .get(i).getFilePath()))) {
                attachmentBeen.get(i).setCustomFileType(1);
            } else {
                attachmentBeen.get(i).setCustomFileType(0);
            }
        }

        // Opens the read-only web view of child-template columns for this record with typeFlag 2;
        // the other icon uses 3. setUI only shows these icons after mAllResourcesData is set.
        mShowAllRetrialTemIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonWebViewLandscapeActivity.startActivity(mBaseContext,
                        Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST +
                                "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() +
                                "&typeFlag=2" +
                                "&operatorId=" + Preferences.getUserID() +
                                "&projectId=" + mProjectId, "\u67e5\u770b");
            }
        });

        mShowAllApprovalTemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewLandscapeActivity.startActivity(mBaseContext,
                        Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST +
                                "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() +
                                "&typeFlag=3" +
                                "&operatorId=" + Preferences.getUserID() +
                                "&projectId=" + mProjectId, "\u67e5\u770b");
            }
        });
        // While the content text can scroll vertically the parent is asked not to take the gesture
        // until the finger lifts; returning false lets the TextView still scroll.
        mContentTv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll((TextView) v)) {                                        // 允许竖直方向滚动时，请求父控件不要拦截
                    mContentTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentTv.getParent().requestDisallowInterceptTouchEvent(false);     // 手指离开屏幕时，请求父控件重新拦截
                    }
                }
                return false;
            }
        });
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance()); // 将控件设置为可拖动

        tv_ct_zx.setText("\u5ba1\u6279:");

        //审批人
        mSelectApprovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a work template and more than one node in the current batch, people are
                // chosen per node; otherwise the partaker picker opens flagged "approvalTem" or
                // "approval". The count must parse as an integer. For work-template records setUI
                // calls setApprovalPersonViewStatus(true), which removes this listener.
                String currNodeCount = mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeCounts();
                if (isApprovalTemplate && !TextUtils.isEmpty(currNodeCount) && Integer.parseInt(currNodeCount) > 1) {
                    SelectNodePersonActivity.startActivity(ApprovalBasicInfoFragment.this, mApprovalList, ccList, false, mWorkTemplateId, mProjectId, mProjectName, mId, batchNum, isApprovalTemplate);
                } else {
                    String mFlag = "approval";
                    if (isApprovalTemplate) {
                        mFlag = "approvalTem";
                    }
                    SelectPartakerActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName,
                            mFlag, mApprovalList, ccList, "", mWorkTemplateId);
                }

            }
        });

        //抄送人
        mSelectCcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes both lists so the picker can see who is already an approver.
                SelectCCActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName,
                        mApprovalList, ccList, mId, "");

            }
        });

        // 添加位置标签
        addWzbqIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the static map itself; the picker's result replaces it under request code
                // 20.
                SelectLocationTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId,
                        tempId);
            }
        });

        // 添加类型标签
        addLxbqIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same for type tags, answered under request code 19.
                SelectTypeTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId,
                        label_tempId);
            }
        });

        addAttachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group "0" is used for the single add button shown when the record has no
                // attachment groups; addAttachmentBeanList stamps it on the chosen files.
                selectAttachment("0");
            }
        });

        supplement_is_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the row and its value open the same two-item picker.
                toShowSupplementAttPop();
            }
        });

        supplement_is_finish_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShowSupplementAttPop();
            }
        });
        // 添加补充资料
        addSupplementAttachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSupplementAttachment();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving discards unsaved tags in the static maps so the next screen starts
                // clean, then closes through the host, which must be TaskDetailsActivity for the
                // cast to succeed.
                tempId.clear();
                label_tempId.clear();
                ((TaskDetailsActivity) getActivity()).finishThisView();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 9 秒内的重复点击不处理
                long curr = Calendar.getInstance().getTimeInMillis();
                // Drops any press within 9000 ms of the last accepted one; lastClickTime starts at
                // 0, so the first press always passes.
                if (curr - lastClickTime <= 9000) {
                    return;
                }
                lastClickTime = curr;

                // The listener only ever receives true, either at once or after the user confirms
                // the empty-column warning; cancelling the warning skips the upload.
                checkColumnEmptyBeforeSubmitData(new OnCheckColumnContentListener() {
                    @Override
                    public void onCheckColumnContentListener(boolean checkOk) {
                        if (checkOk) {
                            updateFiles();
                        }

                    }
                }, false);
            }
        });


        //审批人列表
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(getActivity(),
                R.layout.item_approval_basick_info) {
            // Binds one approver row: node number, name and company, status text, the opinion
            // button, and the delete or restore button allowed by currType, flag and isCancel0.
            // Runs on every redraw, so numbers are recomputed each time from the previous item.
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
//                设置listView横线
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());

                // Status text colour; a rejected approver switches it to red, and the
                // strikethrough of removed rows reuses it.
                int color = R.color.theme_green;

                //序号：同一节点内的审批人依次加1
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv, false);
                } else {
                    // Numbers count up within a run of rows sharing a node id and restart at 1
                    // when it changes: nodes A, A, B give 1., 2., 1.. A row reads the number
                    // stored on the previous item, so it depends on that item having been bound
                    // first.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, 1 + ".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber((1));
                    } else {
                        if (item.getWorkTemplateNodeId() != null
                                && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null) {
                            if (item.getWorkTemplateNodeId().equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {//和前面的相等，那么序号应该加1
                                item.setApprovalNodeNumber(mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber() + 1);
                                helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
                                helper.setVisible(R.id.number_tv, true);
                            } else {
                                helper.setText(R.id.number_tv, 1 + ".");
                                helper.setVisible(R.id.number_tv, true);
                                item.setApprovalNodeNumber((1));
                            }
                        } else {
                            helper.setText(R.id.number_tv, 1 + ".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber((1));
                        }
                    }
                }

                // A parName holding "_" is split as company_name, so "X_Y" shows Y as the name and
                // X as the company; without "_" the userName and parName fields are used directly.
                if (!(item.getParName().contains("_"))) {
                    helper.setText(R.id.par_name1, item.getUserName());
                    helper.setText(R.id.tv_company, item.getParName());
                } else {
                    String[] parName_parSNName = item.getParName().split("_");
                    helper.setText(R.id.par_name1, parName_parSNName[1]);
                    helper.setText(R.id.tv_company, parName_parSNName[0]);
                }
                // Any read flag other than "1" counts as unread and shows the marker.
                if (!"1".equals(item.getReadFlag())) {
                    //未读
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }

                // Status only shows for server rows that aren't removed while the approval isn't
                // finished (TaskDetailsActivity.flag "2"). Status "4" shows its label in green and
                // "5" in red; otherwise only the current user, on a record whose status flag isn't
                // "4" and whose participant flag isn't "1", gets the opinion button.
                if (item.getIsDB() && item.getDelFlag().equals("0") &&
                        !"2".equals(TaskDetailsActivity.flag)) {
                    if ("4".equals(item.getParStatus()) || "5".equals(item.getParStatus())) {//已经通过或者驳回的显示状态

                        //参与人状态 1 分配(待办)  2 已读 3 处理(办理) 4 同意 5驳回
                        if ("4".equals(item.getParStatus())) {//同意
                            helper.setText(R.id.tv_receive, "\u901a\u8fc7");
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.theme_green));
                        } else if ("5".equals(item.getParStatus())) {//驳回
                            helper.setText(R.id.tv_receive, "\u9a73\u56de");
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.task_default_red));
                            color = R.color.task_default_red;
                        }

                        helper.setVisible(R.id.iv_approval, false);//是否显示审批意见
                    } else {
                        if (Preferences.getUserID().equals(item.getParId()) &&
                                !"4".equals(mAllResourcesData.getStatusFlag()) && !"1".equals(item.getParticipantFlag())) {
                            //当前登陆用户就是这个参与人，显示审批意见按钮
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, true);
                        } else {
                            //登陆用户不是当前参与人，不显示审批意见按钮
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, false);
                        }
                    }

                } else {
                    helper.setVisible(R.id.iv_approval, false);//是否显示审批意见
                    helper.setText(R.id.tv_receive, "");
                }
                //查看审批意见
                helper.setOnClickListener(R.id.iv_approval, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A finished approval only shows a toast instead of opening the opinion
                        // screen.
                        if ("2".equals(TaskDetailsActivity.flag)) {//审批已结束
                            Toast.makeText(getActivity(), "本审批已经结束", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ApprovalOpinionActivity.start(ApprovalBasicInfoFragment.this,
                                "1", mProjectId, mProjectName, item.getParId(), mId, mTid, mMapRoles, mViewType, mTitle, mAllResourcesData, true);

                    }
                });
                //删除
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removes or marks the row, then redraws so the strikethrough and buttons
                        // follow.
                        delPersonList(item);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });

                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restoring an approver also takes the same person out of the copy-to
                        // list, matched by id or parId, so nobody is both approver and copy-to.
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean flag = false;//是否相同
                        RelatedInfo del = null;//保存的
                        for (RelatedInfo ccPerson : ccList) {
                            if (ccPerson != null) {
                                if (item.getParId().equals(ccPerson.getId()) ||
                                        item.getParId().equals(ccPerson.getParId())) {//相同的就保存起来一会删除
                                    del = ccPerson;
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (flag) {
                            delCcList(del);
                            adapterCc.notifyDataSetChanged();
                        }
                    }
                });

                // Removed rows are struck through and lose the unread marker; whether delete or
                // restore shows depends on the forbidden flag, currType and the finished flag, and
                // isCancel0 of 0 hides both.
                if (item.getDelFlag().equals("1")) {
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.par_name1, true);
                    helper.setTextPaintFlags(R.id.number_tv, true);

                    helper.setTextPaintFlags(R.id.tv_receive, true, color,
                            R.color.default_grey_color);
                    helper.setVisible(R.id.read_flag, false);
                    if ("1".equals(item.getForbiddenFlag())) {
                        //禁用的参与人不可调整
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        // A removed approver can be restored only when currType is "1" or "2".
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                } else if (item.getDelFlag().equals("0")) {
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.par_name1, false);
                    helper.setTextPaintFlags(R.id.number_tv, false);

                    helper.setTextPaintFlags(R.id.tv_receive, false, color,
                            R.color.default_grey_color);
                    if ("1".equals(item.getForbiddenFlag())) {
                        //禁用的参与人不可调整
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        // An active approver can be deleted under the same currType values, except
                        // on work-template records.
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            if (isApprovalTemplate) {
                                helper.setVisible(R.id.del, false);
                            } else {
                                helper.setVisible(R.id.del, true);
                            }
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                }

                // addFlag "1" is set in setUI for server rows loaded as removed; those rows don't
                // show the opinion button.
                if (item.getAddFlag() != null && "1".equals(item.getAddFlag())) {
                    helper.setVisible(R.id.iv_approval, false);
                }

                // Only the last row drops its separator.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // The list is still empty here; setUI replaces the rows once the record arrives.
        mApprovalAdapter.addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);


        //抄送人列表
        adapterCc = new QuickAdapter<RelatedInfo>(getActivity(),
                R.layout.jbxx_child_list_item2) {
            // Binds one copy-to row like the approver rows, but with follow and unfollow buttons
            // instead of an opinion button and with isCancel1 governing the edit buttons.
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                //设置listView横线
                setLineVisible(mCcListViewLine, adapterCc.getCount());

                if (!(item.getParName().contains("_"))) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    String[] parName_parSNName = item.getParName().split("_");
                    helper.setText(R.id.tv_company, parName_parSNName[0]);
                    helper.setText(R.id.parName2, parName_parSNName[1]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }

                // Only server rows show status, and rows with neither type nor status show
                // nothing. When the row is the current user with type "1", status "2" shows the
                // status text and the unfollow button and "3" the follow button, both only while
                // the approval isn't finished; for other people status "2" shows the text without
                // buttons.
                if (item.getIsDB()) {

                    //抄送人 取类型和状态
                    if (item.getParType() == null && item.getParStatus() == null) {
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track, false);//关注
                        helper.setInVisible(R.id.no_track, false);//不关注
                    } else if (Preferences.getUserID().equals(item.getParId())) {//是个人
                        //参与人状态 1 分配(待办)  2 已读 3 处理(办理) 4 同意 5驳回
                        if ("1".equals(item.getParType())) {
                            if ("2".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {
                                helper.setText(R.id.tv_receive, "\u5173\u6ce8");

                                helper.setInVisible(R.id.track, false);//关注
                                helper.setInVisible(R.id.no_track, true);//不关注
                            } else if ("3".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, true);//关注
                                helper.setInVisible(R.id.no_track, false);//不关注
                            } else {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);//关注
                                helper.setInVisible(R.id.no_track, false);//不关注
                            }

                        }
                    } else {
                        if ("2".equals(item.getParStatus())) {
                            helper.setText(R.id.tv_receive, "\u5173\u6ce8");

                            helper.setInVisible(R.id.track, false);//关注
                            helper.setInVisible(R.id.no_track, false);//不关注
                        } else if ("3".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);//关注
                                helper.setInVisible(R.id.no_track, false);//不关注

                        }
                    }
                } else {
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.track, false);//关注
                    helper.setInVisible(R.id.no_track, false);//不关注
                }

                //删除
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // delCcList keeps server rows struck through and drops rows added in this
                        // session.
                        delCcList(item);

                        setLineVisible(mCcListViewLine, adapterCc.getCount());

                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restoring a copy-to person removes the same person from the approvers,
                        // matched by id or parId.
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean flag = false;//是否相同
                        RelatedInfo del = null;//保存的
                        for (RelatedInfo approvalPerson : mApprovalList) {
                            if (approvalPerson != null) {
                                if (item.getParId().equals(approvalPerson.getId()) ||
                                        item.getParId().equals(approvalPerson.getParId())) {//相同的就保存起来一会删除
                                    del = approvalPerson;
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (flag) {
                            delPersonList(del);
                            mApprovalAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // 不关注
                helper.setOnClickListener(R.id.no_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks for confirmation first, and checks the finished flag only after the
                        // user confirms.
                        CustomDialog.Builder ibu = new CustomDialog.Builder(mContext);
                        ibu.setTitle("\u63d0  \u793a").setMessage("\u786e\u8ba4\u6267\u884c\u6b64\u64cd\u4f5c\uff1f")
                                .setNegativeButton("\u53d6        \u6d88", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("\u786e        \u8ba4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                if ("2".equals(TaskDetailsActivity.flag)) {//审批已结束
                                    setToastText("\u672c\u5ba1\u6279\u5df2\u7ed3\u675f");
                                    return;
                                }
                                // Sends parType "1" with button name "notrack"; the success
                                // callback swaps this row's buttons.
                                upadteStatusNotrack(helper, item.getParId(), "1", "notrack");
                            }
                        });
                        ibu.create().show();

                    }
                });

                //关注
                helper.setOnClickListener(R.id.track, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder ibu = new CustomDialog.Builder(mContext);
                        ibu.setTitle("\u63d0  \u793a").setMessage("\u786e\u8ba4\u6267\u884c\u6b64\u64cd\u4f5c\uff1f")
                                .setNegativeButton("\u53d6        \u6d88", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("\u786e        \u8ba4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                if ("2".equals(TaskDetailsActivity.flag)) {//审批已结束
                                    setToastText("\u672c\u5ba1\u6279\u5df2\u7ed3\u675f");
                                    return;
                                }
                                // Same request as unfollow but with button name "track".
                                upadteStatusTrack(helper, item.getParId(), "1", "track");

                            }
                        });
                        ibu.create().show();
                    }
                });

                // For removed copy-to rows, restore is offered only when currType is "1", whereas
                // removed approvers also allow it under "2".
                if (item.getDelFlag().equals("1")) {
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.parName2, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, R.color.theme_green,
                            R.color.default_grey_color);

                    helper.setInVisible(R.id.track, false);//关注
                    helper.setInVisible(R.id.no_track, false);//不关注
                    helper.setVisible(R.id.read_flag, false);
                    //禁用的参与人不可调整
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }

                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                } else if (item.getDelFlag().equals("0")) {

                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.parName2, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, R.color.theme_green,
                            R.color.default_grey_color);
                    //禁用的参与人不可调整
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        // Active copy-to rows can be deleted under currType "1" or "2" unless the
                        // record has a work template.
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            if (isApprovalTemplate) {
                                helper.setVisible(R.id.del, false);
                            } else {
                                helper.setVisible(R.id.del, true);
                            }
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }


                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                }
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
        mCcListView.setAdapter(adapterCc);

        // 位置标签列表
        mLocationTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item3) {

            // Binds one location tag row; deleting also removes the tag from the static map, so
            // submitData no longer sends it.
            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                //设置listView横线
                setLineVisible(mLocationTagListViewLine, mLocationTagAdapter.getCount());
                //显示位置标签名称
                helper.setText(R.id.positionName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 从已选位置列表中去掉
                        String id = item.getId();
                        tempId.remove(id);
                        mLocationTagAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationTagListView);
                        refreshAttachmentLayoutVis();
                    }
                });
                // The delete button only shows to editors in currType "1" and hides once the
                // approval is finished.
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }

                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mLocationTagAdapter.addAll(mLocationTagList);
        mLocationTagListView.setAdapter(mLocationTagAdapter);

        // 类型标签列表
        mTypeTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item4) {

            // Type tag rows work like location tags but are backed by label_tempId.
            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                // 设置listView横线
                setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());

                helper.setText(R.id.labelName, item.getItemCompanyName());// 显示类型标签名称
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 从已选类型标签列表中去掉
                        String id = item.getId();
                        label_tempId.remove(id);
                        mTypeTagAdapter.remove(item);

                        setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());
                        ListViewHeight.setBasedOnChildren(mTypeTagListView);

                        refreshAttachmentLayoutVis();
                    }
                });
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }
                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeTagAdapter.addAll(mTypeTagList);
        mTypeTagListView.setAdapter(mTypeTagAdapter);


        //审批意见
        mItemEntities = new ArrayList<>();

        // Vertical scrolling is off so the opinion list lays out all its items inside the page's
        // own scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Starts without data; setUI passes the batches later.
        mApprovalOpinionAdapter = new ApprovalOpinionAdapter(null);
        mApprovalOpinionRv.setItemAnimator(new DefaultItemAnimator());
        mApprovalOpinionRv.setLayoutManager(layoutManager);
        mApprovalOpinionAdapter.setContext(this);
        mApprovalOpinionAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mApprovalOpinionRv.setAdapter(mApprovalOpinionAdapter);
        mApprovalOpinionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each entry is a batch, so the click opens the full approver list of that batch
                // number in a dialog.
                ApprovalRelateBatch batchOpinion = (ApprovalRelateBatch) mItemEntities.get(position);
                allApprovalPerson(batchOpinion.getBatchNumber(), (ViewGroup) view.getRootView());
            }
        });

        // File list clicks arrive in this class's FilesListView callbacks.
        mFilesRv.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mFilesRv.setOnItemClickListener(this);



    }
    /**
     * 检查栏目内容后的回调
     */
    public interface OnCheckColumnContentListener {
        public void onCheckColumnContentListener(boolean empty);
    }


    /**
     * Offers a placeholder and one "是" (yes) entry; the chosen index is stored as "0" or "1" and
     * sent as supplementInvoiceFlag.
     */
    private void toShowSupplementAttPop() {
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("---请选择---");
        arrayList.add("是");
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                supplement_is_finish_content.setText(arrayList.get(options1));
                supplementInvoiceFlag = String.valueOf(options1);
            }
        }).build();
        pvOptions.setPicker(arrayList);
        pvOptions.show();
    }

    /**
     * Uploads only the supplement files. The callback runs on success and on failure alike, so the
     * caller's submit goes ahead either way; with no supplement files it runs at once.
     */
    private void updateSupplementFiles(final ApprovalBasicInfoFragment.UploadedSupplementFiles uploadedSupplementFiles) {
        if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
            OssUtil ossUtil = new OssUtil(getActivity());
            ossUtil.ossUpload(mSupplementAttachmentList, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                @Override
                public void onComplete() {
                    cancelProgressDialog();
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    uploadedSupplementFiles.onLoadedSupplementFilesFinish();
                }

                @Override
                public void onFailure(List<AttachmentBean> result, String message) {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    cancelProgressDialog();
                    uploadedSupplementFiles.onLoadedSupplementFilesFinish();
                }

                @Override
                public void onProgress(int finishIndex, int totalSize) {

                    // Shows progress as the finished count over the total.
                    showProgressDialog("数据上传中，第" + finishIndex + "张/总" + totalSize + "张");
                }

            });
        }else {
            uploadedSupplementFiles.onLoadedSupplementFilesFinish();
        }

    }

    /**
     * Submit entry for the host screen. It skips the empty-column check but keeps the nine-second
     * guard, here with a strict comparison; the flag it stores makes a successful submit send the
     * retrial broadcast.
     */
    public void btnSureOnClick(boolean isUpdateBaseinfoBeforRetrial) {
        this.isUpdateBaseinfoBeforRetrial=isUpdateBaseinfoBeforRetrial;
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (timeInMillis - lastClickTime > 9000) {
            lastClickTime = timeInMillis;
            updateFiles();
        }

    }

    /**
     * Editable records upload the main list with supplement and child-group files appended, and
     * message 1 then copies the results back and submits. Read-only records upload only supplement
     * files and message 3 then submits; with none, it submits at once.
     */
    private void updateFiles() {
        if(mBaseInfoEditable){
            if(attachmentBeen!=null){
                // Remembers where the appended files start: 3 files before appending means indices
                // 3 and up are the new ones.
                mAttachmentBeanSizeSave=attachmentBeen.size();
            }
            if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
                attachmentBeen.addAll(mSupplementAttachmentList);
            }
            if (mApprovalColumnAdapter != null) {
                List<RelatedColumnListBean> allData = mApprovalColumnAdapter.getData();
                for (int i = 0; i < allData.size(); i++) {
                    // Only child attachment rows carry child attachment lists; all of their files
                    // join the upload.
                    if ("child".equals(allData.get(i).getColumnType()) && "1010".equals(allData.get(i).getLabelType())) {//附件类型
                        List<AttachmentBean> childAttachmentList = allData.get(i).getChildAttachmentList();
                        if (childAttachmentList != null && childAttachmentList.size() > 0) {
                            attachmentBeen.addAll(childAttachmentList);
                        }
                    }
                }
            }
            // This dialog closes on the first progress report or at the end, whichever comes
            // first.
            progressDialogOss = ProgressDialog.show(getActivity(), "", "数据提交中，请稍候", true);
            //循环上传文件
            OssUtil ossUtil = new OssUtil(getActivity());
            ossUtil.ossUpload(attachmentBeen, new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                @Override
                public void onComplete() {
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    cancelProgressDialog();

                    // Posting to the handler returns to the main thread before the mapping and the
                    // submit.
                    mHandler.sendEmptyMessage(1);

                }

                @Override
                public void onFailure(List<AttachmentBean> result, String message) {
                    cancelProgressDialog();
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        progressDialogOss.dismiss();
                    }
                    // Drops everything appended for the upload so a retry starts from the same
                    // list.
                    while (attachmentBeen.size() > mAttachmentBeanSizeSave) {
                        attachmentBeen.remove(attachmentBeen.size() - 1);
                    }
                    setToastText(TextUtils.isEmpty(message) ? "数据上传失败" : message);
                }

                @Override
                public void onProgress(int finishIndex, int totalSize) {
                    //接收ossUtil传回来的当前上传位置和总上传数
                    if (progressDialogOss != null && progressDialogOss.isShowing()) {
                        // Each progress report closes the first dialog and shows the counting one
                        // instead.
                        progressDialogOss.dismiss();
                    }
                    showProgressDialog("数据上传中，第" + finishIndex + "张/总" + totalSize + "张");

                }

            });
        }else {
            if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
                updateSupplementFiles(new UploadedSupplementFiles() {
                    @Override
                    public void onLoadedSupplementFilesFinish() {
                        mHandler.sendEmptyMessage(3);

                    }
                });
            }else {
                submitData();
            }
        }
    }


    /**
     * Shows every approver of one batch in a centred dialog half the screen high; the list fills
     * when the response arrives.
     */
    private void allApprovalPerson(String batchNumber, ViewGroup group) {
        mApprovalAllRelated = new ArrayList<>();
        //查看全部 全部审批流程
        View approvalView = LayoutInflater.from(mContext).inflate(R.layout.dialog_approval_person_info, group, false);
        RecyclerView recyclerView = approvalView.findViewById(R.id.recycler_view);
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(approvalView);
        dialog.show();
        {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
                //获得window窗口的属性
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ImageUtils.getScreenWidthPixels(getActivity());
                lp.height = getResources().getDisplayMetrics().heightPixels / 2;
                window.setAttributes(lp);
            }
        }
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("infoId", TaskDetailsActivity.id);
        params.put("batchNumber", batchNumber);
        OkGo.<CommonResponse<ApprovalAllRelated>>post(Urls.GET_APPROVAL_ALL_RELATED_LIST).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<ApprovalAllRelated>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllRelated>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            ApprovalAllRelated approvalAllRelated = response.body().data;
                            mApprovalAllRelated = approvalAllRelated.getApprovalAllRelatedList();

                            // Only the first row of each node run shows a number; later rows of
                            // the run get 0, which hides it. Node ids a, a, b number 1, 0, 2; a
                            // first row without a node id gets 0 and the next new node still gets
                            // 2.
                            int approvalNodeNumber = 1;//审批对应的节点序号  0 不显示
                            for (int i = 0; i < mApprovalAllRelated.size(); i++) {//数据设置
                                if (i == 0 && TextUtils.isEmpty(mApprovalAllRelated.get(i).getWorkTemplateNodeId())) {
                                    mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                } else {
                                    if (i == 0) {
                                        mApprovalAllRelated.get(i).setApprovalNodeNumber(1);
                                    } else if (!mApprovalAllRelated.get(i).getWorkTemplateNodeId().equals(mApprovalAllRelated.get(i - 1).getWorkTemplateNodeId())) {
                                        mApprovalAllRelated.get(i).setApprovalNodeNumber(++approvalNodeNumber);
                                    } else {
                                        mApprovalAllRelated.get(i).setApprovalNodeNumber(0);
                                    }
                                }
                            }
                            ApprovalAllRelatedAdapter mapprovalAdapter = new ApprovalAllRelatedAdapter(mApprovalAllRelated);
                            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            recyclerView.setAdapter(mapprovalAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * Server rows, matched by id in mTempApprovalList, are only flagged "1" so they can be
     * restored; rows added in this session leave both the list and the adapter. More than 9 rows
     * show the expand arrow; otherwise the list collapses.
     */
    private void delPersonList(RelatedInfo approvalAllRelated) {
        boolean isDel = false;
        for (RelatedInfo info : mTempApprovalList) {
            if (info.getId().equals(approvalAllRelated.getId())) {//包含
                approvalAllRelated.setDelFlag("1");
                isDel = true;
                break;
            }
        }
        if (!isDel) {//绑定的不去管他 其他的
            mApprovalList.remove(approvalAllRelated);//新增的得去掉
            mApprovalAdapter.remove(approvalAllRelated);
        }

        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
            hideZxView();
        }
        //重新丈量定义listview大小，正确显示数据。
        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);
    }

    /**
     * Same rules as delPersonList for the copy-to list, with tempCcList as the server rows.
     */
    private void delCcList(RelatedInfo approvalAllRelated) {
        boolean isDel = false;
        for (RelatedInfo info : tempCcList) {
            if (info.getId().equals(approvalAllRelated.getId())) {//包含
                approvalAllRelated.setDelFlag("1");
                isDel = true;
                break;
            }
        }
        if (!isDel) {//绑定的不去管他 其他的
            ccList.remove(approvalAllRelated);//新增的得去掉
            adapterCc.remove(approvalAllRelated);
        }
        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
            hideCcView();
        }
        //重新丈量定义listview大小
        ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
    }


    /**
     * Loads the record's attachments and shows those without a column group id; column-group files
     * come from the record's attList instead and live in the child attachment rows. It uses the
     * groups setUI prepared, so it must run after setUI.
     */
    public void setInfoType() {
        //加载项目 信息附件
        OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this).params("id", mId)
                .params("infoType", "3").params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            for (AttachmentBean AttachmentBean : response.body().data) {//加入后缀
                                AttachmentBean.setFileSuffix(ToolUtils.getFileSuffix(AttachmentBean.getFilePath()));
                            }
                            // Replaces the list object, so references taken earlier still point at
                            // the old list.
                            attachmentBeen = (ArrayList<AttachmentBean>) response.body().data;

                            if (attachmentBeen != null && attachmentBeen.size() != 0) {//去掉所有属于栏目组的附件
                                // Walks backwards so removals don't shift entries not yet checked.
                                for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                    if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())) {
                                        attachmentBeen.remove(i);
                                    }
                                }
                            }

                            for (int i = 0; i < attachmentBeen.size(); i++) {

                                String fileAbsoluteName = FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath());
                                boolean cloudFlag = ImageUtils.isImage(fileAbsoluteName);
                                if (cloudFlag) {
                                    attachmentBeen.get(i).setCustomFileType(1);
                                } else {
                                    attachmentBeen.get(i).setCustomFileType(0);
                                }
                            }


                        }
                        // The header row is hidden only when there are no groups and the files are
                        // editable.
                        if (mFlieIdsList.size() <= 0 && mBaseInfoEditable) {
                            mFilesRv.setTopRlVis(false);
                        } else {
                            mFilesRv.setTopRlVis(true);
                        }
                        mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, mBaseInfoEditable);
                        refreshDownPartLineVis();
                        refreshAttachmentLayoutVis();

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Fetches the record and rebuilds everything from it. The order matters:
     * formatChildColumnAttachment fills the attachment maps that setUI's formatColumnList reads,
     * and setInfoType needs the groups that setUI prepares.
     */
    public void setData() {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID).tag(this).params("projectId", mProjectId).
                params("id", mId).params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            AllResourcesData allResourcesData = response.body().data;
                            response.body().data.getLimitFlag();
                            setUniAppAboutWorkView(response.body().data);
                            // A non-null pattern type shows the progress row; it must parse as an
                            // index into Constants.WORK_PROCESS_ARRAY.
                            String priority = response.body().data.getSourBasicInfo().getPatternType();
                            if (priority != null) {
                                rlWorkProgress.setVisibility(View.VISIBLE);
                                isRevenue = true;
                                revenueIndex = Integer.parseInt(priority);
                                tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[revenueIndex]);
                            }

                            formatChildColumnAttachment(response.body().data);
                            setUI(response.body().data);
                            setInfoType();

                            // The payment row appears only with final payment flag "1"; its title
                            // and answer are preset from the invoice and payment flags.
                            if("1".equals(allResourcesData.getFinalPaymentFlag())) {
                                rlPaid.setVisibility(View.VISIBLE);
                                if("1".equals(allResourcesData.getFinalInvoiceFlag())) {
                                    tvPaidTitle.setText("已开票");
                                }
                                if("1".equals(allResourcesData.getSourBasicInfo().getPaymentFlag())) {
                                    tvPaidContent.setText("是");
                                }
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }
    /**
     * 格式化子列,获取附件
     */
    private void formatChildColumnAttachment(AllResourcesData body) {
        // Marks image attachments, then sorts them into the two maps by billFlag; attachments with
        // any other flag go into neither map.
        List<AttachmentBean> attList = body.getAttList();
        if (attList == null) {
            return;
        }

        for (int i = 0; i < attList.size(); i++) {
            String extensionName = FileUtil.getExtensionName(attList.get(i).getFilePath());
            if (ImageUtils.isImage(extensionName)) {
                attList.get(i).setCustomFileType(1);
            } else {
                attList.get(i).setCustomFileType(0);
            }
        }

        // Fresh maps on every load, so groups from an earlier response don't linger.
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();


        if (attList != null) {
            for (int i = 0; i < attList.size(); i++) {
                AttachmentBean attachmentBean = attList.get(i);
                if("0".equals(attachmentBean.getBillFlag())){//非单据附件
                    // Groups by column group id: three files with ids g1, g1, g2 give g1 two
                    // entries and g2 one.
                    if (mAttListMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        ArrayList<AttachmentBean> atts = new ArrayList<>();
                        atts.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), atts);
                    } else {
                        List<AttachmentBean> attachmentBeans = mAttListMap.get(attachmentBean.getRelatedColumnGroupId());
                        attachmentBeans.add(attachmentBean);
                        mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans);
                    }
                }else if("1".equals(attachmentBean.getBillFlag())){//单据附件
                    if (mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                        ArrayList<AttachmentBean> atts = new ArrayList<>();
                        atts.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), atts);
                    } else {
                        List<AttachmentBean> attachmentBeans = mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId());
                        attachmentBeans.add(attachmentBean);
                        mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans);
                    }
                }
            }
        }
    }

    //取消关注
    public void upadteStatusNotrack(BaseAdapterHelper helper, String parId, String parType, String btnName) {
        // Turns following off for the given person; on success it pushes a chat message and swaps
        // this row to show the follow button.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS)
                .tag(this)
                .params("id", TaskDetailsActivity.id)
                .params("parId", parId)
                .params("parType", parType)
                .params("btnName", btnName)
                .params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    }else if ("SUCCESS".equals(response.body().status)) {
                        PushManager.getInstance().sendTextMessage(mContext, "取消关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track,true);
                        helper.setInVisible(R.id.no_track,false);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    //关注
    public void upadteStatusTrack(BaseAdapterHelper helper, String parId, String parType, String btnName) {

        // On success the row shows the unfollow button, unless the approval has finished
        // meanwhile, in which case both buttons hide.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_STATUS)
                .tag(this)
                .params("id", TaskDetailsActivity.id)
                .params("parId", parId)
                .params("parType", parType)
                .params("btnName", btnName)
                .params("operatorId", Preferences.getUserID()).execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    }else if ("SUCCESS".equals(response.body().status)) {
                        PushManager.getInstance().sendTextMessage(mContext, "确认关注", TaskDetailsActivity.tid, TaskDetailsActivity.infoType, TaskDetailsActivity.projectId, mProjectName, mTitle, null, true);
                        if("2".equals(TaskDetailsActivity.flag)){
                            helper.setText(R.id.tv_receive, "");
                            helper.setInVisible(R.id.track,false);
                            helper.setInVisible(R.id.no_track,false);
                        }else{
                            helper.setText(R.id.tv_receive, "关注");
                            helper.setInVisible(R.id.track,false);
                            helper.setInVisible(R.id.no_track,true);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * Rebuilds all lists and view states from one record response. It clears the working lists
     * first so repeated loads don't duplicate rows, and ends with deep-copied snapshots of
     * approvers and copy-to people.
     */
    private void setUI(AllResourcesData allResourcesData) {
        mApprovalList.clear();
        ccList.clear();
        mTempApprovalList.clear();
        tempCcList.clear();
        mTypeTagList.clear();
        mLocationTagList.clear();

        mAllResourcesData = allResourcesData;
        approvalRelateList.clear();
        mApprovalRelateBatch = new ArrayList<>();
        mItemEntities.clear();

        // The supplement list becomes the server's list object itself, then its entries are marked
        // by file type below.
        mSupplementAttachmentList = allResourcesData.getFinalAttList();


        // Any flag other than "1" shows the placeholder.
        supplementInvoiceFlag = allResourcesData.getSourBasicInfo().getSupplementInvoiceFlag();
        if (supplementInvoiceFlag != null)
            supplement_is_finish_content.setText(supplementInvoiceFlag.equals("1") ? "是" : "--请选择--");
        else supplement_is_finish_content.setText("--请选择--");

        for (int i = 0; i < mSupplementAttachmentList.size(); i++) {
            String theNewPath = mSupplementAttachmentList.get(i).getFilePath();
            String extensionName = FileUtil.getExtensionName(theNewPath);
            boolean isImage = ImageUtils.isImage(extensionName);
            if (isImage) {
                mSupplementAttachmentList.get(i).setCustomFileType(1);
            } else {
                mSupplementAttachmentList.get(i).setCustomFileType(0);
            }
        }

        mBaseInfoEditable = "1".equals(allResourcesData.getSourBasicInfo().getOverrule())
                && !"2".equals(allResourcesData.getSourBasicInfo().getStatusFlag())
                && ("1".equals(allResourcesData.getSourBasicInfo().getRetrialOverruleType()) || "3".equals(allResourcesData.getSourBasicInfo().getRetrialOverruleType()))
                && Preferences.getUserID().equals(allResourcesData.getOperatorId());


        mStatisticsGroupId = allResourcesData.getStatisticsGroupId();
        AllResourcesData.RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap = allResourcesData.getRelatedTemplateStatisticsMap();
        mStatisticsNames = "";
        // The statistics block shows only when the record names at least one source title; the
        // titles are joined with trailing spaces.
        if (relatedTemplateStatisticsMap != null
                && relatedTemplateStatisticsMap.getTitleList() != null && relatedTemplateStatisticsMap.getTitleList().size() > 0) {
            mStatisticsBasicInformationList = allResourcesData.getBasicInformationList();

            // An empty mode groups the inherited files by their related info id.
            formatStatisticsAtt("");

            for (int i = 0; i < relatedTemplateStatisticsMap.getTitleList().size(); i++) {
                mStatisticsNames += relatedTemplateStatisticsMap.getTitleList().get(i) + " ";
            }

            mStatisticsParentWorkTemplateId = relatedTemplateStatisticsMap.getStatisticsParentWorkTemplateId();
            mStatisticsRelatedInfoIds = relatedTemplateStatisticsMap.getStatisticsRelatedInfoIds();
            mStatisticsBaseInfoFlag = relatedTemplateStatisticsMap.getStatisticsRelatedBasicFlag();
            mStatisticsTypes = relatedTemplateStatisticsMap.getStatisticsTypes();
            mStatisticsWorkTemplateIds = relatedTemplateStatisticsMap.getStatisticsWorkTemplateIds();

            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
        } else {
            statisticsRl.setVisibility(View.GONE);
        }


        isCancel0 = 0;
        isCancel1 = 0;




        // When currType isn't "1" and the user appears in the current batch, the host's static
        // currType is promoted to "2", both edit counts rise and the host redraws; the loop stops
        // at the first match.
        if (allResourcesData.getRelatedInformationByBatch() != null && !"1".equals(TaskDetailsActivity.currType)) {
            for (int i = 0; i < allResourcesData.getRelatedInformationByBatch().size(); i++) {
                String parId = allResourcesData.getRelatedInformationByBatch().get(i).getParId();
                if (Preferences.getUserID().equals(parId)) {
                    TaskDetailsActivity.currType = "2";
                    isCancel0 += 1;
                    isDelete1 = false;
                    isCancel1 += 1;
                    if (getActivity() != null)
                        ((TaskDetailsActivity) getActivity()).refreshUIByType();
                    break;
                }
            }
        }

        if (getContext() != null)
            ((TaskDetailsActivity) getContext()).setCancelTime(allResourcesData.getCancelTime());

        approvalRelateList = allResourcesData.getApprovalRelateList();
        // Consecutive entries with the same batch number form one batch: numbers 3, 3, 2 give
        // batch 3 with two entries and batch 2 with one. set() keeps rewriting the current batch
        // at index, and add() runs when a new batch starts.
        if (!approvalRelateList.isEmpty()) {//为空 说明不是审批类流程隐藏布局
            ApprovalRelateBatch approvalRelateBatch = new ApprovalRelateBatch();
            List<ApprovalRelateList> myApprovalRelateList = new ArrayList<>();
            String myType = "-1";
            int index = -1;
            for (int i = 0; i < approvalRelateList.size(); i++) {
                if (myType.equals(approvalRelateList.get(i).getBatchNumber())) {//同一批次，追加数据
                    myApprovalRelateList.add(approvalRelateList.get(i));
                    approvalRelateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    approvalRelateBatch.setApprovalRelateList(myApprovalRelateList);
                } else {//添加数据
                    approvalRelateBatch = new ApprovalRelateBatch();
                    myApprovalRelateList = new ArrayList<>();
                    myApprovalRelateList.add(approvalRelateList.get(i));
                    myType = approvalRelateList.get(i).getBatchNumber();//记录一批数据
                    approvalRelateBatch.setBatchNumber(approvalRelateList.get(i).getBatchNumber());
                    approvalRelateBatch.setApprovalRelateList(myApprovalRelateList);
                    index++;
                }
                if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() >= index + 1) {
                    mApprovalRelateBatch.set(index, approvalRelateBatch);
                } else {
                    mApprovalRelateBatch.add(approvalRelateBatch);
                }
                // When the last entry's batch number is "2", an empty batch "1" is appended after
                // it.
                if (i == approvalRelateList.size() - 1 && "2".equals(approvalRelateList.get(approvalRelateList.size() - 1).getBatchNumber())) {
                    ApprovalRelateBatch approvalRelateBatch1 = new ApprovalRelateBatch();
                    approvalRelateBatch1.setBatchNumber("1");
                    mApprovalRelateBatch.add(approvalRelateBatch1);
                }
            }
        }

        mItemEntities.addAll(mApprovalRelateBatch);

        mApprovalOpinionAdapter.setRetrialAndCommentsTem(allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0,
                allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0);
        //判断查看补充信息的布局
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0 && !TextUtils.isEmpty(allResourcesData.getWorkTemplateId())) {
            // The view-all icons need batches and a work template; the icon row shows when either
            // template list exists.
            boolean isHaveRetrial = false;
            if (allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getRetrialWorkTemplateList().size() > 0) {
                mShowAllRetrialTemIv.setVisibility(View.VISIBLE);
                isHaveRetrial = true;
            } else {
                mShowAllRetrialTemIv.setVisibility(View.GONE);
            }
            boolean isHaveApproval = false;
            if (allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList() != null && allResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList().size() > 0) {
                mShowAllApprovalTemIv.setVisibility(View.VISIBLE);
                isHaveApproval = true;
            } else {
                mShowAllApprovalTemIv.setVisibility(View.GONE);
            }
            mApprovalAllOpinionLl.setVisibility(isHaveRetrial || isHaveApproval ? View.VISIBLE : View.GONE);
        } else {
            mApprovalAllOpinionLl.setVisibility(View.GONE);
        }
        mApprovalOpinionAdapter.setDatas(mItemEntities);
        mApprovalOpinionAdapter.setNewData(mItemEntities);
        if (mApprovalRelateBatch.size() > 0) {
            mApprovalOpinionRvLine.setVisibility(View.VISIBLE);
        }


        mApprovalOpinionAdapter.setBatchNumber(allResourcesData.getBatchNumber());
        // Opens the first batch.
        if (mApprovalRelateBatch != null && mApprovalRelateBatch.size() > 0) {
            mApprovalOpinionAdapter.expand(0);
        }

        //所在位置
        for (SelectTagInfo info : allResourcesData.getPositionTags()) {
            // Each tag becomes a row and a map entry; root tags, whose id equals their parent id,
            // get isHaveSon "false". Both kinds pass submitData's filter, which only skips entries
            // with another isHaveSon value.
            XGR xgr = new XGR();
            xgr.setId(info.getId());
            xgr.setPcId(info.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(info.getName());
            mLocationTagList.add(xgr);
            if (!info.getId().equals(info.getPid())) {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                tempId.put(info.getId(), param);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                param.put("isHaveSon", "false");
                tempId.put(info.getId(), param);
            }

        }


        //所在领域
        for (SelectTagInfo info : allResourcesData.getLabelTags()) {
            XGR xgr = new XGR();
            xgr.setId(info.getId());
            xgr.setPcId(info.getPid());
            xgr.setFlag("0");
            xgr.setItemCompanyName(info.getName());
            mTypeTagList.add(xgr);
            if (!info.getId().equals(info.getPid())) {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                label_tempId.put(info.getId(), param);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("name", info.getName());
                param.put("isHaveSon", "false");
                label_tempId.put(info.getId(), param);
            }

        }

        /**
         * 判断登录者下的流程状态
         */
        for (RelatedInfo info1 : allResourcesData.getRelatedInfo()) {
            // Counts how the current user may edit: type "2" raises both counts, an active
            // approver raises both, and copy-to rows only set flags.
            if (Preferences.getUserID().equals(info1.getParId())) {
                if ("2".equals(info1.getParType())) {
                    isCancel0 += 1;
                    isCancel1 += 1;
                    continue;
                }
                if ("0".equals(info1.getParType())) {//审批人
                    isPerson1 = true;
                    if (info1.getDelFlag().equals("0")) {
                        isCancel0 += 1;
                        isDelete1 = false;
                        isCancel1 += 1;
                    } else {
                        isDelete1 = true;
                    }
                }
                if ("1".equals(info1.getParType())) {//抄送人
                    isPerson2 = true;
                    if (info1.getDelFlag().equals("0"))
                        isDelete2 = false;
                    else {
                        isDelete2 = true;
                    }
                }
            }
        }


        //审批人
        for (RelatedInfo info : allResourcesData.getRelatedInfo()) {
            // Server approvers are marked as loaded, get addFlag matching delFlag, and go into
            // both the working and the baseline list as the same objects.
            if ("0".equals(info.getParType())) {
                info.setIsDB(true);
                if ("1".equals(info.getDelFlag())) {
                    info.setAddFlag("1");
                } else {
                    info.setAddFlag("0");
                }
                mApprovalList.add(info);
                mTempApprovalList.add(info);
            }
        }


        for (RelatedInfo info : allResourcesData.getRelatedInfo()) {
            if (info.getParType().equals("1")) {
                //抄送人
                info.setIsDB(true);
                ccList.add(info);
                tempCcList.add(info);
            }
        }

        //判断是否是审批流程
        if (!TextUtils.isEmpty(allResourcesData.getWorkTemplateId())) {
            // A work template id turns on the column form: formatColumnList must build
            // mRelatedColumnList before setApprovalColumn creates the adapter on it.
            isApprovalTemplate = true;
            setApprovalPersonViewStatus(isApprovalTemplate);
            formatColumnList(allResourcesData);
            mWorkTemplateTitle = allResourcesData.getWorkTemplateTitle();
            mApprovalTypeName = allResourcesData.getAttachmentDirTitle();
            mWorkTemplateId = allResourcesData.getWorkTemplateId();
            setApprovalColumn();
        }


        //正常情况下
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
            // currType "1" or "2" enables the pickers; the two checks below can disable them
            // again.
            mSelectApprovalIv.setVisibility(View.VISIBLE);
            mSelectApprovalTv.setVisibility(View.VISIBLE);
            mSelectApprovalLayout.setEnabled(true);
            setApprovalPersonViewStatus(isApprovalTemplate);
        } else {
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);

        }
        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
            mSelectCcIv.setVisibility(View.VISIBLE);
            mSelctCcTv.setVisibility(View.VISIBLE);
            mSelectCcLayout.setEnabled(true);
            if ("1".equals(TaskDetailsActivity.currType)) {
                mTypeTagLayout.setEnabled(true);
                mLocationTagLayout.setEnabled(true);
                tv_ct_wzbq_c.setVisibility(View.VISIBLE);
            } else {
                mTypeTagLayout.setEnabled(false);
                mLocationTagLayout.setEnabled(false);
                tv_ct_wzbq_c.setVisibility(View.INVISIBLE);

            }


        } else {
            mSelectCcIv.setVisibility(View.INVISIBLE);

            mSelctCcTv.setVisibility(View.INVISIBLE);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mSelectCcLayout.setEnabled(false);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);


        }

        tv_ct_nr_c.setVisibility(View.INVISIBLE);


        // A finished approval or a zero count hides the picker and disables tag editing, whatever
        // currType allowed above.
        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {//不能取消审批人时隐藏
            mSelectApprovalIv.setVisibility(View.INVISIBLE);
            mSelectApprovalTv.setVisibility(View.INVISIBLE);
            mSelectApprovalLayout.setEnabled(false);

            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);
            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);

        }
        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {//不能取消
            mSelectCcIv.setVisibility(View.INVISIBLE);
            mSelctCcTv.setVisibility(View.INVISIBLE);

            mSelectCcLayout.setEnabled(false);
            tv_ct_wzbq_c.setVisibility(View.INVISIBLE);

            mLocationTagLayout.setEnabled(false);
            mTypeTagLayout.setEnabled(false);
        }

        mContentTv.setText(allResourcesData.getContent());
        mApprovalAdapter.replaceAll(mApprovalList);
        adapterCc.replaceAll(ccList);
        mLocationTagAdapter.replaceAll(mLocationTagList);
        mTypeTagAdapter.replaceAll(mTypeTagList);
        // More than 9 rows show the expand arrow; the list always starts collapsed.
        if (mApprovalList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else sh_zx_lv.setVisibility(View.GONE);

        hideZxView();

        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);

        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else sh_cc_lv.setVisibility(View.GONE);
        hideCcView();

        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
        ListViewHeight.setBasedOnChildren(mLocationTagListView);
        ListViewHeight.setBasedOnChildren(mTypeTagListView);

        mCcListSave = new ArrayList<>();
        mApprovalListSave = new ArrayList<>();


        // Snapshots use deepClone, so later edits of the working rows leave them unchanged; a row
        // that fails to clone is left out of the snapshot.
        for (RelatedInfo item : ccList) {
            try {
                mCcListSave.add((RelatedInfo) item.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        for (RelatedInfo item : mApprovalList) {
            try {
                mApprovalListSave.add((RelatedInfo) item.deepClone());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Preceding-template files show only when the record names preceding templates and has
        // files for them; each file gets its suffix and image flag first.
        if (allResourcesData.getPreWorkTempIdList() != null && allResourcesData.getPreWorkTempIdList().size() > 0
                && allResourcesData.getPreAttMap().entrySet().size() > 0) {
            for (Map.Entry<String, List<AttachmentBean>> entrys : allResourcesData.getPreAttMap().entrySet()) {

                String key = entrys.getKey();
                List<AttachmentBean> values = entrys.getValue();

                for (AttachmentBean attachmentBean : values) {
                    attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                }
                for (int i = 0; i < values.size(); i++) {
                    String theNewPath = values.get(i).getFilePath();
                    String extensionName = FileUtil.getExtensionName(theNewPath);
                    boolean isImage = ImageUtils.isImage(extensionName);
                    if (isImage) {
                        values.get(i).setCustomFileType(1);
                    } else {
                        values.get(i).setCustomFileType(0);
                    }
                }

                allResourcesData.getPreAttMap().put(key, values);
            }




            mPreFilesListAdapter = new PreFilesListAdapter(mBaseContext);
            mPreFilesRv.setVisibility(View.VISIBLE);
            mPreFilesRv.setLayoutManager(new LinearLayoutManager(mBaseContext));
            mPreFilesRv.setAdapter(mPreFilesListAdapter);

            mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);

            mPreFilesListAdapter.setData(allResourcesData.getPreWorkTempIdList(), allResourcesData.getPreInfoNameMap(),
                    allResourcesData.getPreAttMap());
        } else {
            mPreFilesRv.setVisibility(View.GONE);
        }

        /**
         * 流程附件
         */
        List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupList = allResourcesData.getSourBasicInfo().getEnclosureGroupList();
        // Groups and files start empty; setInfoType fills attachmentBeen after this returns.
        mFlieIdsList = new ArrayList<>();
        mFileNamesMap = new HashMap<>();
        attachmentBeen.clear();
        if (enclosureGroupList != null) {
            for (int i = 0; i < enclosureGroupList.size(); i++) {
                //分组id
                mFlieIdsList.add(enclosureGroupList.get(i).getIdX());
                mFileNamesMap.put(enclosureGroupList.get(i).getIdX(), enclosureGroupList.get(i).getEnclosureGroupName());
            }
        }
        // Editable records build the list even without groups, read-only ones only when groups
        // exist; the progress row follows the same editable state.
        if (this.mBaseInfoEditable) {
            mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, true);

            if (isRevenue)
                rlWorkProgress.setEnabled(true);
        } else {


            if (enclosureGroupList != null) {
                mFilesRv.buildGroupAndData(mFlieIdsList, mFileNamesMap, attachmentBeen, false);

                if (isRevenue)
                    rlWorkProgress.setEnabled(false);
            }
        }


        // The supplement section shows when supplement editing is allowed or the record already
        // has final pictures or files; the invoice row follows it.
        supplementAttachmentRl.setVisibility(
                allResourcesData.getFinalAttEditFlag() != null && "1".equals(allResourcesData.getFinalAttEditFlag())
                        || allResourcesData.getFinalPicArr() != null && allResourcesData.getFinalPicArr().size() > 0
                        || allResourcesData.getFinalFileArr() != null && allResourcesData.getFinalFileArr().size() > 0 ? View.VISIBLE : View.GONE);
        if (supplementAttachmentRl.getVisibility() == View.VISIBLE) {
            supplement_is_finish.setVisibility(View.VISIBLE);
            supplement_is_finish_down_line.setVisibility(View.VISIBLE);
        } else {
            supplement_is_finish.setVisibility(View.GONE);
            supplement_is_finish_down_line.setVisibility(View.GONE);
        }

        // The divider shows only for merged data whose operator is the current user.
        supplementLineView.setVisibility("1".equals(allResourcesData.getMergeDataFlag())
                && Preferences.getUserID().equals(allResourcesData.getSourBasicInfo().getOperatorId()) ? View.VISIBLE : View.GONE);


        addSupplementAttachmentIv.setVisibility("1".equals(allResourcesData.getFinalAttEditFlag()) ?
                View.VISIBLE : View.GONE);

        ((TaskDetailsActivity) getActivity()).refreshTopRightCombineSameTermsUI(!TextUtils.isEmpty(mStatisticsGroupId) && mBaseInfoEditable);


        supplementFileListView.setTopRlVis(false);
        // Supplement files have no groups, so they are built under an empty group list.
        supplementFileListView.buildGroupAndData(new ArrayList<String>(), new HashMap<String, String>(), mSupplementAttachmentList, true);
        supplementFileListView.setVisibility(mSupplementAttachmentList == null || mSupplementAttachmentList.size() <= 0 ? View.GONE : View.VISIBLE);
        supplementFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int i, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String s) {
                // Deleting resets the group id of every remaining supplement file to "0".
                mSupplementAttachmentList.remove(attachmentBean);
                for (int j = 0; j < mSupplementAttachmentList.size(); j++) {
                    mSupplementAttachmentList.get(j).setWorkTemplateEnclosureGroupId("0");
                }
                supplementFileListView.setData(mSupplementAttachmentList);
                supplementFileListView.setVisibility(mSupplementAttachmentList == null || mSupplementAttachmentList.size() <= 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView ftgv, View view, int i, AttachmentBean attm, List<AttachmentBean> list, String groupId) {
                ArrayList<AttachmentBean> arrayList = new ArrayList<AttachmentBean>(list);

                Intent intent = new Intent();

                intent.setClass(getActivity(), ImageViewGlideActivity.class);

                // The preview reads the list from a sticky EventBus event, posted just before it
                // starts.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(arrayList));
                intent.putExtra("position", i);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);

            }

            @Override
            public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int i, List<AttachmentBean> list, String s) {

            }

            @Override
            public void deleteGroupOnclickListener(String s) {

            }
        });

        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();

    }


    /**
     * The divider below the attachment area shows while preceding files, main attachments or the
     * statistics block are visible.
     */
    private void refreshDownPartLineVis(){
            if (mPreFilesRv.getVisibility() == View.VISIBLE ||
                    (attachmentBeen != null && attachmentBeen.size() > 0)
                    || statisticsRl.getVisibility() == View.VISIBLE)
                downPartLine.setVisibility(View.VISIBLE);
            else
                downPartLine.setVisibility(View.GONE);

    }
    /**
     * 转换成确认列表
     */
    private void formatColumnList(AllResourcesData allResourcesData) {
        // 转换标签列表(前序审批列表 + 标签列表)
        mRelatedColumnList = new ArrayList<>();
        // 1 前序标签
        if (allResourcesData.getPreWorkTemplateList() != null && allResourcesData.getPreWorkTemplateList().size() > 0) {
            // formatColumnList builds mRelatedColumnList in display order: preceding-template
            // rows, sample rows, the record's own rows, then child templates with their groups. It
            // also seeds selectedListMap for person columns and fills mChildModelSaveMap.
            List<PreWorkTemplateListBean> preWorkTemplateList = allResourcesData.getPreWorkTemplateList();
            for (int i = 0; i < preWorkTemplateList.size(); i++) {
                ArrayList<RelatedColumnListBean> tempRelatedColumnList = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(i);
                // 添加子审批标签列表
                if (preWorkTemplateListBean.getNormalColumnList() != null && preWorkTemplateListBean.getNormalColumnList().size() > 0) {
                    // A preceding template uses its normal columns, or its custom columns when it
                    // has none; positions restart at 0 for each template and its last row is
                    // flagged.
                    int position = 0;
                    for (int y = 0; y < preWorkTemplateListBean.getNormalColumnList().size(); y++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getNormalColumnList().get(y);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (y == preWorkTemplateListBean.getNormalColumnList().size() - 1)
                            relatedColumnListBean.setPreBottomColumn(true);
                        tempRelatedColumnList.add(relatedColumnListBean);
                        position++;
                    }
                } else if (preWorkTemplateListBean.getRelatedCustomColumnVoList() != null && preWorkTemplateListBean.getRelatedCustomColumnVoList().size() > 0) {
                    int position = 0;
                    // 添加子审批标签列表
                    List<RelatedColumnListBean> relatedCustomColumnList = preWorkTemplateListBean.getRelatedCustomColumnVoList();
                    for (int y = 0; y < relatedCustomColumnList.size(); y++) {
                        RelatedColumnListBean relatedColumnListBean = relatedCustomColumnList.get(y);
                        relatedColumnListBean.setPosition(position);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (y == relatedCustomColumnList.size() - 1)
                            relatedColumnListBean.setPreBottomColumn(true);
                        tempRelatedColumnList.add(relatedColumnListBean);
                        position++;
                    }
                }
                // Set for every preceding template, even one without columns.
                hasPreTem = true;
                mRelatedColumnList.addAll(tempRelatedColumnList);
            }
        }else {
            hasPreTem = false;
        }
        boolean isHasSampleList = false;
        boolean hasOwnColumnList = false;
        // 2 普通标签列表
        if (allResourcesData.getSampleColumnList() != null && allResourcesData.getSampleColumnList().size() > 0) {
            isHasSampleList = true;
            mRelatedColumnList.addAll(allResourcesData.getSampleColumnList());
        }

        // When sample rows exist the record's own rows get position -1; otherwise they are
        // numbered from 0. The last row is flagged as the bottom column.
        if (allResourcesData.getNormalColumnList() != null && allResourcesData.getNormalColumnList().size() > 0) {
            if (allResourcesData.getNormalColumnList() != null && allResourcesData.getNormalColumnList().size() > 0) {
                allResourcesData.getNormalColumnList().get(allResourcesData.getNormalColumnList().size() - 1).setBottomColumn(true);
                // 3 附加标签列表
                for (int i = 0; i < allResourcesData.getNormalColumnList().size(); i++) {
                    RelatedColumnListBean relatedColumnListBean = allResourcesData.getNormalColumnList().get(i);
                    if (isHasSampleList) relatedColumnListBean.setPosition(-1);
                    else {
                        relatedColumnListBean.setPosition(i);
                    }
                    mRelatedColumnList.add(relatedColumnListBean);
                }
            }
            hasOwnColumnList = true;
        } else if (allResourcesData.getRelatedCustomColumnVoList() != null) {
            // 附加标签列表
            for (int i = 0; i < allResourcesData.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = allResourcesData.getRelatedCustomColumnVoList().get(i);
                if (isHasSampleList) relatedColumnListBean.setPosition(-1);
                else {
                    relatedColumnListBean.setPosition(i);
                }
                if (i == allResourcesData.getRelatedCustomColumnVoList().size() - 1)
                    relatedColumnListBean.setBottomColumn(true);
                mRelatedColumnList.add(relatedColumnListBean);
            }
            hasOwnColumnList = true;
        }
        // Columns whose label contains "人" hold names separated by the full-width comma "，". Each
        // name is matched to a relation by userName, or by a parName with "_" that ends with the
        // name, whose userName is then set from the part after "_". Content "X，Y" with both
        // matched gives a list of two, stored under the column's index.
        for (RelatedColumnListBean columnListBean : mRelatedColumnList) {
            if (columnListBean.getLabelName() != null && columnListBean.getLabelName().contains("人")) {
                List<RelatedInfo> relatedInfoList = new ArrayList<>();
                if (columnListBean.getContent() == null) continue;
                String[] names = columnListBean.getContent().split("，");
                for (String name : names) {
                    for (RelatedInfo relatedInfo : allResourcesData.getRelatedInfo()) {

                        if (relatedInfo.getUserName() != null && relatedInfo.getUserName().equals(name)) {
                            relatedInfoList.add(relatedInfo);
                            break;
                        } else if (relatedInfo.getParName() != null
                                && (relatedInfo.getParName().contains("_")) && relatedInfo.getParName().endsWith(name)) {
                            relatedInfoList.add(relatedInfo);
                            relatedInfo.setUserName(relatedInfo.getParName().split("_")[1]);
                            break;
                        }
                    }
                }
                selectedListMap.put(mRelatedColumnList.indexOf(columnListBean), relatedInfoList);
            }
        }
        // 填充前序项目名称
          for (int i = 0; i < mRelatedColumnList.size(); i++) {
              // Preceding rows get the title of the record chosen for their template, looked up by
              // template id.
              RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
              if ("pre".equals(relatedColumnListBean.getColumnType())
                      && allResourcesData.getPreInfoNameMap() != null
                      && allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()) != null) {
                  relatedColumnListBean.setPreTaskTitle(allResourcesData.getPreInfoNameMap().get(relatedColumnListBean.getTemId()));
              }
          }

        mChildModelSaveMap = new HashMap<>();
        // 4 替换审批的保存数据
        if (allResourcesData.getSourBasicInfo().getRelatedColumnGroupList() != null && allResourcesData.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            // 4.1.1 取得子模板模块
            List<ApprovalTemplateList> childWorkTemplateList = allResourcesData.getSourBasicInfo().getChildWorkTemplateList();
            // Child templates are read only when the record has column groups. Each template adds
            // a title row, then per group its columns tagged "child" with the group index as
            // childGroupId, followed by an attachment row.
            int childTitlePosition = 0;
            for (int childFlag = 0; childFlag < childWorkTemplateList.size(); childFlag++) {
                // 4.1.2 第一级
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(childFlag);
                // 4.1.3 第二级
                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();

                // 4.2 子审批标题
                RelatedColumnListBean title = new RelatedColumnListBean();
                title.setTitle(approvalTemplateList.getTitle());
                title.setColumnType("childTitle");
                title.setChildWorkTemId(approvalTemplateList.getId());
                title.setChildTitlePosition(childFlag);
                // childSize counts only groups that have columns.
                int childSize = 0;
                // 4.3 第二级第一批标签
                for (int i = 0; i < relatedColumnGroupList.size(); i++) {
                    ApprovalTemplateList rcgl = relatedColumnGroupList.get(i);
                    List<RelatedColumnListBean> columnGroupList = new ArrayList<>();
                    // 4.4 第三级标签替换位置
                    if (rcgl.getRelatedColumnList() != null && rcgl.getRelatedColumnList().size() > 0) {
                        columnGroupList = rcgl.getRelatedColumnList();
                    } else if (rcgl.getCustomColumnList() != null && rcgl.getCustomColumnList().size() > 0) {
                        columnGroupList = rcgl.getCustomColumnList();
                    }

                    if (columnGroupList.size() > 0) {
                        // In change mode every child column carries the record's first-batch end.
                        if (isChangeMode) {
                            for (RelatedColumnListBean columnListBean : columnGroupList) {
                                columnListBean.setFirstBatchEnd(
                                        allResourcesData.getSourBasicInfo().getFirstBatchEnd());
                            }
                        }
                        childSize++;
                    }
                }
                title.setChildSize(childSize);

                // Titles are numbered only when preceding templates are the only rows above them;
                // otherwise they get -1.
                if (!isHasSampleList && !hasOwnColumnList && hasPreTem) {
                    title.setPosition(childTitlePosition);
                    childTitlePosition++;
                } else {
                    title.setPosition(-1);
                }
                mRelatedColumnList.add(title);
                for (int i = 0; i < relatedColumnGroupList.size(); i++) {
                    ArrayList<RelatedColumnListBean> tempRelatedColumnList = new ArrayList<>();
                    ApprovalTemplateList rcgl = relatedColumnGroupList.get(i);
                    List<RelatedColumnListBean> columnGroupList = new ArrayList<>();
                    // 4.4 第三级标签替换位置
                    if (rcgl.getRelatedColumnList() != null && rcgl.getRelatedColumnList().size() > 0) {
                        columnGroupList = rcgl.getRelatedColumnList();
                    } else if (rcgl.getCustomColumnList() != null && rcgl.getCustomColumnList().size() > 0) {
                        columnGroupList = rcgl.getCustomColumnList();
                    }

                    if (columnGroupList != null && columnGroupList.size() > 0) {

                        for (int j = 0; j < columnGroupList.size(); j++) {
                            RelatedColumnListBean relatedColumnListBean = columnGroupList.get(j);
                            relatedColumnListBean.setPosition(j);
                            relatedColumnListBean.setTemName(rcgl.getTitle());
                            relatedColumnListBean.setColumnType("child");
                            // The group index as a string becomes the group id, so the first group
                            // is "0".
                            relatedColumnListBean.setChildGroupId(i + "");
                            relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());
                            mRelatedColumnList.add(relatedColumnListBean);
                        }

                        // Attachment row of the group: position 999, label type "1010", holding
                        // the group's files from both maps looked up by the group's id.
                        RelatedColumnListBean addChildColumn = new RelatedColumnListBean();
                        addChildColumn.setColumnType("child");
                        addChildColumn.setPosition(999);
                        addChildColumn.setTemName(rcgl.getTitle());
                        addChildColumn.setChildGroupId(i + "");
                        addChildColumn.setLabelType("1010");
                        addChildColumn.setChildWorkTemId(approvalTemplateList.getId());
                        // A null mAttListMap or mAttListReceiptMap adds no attachments here.
                        // Attachments are looked up by the group's id.
                        if(mAttListMap!=null && mAttListMap.get(rcgl.getId())!=null){
                            addChildColumn.setChildAttachmentList(mAttListMap.get(rcgl.getId()) );
                        }

                        if(mAttListReceiptMap!=null && mAttListReceiptMap.get(rcgl.getId())!=null){
                            addChildColumn.setChildReceiptAttachmentList(mAttListReceiptMap.get(rcgl.getId()) );
                        }
                        mRelatedColumnList.add(addChildColumn);



                        // Blank copies for adding another group: contents are cleared except
                        // multi-line rows of textarea type "2", and every copy is editable.
                        for (int j = 0; j < columnGroupList.size(); j++) {
                            RelatedColumnListBean relatedColumnListBean = columnGroupList.get(j);
                            RelatedColumnListBean copyBean = null;
                            try {
                                copyBean = (RelatedColumnListBean) relatedColumnListBean.deepClone();
                                if (!TextUtils.isEmpty(copyBean.getLabelType()) && ("4".equals(copyBean.getLabelType()) && "2".equals(copyBean.getTextareaType()))) {
                                } else {
                                    copyBean.setContent("");
                                }
                                copyBean.setReadonlyFlag("0");
                                copyBean.setChildWorkTemId(approvalTemplateList.getId());
                                tempRelatedColumnList.add(copyBean);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // 4.6 补加底部添加按钮
                        RelatedColumnListBean addBtnColumn = new RelatedColumnListBean();
                        addBtnColumn.setColumnType("child");
                        addBtnColumn.setPosition(1);
                        addBtnColumn.setTemName(rcgl.getTitle());
                        addBtnColumn.setChildGroupId("0");
                        addBtnColumn.setLabelType("1010");
                        addBtnColumn.setChildWorkTemId(rcgl.getId());
                        addBtnColumn.setReadonlyFlag("0");
                        tempRelatedColumnList.add(addBtnColumn);
                        // Keyed by template id, so each group with columns replaces the copy
                        // stored by the group before it.
                        mChildModelSaveMap.put(approvalTemplateList.getId(), tempRelatedColumnList);
                    }
                }
            }
        }
        // Child titles and rows start hidden, then the list goes through the adapter's static
        // group-number formatting.
        formatColumnVis();
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);
    }

    private void formatColumnVis(){
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())){
                    relatedColumnListBean.setColumnVisible(false);
                }
            }
    }

    /**
     * Scanning from the end, the first child row met for each template, which is its last row in
     * the list, is flagged as bottom: rows T1, T1, T2 flag the second T1 and the T2.
     */
    private void formatBottomChildColumn(){
        int num = mRelatedColumnList.size()-1;
        String childWorkTempId = "";
        for (int i = num; i >= 0; i--) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
            if ("child".equals(relatedColumnListBean.getColumnType()) && !childWorkTempId.equals(relatedColumnListBean.getChildWorkTemId())){
                relatedColumnListBean.setChildBottomColumn(true);
                childWorkTempId = relatedColumnListBean.getChildWorkTemId();
            } else {
                relatedColumnListBean.setChildBottomColumn(false);
            }
        }
    }
    
    /**
     * Replaces the plain content view with the column form and wires the adapter's callbacks to
     * pickers and lookups.
     */
    private void setApprovalColumn() {
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mApprovalTemplateLine1.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        // The list reference is taken before formatRelatedColumnList runs as the second argument,
        // but it is the same object, so the adapter sees the weather rows already removed.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList,formatRelatedColumnList());
        mApprovalColumnAdapter.setChangeMode(isChangeMode);
        // Only the row labelled "合计" feeds the refund calculation.
        mApprovalColumnAdapter.setOnCalculateNumberListener((relatedColumnListBean, s) -> {
            if ("合计".equals(relatedColumnListBean.getLabelName())) {
                total = s;
                refreshRefund();
            }
        });
        // Columns are editable only for the operator of an editable record.
        mApprovalColumnAdapter.setContentIsEdit(Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable);
        mApprovalColumnAdapter.setLimitFlag(mAllResourcesData.getLimitFlag());
        mApprovalColumnAdapter.setTid(mTid);
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // Redraws the given positions after a 200 ms delay instead of during the current
                // callback.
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
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position,String type) {
                // Only editable forms let a preceding record be picked; the result returns as
                // request code 72.
                if(!mApprovalColumnAdapter.getContentIsEdit())return;
                Intent intent = new Intent(getActivity(), WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId",mRelatedColumnList.get(position).getPreBasicInformationId());
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnList);
                intent.putExtra("workTemplateId",type);
                startActivityForResult(intent, 72);
            }
        });
        mApprovalTemLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalTemplateRv.setItemAnimator(null);
        // 跳转添加内容列表
        mApprovalColumnAdapter.setAddContentListener((mColumnContentAddPosition,isChildClick) -> {
            // Handles the add action of a column by its type code: 1002, 1003 and 1007 pick people
            // or documents, 1005 picks a time, 1008 runs a dictionary lookup. The position is
            // stored first because each result handler reads it.
            this.mColumnContentAddPosition = mColumnContentAddPosition;
            switch (isChildClick) {
                // 1 选人或发起单证
               case 1002:
               case 1003:
               case 1007:
                if(mApprovalColumnAdapter==null)return;
                   // Columns with select-person flag "1" open the partaker picker with the people
                   // chosen before; the result returns as request code 256.
                   if ("1".equals(mApprovalColumnAdapter.getItem(mColumnContentAddPosition).getSelectPersonFlag())){
                       List<RelatedInfo> selectedData = selectedListMap.get(mColumnContentAddPosition);
                       if (selectedData == null){
                       selectedData = new ArrayList<>();
                        }
                       Intent intent1 = new Intent(mContext, SelectPartakerActivity.class);
                       Bundle bundle1 = new Bundle();
                       bundle1.putString("projectId", mProjectId);
                       bundle1.putString("projectName", mProjectName);
                       bundle1.putString("createType", "documentary");
                       intent1.putExtras(bundle1);
                       intent1.putExtra("List", (Serializable) selectedData);
                       intent1.putExtra("ccList", (Serializable) (new ArrayList<>()));
                       startActivityForResult(intent1,256);
                       break;
                   }

                    // Other columns of these types pick from documents; the result returns as
                    // request code 69.
                    Intent intent = new Intent(mContext, DocumentActivity.class);
                    intent.putExtra("contentType", "2");
                    intent.putExtra("projectId", mProjectId);
                    intent.putExtra("columnType", isChildClick);
                    startActivityForResult(intent, 69);
                    break;
                // 2 选择时间
                case 1005:
                    initTimePicker(mColumnContentAddPosition);
                    break;
                // 3 查询标签字典
                case 1008:
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                            mColumnContentAddPosition);

                    String labelName = mRelatedColumnList.get(mColumnContentAddPosition).getLabelName();
                    String content = mRelatedColumnList.get(mColumnContentAddPosition).getContent();
                    // The row labelled "是否冲借款" with content "是" switches the loan section on; any
                    // other content hides it.
                    if(labelName!=null&&labelName.equals("是否冲借款")){
                        if(content !=null && content.equals("是")){
                            isLoanOn = true;
                            rlAboutWorkRoot.setVisibility(View.VISIBLE);
                        }else {
                            isLoanOn = false;
                            rlAboutWorkRoot.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        });
        // 设置类型
        mApprovalColumnAdapter.setViewType(mViewType);
        // 设置项目信息
        mApprovalColumnAdapter.setProjectInfo(mProjectId, mProjectName, mMapRoles, mAllResourcesData.getId());
        mApprovalColumnAdapter.setContextFragment(this);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        //防抖动
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        //移到收款
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
        // 查询热词
        mApprovalColumnAdapter.setSearchColumnDictionaryListener((sColumnName, sColumnContent, childWorkTemId, childGroupId, position, editText) -> {
            // Typing debounce: the first change schedules a lookup 500 ms later, and changes in
            // between only update the stored name and content, so the lookup uses the latest text.
            // The template, group and position come from the first change.
            this.sColumnName = sColumnName;
            this.sColumnContent = sColumnContent;
            if (postDelay) {
                postDelay = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDelay = true;
                        getColumnDictionary(ApprovalBasicInfoFragment.this.sColumnName, ApprovalBasicInfoFragment.this.sColumnContent, childWorkTemId, childGroupId, position);
                    }
                }, 500);
            }
        });
    }

    /**
     * Builds and posts the whole record. Every joined string starts empty so a retry doesn't
     * append to the last attempt. Without at least one active approver nothing is sent and only a
     * toast shows.
     */
    public void submitData () {
        parId = "";
        parName = "";
        task_endTime = "";
        ccId = "";
        ccName = "";
        positionId = "";
        labelId = "";
        workTemplateNodeIds = "";
        preBasicInfoIds = "";
        preShowFlags = "";
        mChildColumnInfo = "";
        mFinalLocalPaths = "";
        mFinalLocalNames = "";
        mFinalLocalSizes = "";
        //编辑权限标识
        boolean baseInfoEditable = false;
        String userId = Preferences.getUserID();
        //基本信息可编辑并且当前用户为提交人
        if(userId.equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable){
            baseInfoEditable = true;
        }
        //当前为审批模板,并且编辑权限标识为true
        if(isApprovalTemplate && baseInfoEditable){
            // Any column longer than 500 characters stops the submit; null content counts as
            // empty.
            for(RelatedColumnListBean bean : mRelatedColumnList){
                String content = bean.getContent();
                if(content == null){
                    content = "";
                }
                if(content.length() > 500){
                    ToastUtils.showToast(getActivity(), "栏目内容不能超过500个字！");
                    return;
                }
            }
        }
        // Supplement files are joined with commas and the last comma dropped: paths p1 and p2 give
        // "p1,p2".
        if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
            for (int i = 0; i < mSupplementAttachmentList.size(); i++) {
                AttachmentBean attachmentBean = mSupplementAttachmentList.get(i);
                mFinalLocalPaths = mFinalLocalPaths + attachmentBean.getFilePath() + ",";
                mFinalLocalNames = mFinalLocalNames + attachmentBean.getDisplayName() + ",";
                mFinalLocalSizes = mFinalLocalSizes + attachmentBean.getFileSize() + ",";
            }
            mFinalLocalPaths = mFinalLocalPaths.substring(0, mFinalLocalPaths.length() - 1);
            mFinalLocalNames = mFinalLocalNames.substring(0, mFinalLocalNames.length() - 1);
            mFinalLocalSizes = mFinalLocalSizes.substring(0, mFinalLocalSizes.length() - 1);
        }


        //控制节点和预关联控制
        if (isApprovalTemplate) {
            // Only approvers with delFlag "0" add a node id.
            for (RelatedInfo approvers : mApprovalList) {
                if (TextUtils.isEmpty(approvers.getDelFlag())
                        || "1".equals(approvers.getDelFlag())) {
                    continue;
                }
                // With a current batch node count below 2 every approver gets the batch's node id,
                // so two approvers and node N give "N,N"; otherwise each approver's own node id is
                // used.
                if (!TextUtils.isEmpty(mAllResourcesData.getSourBasicInfo()
                        .getCurrentBatchNodeCounts())
                        && Integer.parseInt(mAllResourcesData.getSourBasicInfo()
                        .getCurrentBatchNodeCounts()) < 2) {
                    workTemplateNodeIds += mAllResourcesData.getSourBasicInfo()
                            .getCurrentBatchNodeId() + ",";
                } else {
                    workTemplateNodeIds += approvers.getWorkTemplateNodeId() + ",";
                }
            }

            if (!TextUtils.isEmpty(workTemplateNodeIds)) {
                workTemplateNodeIds = workTemplateNodeIds.substring(0,
                        workTemplateNodeIds.length() - 1);
            }
            List<String> preBasicInfoList = new ArrayList<>();
            List<String> preShowFalgList = new ArrayList<>();
            // Preceding rows send their chosen record ids and show flags as JSON arrays in row
            // order.
            if (isApprovalTemplate && hasPreTem) {
                for(RelatedColumnListBean bean : mRelatedColumnList){
                    if("pre".equals(bean.getColumnType())){
                        preBasicInfoList.add(bean.getPreBasicInformationId());
                        preShowFalgList.add(bean.getPreShowFlag());
                    }
                }
                if(preBasicInfoList.size() > 0){
                    preBasicInfoIds = JSONArray.toJSONString(preBasicInfoList);
                }
                if(preShowFalgList.size() > 0){
                    preShowFlags = JSONArray.toJSONString(preShowFalgList);
                }
            }
        }

        String cur = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        cur.substring(cur.lastIndexOf(":"));
        // 审核人
        List<RelatedInfo> delFlg1List = new ArrayList<>();
        for (RelatedInfo info : mApprovalList) {
            if (info.getDelFlag().equals("0")) {
                delFlg1List.add(info);
            }
        }
        // Approvers join as parId;parId and company_user;company_user, so two approvers give
        // "p1;p2".
        if (delFlg1List.size() > 0){
            for (RelatedInfo info:delFlg1List){
                parId += info.getParId() + ";";
                parName += info.getCompanyName() + "_" + info.getUserName() + ";";
            }
            parId = parId.substring(0,parId.length() - 1);
            parName = parName.substring(0,parName.length() - 1);
            //抄送人
            if (ccList.size() > 0) {
                for (RelatedInfo info : ccList) {
                    if (info.getDelFlag().equals("0")) {
                        ccId += info.getParId() + ";";
                        // A parName already containing "_" is sent as is; otherwise
                        // "parName_userName" is built.
                        if (!TextUtils.isEmpty(info.getParName()) && info.getParName().contains("_")) {
                            ccName += info.getParName() + ";";
                        } else {
                            ccName += info.getParName() + "_" + info.getUserName() + ";";
                        }
                    }
                }
            }
            if (!ccId.equals("")) {
                ccId = ccId.substring(0, ccId.length() - 1);
                ccName = ccName.substring(0, ccName.length() - 1);
            }
            //岗位
            if (tempId.size()>0) {
                // Only entries whose isHaveSon is absent or "false" are sent, semicolon-joined.
                for (Map.Entry<String,Map<String,String>> entry:tempId.entrySet()){
                    Map<String,String> map_p = entry.getValue();
                    if (map_p.get("isHaveSon")==null || map_p.get("isHaveSon").equals("false")){
                        positionId += map_p.get("id") + ";";
                    }
                }
                positionId = positionId.substring(0,positionId.length() - 1);
            }
            //标签
            if (label_tempId.size()>0) {
                for (Map.Entry<String,Map<String,String>> entry:label_tempId.entrySet()){
                    Map<String,String> map_p = entry.getValue();
                    if (map_p.get("isHaveSon")==null || map_p.get("isHaveSon").equals("false")){
                        labelId += map_p.get("id") + ";";
                    }
                }
                labelId = labelId.substring(0,labelId.length() - 1);
            }

            // Team change observers are switched off while the request runs. They are switched
            // back on after a non-success reply or a failed request, because on success the screen
            // closes.
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);

            HttpParams params = new HttpParams();
            params.put("projectId", mProjectId);
            params.put("id", mId);
            params.put("parId", parId);
            params.put("parName", parName);
            params.put("task_endTime",task_endTime);
            params.put("ccId",ccId);
            params.put("ccName",ccName);
            params.put("positionId", positionId);
            params.put("labelId",labelId);
            params.put("operatorId", Preferences.getUserID());
            // The weather bean adds back the weather values removed from the rows.
            params.put("columnIds", mFormatWeatherBean.getIdJson(mRelatedColumnList));
            params.put("columnContents", mFormatWeatherBean.getJson(mRelatedColumnList));
            params.put("attachmentBos", AttachmentMarkUtils.toJSONStringAttachment(attachmentBeen));
            if (isLoanOn){
                params.put("loanInfoIds",selectIds);
            }
            // Only the text "是" sends "1"; the placeholder sends "0".
            String isPaid = "1";
            if (!"是".equals(tvPaidContent.getText().toString())) {
                isPaid = "0";
            }
            params.put("paymentFlag", isPaid);
            if(isRevenue){
                params.put("patternType", revenueIndex);
            }
            // Node ids, preceding picks and child group fields only apply to work-template
            // records.
            if(isApprovalTemplate){
                params.put("workTemplateNodeIds",workTemplateNodeIds);
                if(hasPreTem){
                    params.put("preBasicInfoIds", preBasicInfoIds);
                    params.put("preShowFlags", preShowFlags);
                }
                mChildColumnInfo = WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
                params.put("groupChildFields", mChildColumnInfo);
            }
            params.put("statisticsParentWorkTemplateId", mStatisticsParentWorkTemplateId);
            params.put("statisticsTypes", mStatisticsTypes);
            params.put("statisticsWorkTemplateIds", mStatisticsWorkTemplateIds);
            params.put("statisticsRelatedInfoIds", mStatisticsRelatedInfoIds);
            params.put("statisticsRelatedBasicFlag", mStatisticsBaseInfoFlag);
            params.put("attRelatedInfoIds", mStatisticsAttachmentInfoIds);
            params.put("attRelatedAttIds", mStatisticsAttachmentIds);
            params.put("supplementInvoiceFlag", supplementInvoiceFlag);
            if (mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) {
                params.put("finalLocalPaths", mFinalLocalPaths);
                params.put("finalLocalNames", mFinalLocalNames);
                params.put("finalLocalSizes", mFinalLocalSizes);
            }

            OkGo.<CommonResponse<UpdateInfoModel>>post(Urls.UPDATE_INFO_NEW).tag(this).params(params).execute(new JsonDialogCallBack<CommonResponse<UpdateInfoModel>>(getActivity(), "提交数据中...") {
                @Override
                public void onSuccess(Response<CommonResponse<UpdateInfoModel>> response) {
                    if (response != null){
                        if ("INVALID".equals(response.body().status)){
                            InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                            invalidUtil.showDialog();
                        }else if ("SUCCESS".equals(response.body().status) && response.body().data!= null){
                            // On success the unsaved tags are dropped, the result is set to OK and
                            // the screen closes.
                            tempId.clear();
                            label_tempId.clear();
                            if (isUpdateBaseinfoBeforRetrial){
                                Intent intent = new Intent("com.ixrefen.RetrialAfterSubmitBaseInfoBroadcastReceiver");
                                mContext.sendBroadcast(intent);
                            }
                            getActivity().setResult(Activity.RESULT_OK);
                            ((TaskDetailsActivity)getActivity()).finishThisView();
                        }else {
                            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
                            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                            setToastText(response.body().message);
                        }
                    }
                }

                @Override
                public void onError(Response<CommonResponse<UpdateInfoModel>> response) {
                    super.onError(response);
                    NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
                    NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                }

            });
        } else {
            Toast.makeText(getActivity(), "请选择审批人!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Public reload for the host.
     */
    public void update() {
        setData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelling any picker clears the adapter's pending child group, so the next file choice
        // goes to the main list.
        if(resultCode!=Activity.RESULT_OK){
            if(mApprovalColumnAdapter!=null){
                mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
            }
            return;
        }
        switch (requestCode) {
            case 1:
                if (intent != null) {
                    onPickedLocal(intent);
                }
                break;
            case 256: {
                // Stores the chosen people under the open column and writes their names into it.
                ArrayList<RelatedInfo> List = (ArrayList<RelatedInfo>)intent.getSerializableExtra("List");
                selectedListMap.put(mColumnContentAddPosition,List);
                refreshColumnList(List);
                break;
            }
            case 19:
                if (intent!=null){
                    mTypeTagAdapter.clear();
                    label_tempId.clear();
                    // The picker returns a whole map, which replaces the static one; only entries
                    // with isHaveSon absent or "false" become rows.
                    label_tempId = (Map<String, Map<String, String>>) intent.getSerializableExtra("data");
                    for (final Map.Entry<String, Map<String, String>> entry : label_tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                            continue;
                        }
                        XGR xgr = new XGR();
                        xgr.setId(map.get("id"));
                        xgr.setItemCompanyName(map.get("name"));
                        mTypeTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mTypeTagListView);
                    mTypeTagListView.requestFocus();
                }
                refreshAttachmentLayoutVis();
                break;
            case 20:
                if (intent!=null){
                    mLocationTagAdapter.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) intent.getSerializableExtra("data");
                    for (final Map.Entry<String, Map<String, String>> entry : tempId.entrySet()) {
                        Map<String, String> map = entry.getValue();
                        if (map.get("isHaveSon") != null && !map.get("isHaveSon").equals("false")) {
                            continue;
                        }
                        XGR xgr = new XGR();
                        xgr.setId(map.get("id"));
                        xgr.setItemCompanyName(map.get("name"));
                        mLocationTagAdapter.add(xgr);
                    }
                    ListViewHeight.setBasedOnChildren(mLocationTagListView);
                    mLocationTagListView.requestFocus();
                }
                refreshAttachmentLayoutVis();
                break;
                case 17:
                    // Chosen documents go into the main list or into the pending child group.
                    if (intent.getSerializableExtra("attachmentBeen") != null) {
                        addAttachmentBeanList((ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeen"), false);
                    }
                    refreshAttachmentLayoutVis();
                    break;

                // Reloads the record and asks the task list to refresh through a broadcast.
                case 40:
                    setData();
                    Intent intent1 = new Intent("com.ixrefen.RefreshTaskListBroadcastReceiver");
                    mContext.sendBroadcast(intent1);
                    break;
                case 45:
                    if (intent != null) {
                        ccList.clear();
                        // The field now points at the returned list object.
                        ccList= (ArrayList<RelatedInfo>) intent.getSerializableExtra("ccList");
                        adapterCc.replaceAll(ccList);
                        if (ccList.size() >9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                        }
                        hideCcView();
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                        mCcListView.requestFocus();
                    }
                    break;
                case 25:
                    if (intent != null) {
                        List<RelatedInfo> list;
                        // Merges the picker's approvers into the current list by user id, falling
                        // back to parId when userId is null. Returned people already listed get
                        // their flags and node updated, new people are appended, and listed people
                        // who weren't returned are marked removed.
                        ArrayList<RelatedInfo> mAddList = (ArrayList<RelatedInfo>) intent.getSerializableExtra("List");
                        // Starts with every returned id and removes those already listed, leaving
                        // only new people.
                        ArrayList<String> newAddApprovalPeople = new ArrayList<>();
                        for (RelatedInfo main : mAddList) {
                            newAddApprovalPeople.add(main.getUserId() == null ? main.getParId() : main.getUserId());
                        }
                        for (RelatedInfo list1s : mApprovalList) {
                            newAddApprovalPeople.remove(list1s.getUserId() == null ? list1s.getParId() : list1s.getUserId());
                        }
                        list = new ArrayList<>();
                        if (mApprovalList.size() == 0) {
                            mApprovalList.addAll(mAddList);
                        } else {
                            for (int i = 0; i < mApprovalList.size(); i++) {
                                RelatedInfo item = mApprovalList.get(i);
                                String itemUserId = item.getUserId() == null ? item.getParId() : item.getUserId();
                                boolean isExist = false;
                                for (RelatedInfo addItem : mAddList) {
                                    String addItemUserId = addItem.getUserId() == null ? addItem.getParId() : addItem.getUserId();
                                    if (itemUserId.equals(addItemUserId)) {
                                        if (!isExist) {
                                            isExist = true;
                                        }
                                        item.setDelFlag(addItem.getDelFlag());
                                        item.setSelect(addItem.isSelect());
                                        item.setUserId(addItem.getParId());
                                        if (!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                                            item.setUserName(item.getParName().split("_")[1]);
                                        } else {
                                            item.setUserName(addItem.getUserName());
                                        }
                                        item.setUserName(addItem.getUserName());
                                        // A changed node marks the row to be moved after the loop.
                                        if (!item.getWorkTemplateNodeId().equals(addItem.getWorkTemplateNodeId())) {
                                            item.setNeedSort(true);
                                        }
                                        item.setWorkTemplateNodeId(addItem.getWorkTemplateNodeId());
                                    } else if (newAddApprovalPeople.contains(addItemUserId)) {
                                        // A new person is queued once, then taken out of the set
                                        // so later rows don't queue them again.
                                        list.add(addItem);
                                        newAddApprovalPeople.remove(addItemUserId);
                                    }
                                }
                                if (!isExist) {
                                    item.setDelFlag("1");
                                    item.setSelect(false);
                                    if (!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                                        item.setUserName(item.getParName().split("_")[1]);
                                    } else {
                                        item.setUserName(item.getUserName());
                                    }
                                    item.setUserId(item.getParId());
                                }
                            }
                            mApprovalList.addAll(list);
                        }
                        // Items whose node changed are moved to the end of the list
                        for (int i = mApprovalList.size() - 1; i >= 0; i--) {
                            // Moving works by appending the row and then removing it at i; the
                            // loop runs backwards so rows not yet visited keep their indices.
                            // Existing [A(n1)] with result [A(n2), B(n1)] becomes [B, A] before
                            // the sort by node.
                            RelatedInfo item = mApprovalList.get(i);
                            if (item.isNeedSort()) {
                                item.setNeedSort(false);
                                mApprovalList.add(item);
                                mApprovalList.remove(i);
                            }
                        }
                        // Regroups rows by ascending numeric node id.
                        mApprovalList = formatApprovalList(mApprovalList);

                        mApprovalAdapter.replaceAll(mApprovalList);
                        if (mApprovalList.size() > 9) {
                            sh_zx_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_zx_lv.setVisibility(View.GONE);
                        }
                        hideZxView();
                        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, false);
                        mApprovalListView.requestFocus();
                    }
                    break;
                case 52:
                   if(intent!=null){
                        List<AttachmentBean> addFileList = new ArrayList<>();
                        // Supplementary file choices are typed by path and passed on with receipt
                        // recalculation switched on.
                        ArrayList<AttachmentBean> supplementaryFileList = (ArrayList<AttachmentBean>) intent.getSerializableExtra("checkedBos");
                        for(AttachmentBean item :supplementaryFileList){
                            String filePath = TextUtils.isEmpty(item.getFilePath()) ? item.getLocalPath(): item.getFilePath();
                            item.setCustomFileType(ImageUtils.isImage(filePath) ? 1 : 0);
                            addFileList.add(item);
                        }
                        addAttachmentBeanList(addFileList,true);
                    }
                    break;
                case 53:
                   if (intent!=null){
                       if (intent.getSerializableExtra("attachmentBeen") != null) {
                           // Preview results update files in place by position: the first changed
                           // entry rewrites the first file, and so on. The target is the pending
                           // child group, chosen by the first entry's billFlag, or else the main
                           // list.
                           ArrayList<AttachmentBean> changeDate = (ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeen");
                           if(!changeDate.isEmpty()){
                               if(mApprovalColumnAdapter!=null&&!TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())){
                                    String selectDateWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                                   String selectDateGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                                   mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
                                   mApprovalColumnAdapter.setSelectAttachmentGroupPos("");
                                   for(int i=0;i<mApprovalColumnAdapter.getData().size();i++){
                                       RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                       if(selectDateWorkTemId.equals(item.getChildWorkTemId())&&selectDateGroupPos.equals(item.getChildGroupId())&&"1010".equals(item.getLabelType())){
                                           List<AttachmentBean> attachmentList = null;
                                           if("0".equals(changeDate.get(0).getBillFlag())){
                                               attachmentList = item.getChildAttachmentList();
                                           }else if("1".equals(changeDate.get(0).getBillFlag())){
                                               attachmentList = item.getChildReceiptAttachmentList();
                                           }
                                           if(attachmentList!=null&&attachmentList.size()>0){
                                               for(int j=0;j<changeDate.size();j++){
                                                   attachmentList.get(j).setFilePath(changeDate.get(j).getFilePath());
                                                   attachmentList.get(j).setLocalPath(changeDate.get(j).getLocalPath());
                                                   attachmentList.get(j).setDisplayName(changeDate.get(j).getDisplayName());
                                                   attachmentList.get(j).setFileSize(changeDate.get(j).getFileSize());
                                                   attachmentList.get(j).setCustomFileType(changeDate.get(j).getCustomFileType());
                                               }
                                           }
                                           mApprovalColumnAdapter.notifyDataSetChanged();
                                           // Returns before the divider and layout refresh below.
                                           return;
                                       }
                                   }
                               } else {
                                   for (int j=0;j<changeDate.size();j++){
                                       attachmentBeen.get(j).setFilePath(changeDate.get(j).getFilePath());
                                       attachmentBeen.get(j).setLocalPath(changeDate.get(j).getLocalPath());
                                       attachmentBeen.get(j).setDisplayName(changeDate.get(j).getDisplayName());
                                       attachmentBeen.get(j).setFileSize(changeDate.get(j).getFileSize());
                                       attachmentBeen.get(j).setCustomFileType(changeDate.get(j).getCustomFileType());
                                   }
                                   // Passing null only refreshes the main list and prunes files
                                   // marked as cancelled.
                                   addAttachmentBeanList(null, false);
                               }
                           }
                       }
                   }
                   refreshDownPartLineVis();
                   refreshAttachmentLayoutVis();
                    break;
                case 69:
                    if(intent!=null){
                        // Chosen document text is appended to the column's content rather than
                        // replacing it, then a dictionary lookup runs on the result.
                        if (mRelatedColumnList.get(mColumnContentAddPosition).getContent() != null) {
                            mRelatedColumnList.get(mColumnContentAddPosition).setContent(mRelatedColumnList.get(mColumnContentAddPosition).getContent() +
                                    intent.getStringExtra("businessTerms"));
                        } else {
                            mRelatedColumnList.get(mColumnContentAddPosition).setContent("" + intent.getStringExtra("businessTerms"));
                        }
                        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                        if(!TextUtils.isEmpty(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName())){
                            getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                    mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId()
                            ,mColumnContentAddPosition);
                        }
                    }
                    break;

                case 72:
                if (mPreInfoNameMap == null) {
                    mPreInfoNameMap = new HashMap<>();
                }
                if (mPreAttMap == null) {
                    mPreAttMap = new HashMap<>();
                }
                // Applies the chosen preceding record to its template's rows and updates the
                // preceding files.
                List<String> ids = new ArrayList<>();
                List<GetRelatedColumnList.RelatedColumnListBean> data1 = (List<GetRelatedColumnList.RelatedColumnListBean>) intent.getSerializableExtra("relatedColumnList");
                GetRelatedColumnList dataAtt = (GetRelatedColumnList) intent.getSerializableExtra("data");
                String workTemplateId = intent.getStringExtra("workTemplateId");
                final String preBaseInfoId = intent.getStringExtra("preBaseInfoId");
                String selectTaskTitle = intent.getStringExtra("selectTaskTitle");
                setStatisticsAndUI(intent);
                int count =0;
                // Returned values fill the template's rows in order, skipping explain rows: rows
                // text, explain, text with values x, y become x, unchanged, y. With no values each
                // row takes its default and show flag "1".
                for(int i =0;i< mRelatedColumnList.size();i++){
                    RelatedColumnListBean item = mRelatedColumnList.get(i);
                    if(workTemplateId.equals(item.getTemId())){
                        if(data1.size()==0){
                            item.setPreShowFlag("1");
                        }else{
                            item.setPreShowFlag("0");
                        }
                        if(!RelatedColumnListBean.isExplainColumn(item)){
                            if(data1.size()==0){
                               item.setContent(TextUtils.isEmpty(item.getDefaultValue())?"":item.getDefaultValue());
                            }else{
                                item.setContent(data1.get(count).getContent());
                                count++;
                            }
                        }
                        item.setPreBasicInformationId(preBaseInfoId);
                        item.setPreTaskTitle(selectTaskTitle);
                    }
                }

                // Collects every template id in the form once, keeping order.
                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                    String templateId = mRelatedColumnList.get(i).getTemId();
                    if (!TextUtils.isEmpty(templateId) && !ids.contains(templateId)) {
                        ids.add(templateId);
                    }
                }
                if (dataAtt != null && dataAtt.getAttList() != null && dataAtt.getAttList().size() > 0) {
                    List<AttachmentBean> attList = dataAtt.getAttList();
                    for (AttachmentBean item : attList) {
                        item.setFileSuffix(ToolUtils.getFileSuffix(item.getFilePath()));
                    }
                    for (int i = 0; i < attList.size(); i++) {
                        if (ImageUtils.isImage(FileUtil.getExtensionName(attList.get(i).getFilePath()))) {
                            attList.get(i).setCustomFileType(1);
                        } else {
                            attList.get(i).setCustomFileType(0);
                        }
                    }
                    // The chosen record's files are keyed by template id and titled with the first
                    // file's info name.
                    mPreInfoNameMap.put(workTemplateId, attList.get(0).getInfoName());
                    mPreAttMap.put(workTemplateId, attList);
                    if (ids.size() > 0) {
                        mPreFilesRv.setVisibility(View.VISIBLE);
                    } else {
                        mPreFilesRv.setVisibility(View.GONE);
                    }
                } else {
                    // Without files the template loses its entry in both maps.
                    ids.remove(workTemplateId);
                    mPreInfoNameMap.remove(workTemplateId);
                    mPreAttMap.remove(workTemplateId);
                }
                if (mPreFilesListAdapter == null) {
                    mPreFilesListAdapter = new PreFilesListAdapter(mBaseContext);
                    mPreFilesRv.setLayoutManager(new LinearLayoutManager(mBaseContext));
                    mPreFilesRv.setAdapter(mPreFilesListAdapter);
                }
                mPreFilesListAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
                mPreFilesListAdapter.setData(ids, mPreInfoNameMap, mPreAttMap);
                refreshDownPartLineVis();
                mApprovalColumnAdapter.setNewData(mRelatedColumnList);
                // Recalculates after the list has been redrawn.
                mApprovalTemplateRv.post(new Runnable() {
                    @Override
                    public void run() {
                        mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                    }
                });
                break;
            case 87:
                // Receipt files from the receipt screen: the group's receipt list is emptied, the
                // given version names clear their number columns, and the new files are added,
                // with recalculation off when the old receipt list had as many files as the new
                // one.
                ArrayList<AttachmentBean> newEnclosure = (ArrayList<AttachmentBean>) intent.getSerializableExtra("receiptAtt");
                ArrayList<String> versNameList = (ArrayList<String>) intent.getSerializableExtra("delVerNameList");
                String delVersId = this.mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
                String delVersGroupId =this.mApprovalColumnAdapter.getSelectAttachmentGroupPos();
                boolean isDelVer = formatDeletedFilesVer(mApprovalColumnAdapter.getData(),newEnclosure,
                        versNameList,delVersId,delVersGroupId,true);
                ArrayList<String> newVersNameList;
                if(versNameList==null||versNameList.size()==0){
                    newVersNameList = new ArrayList<>();
                }else{
                    newVersNameList = versNameList;
                }
                addAttachmentBeanList(newEnclosure,isDelVer,newVersNameList);
                break;
            case 89:
                if (intent == null) {
                    return;
                }
                // Statistics chosen elsewhere update the inherited block.
                setStatisticsAndUI(intent);
                break;
            case 96: {
                if (intent == null) {
                    return;
                }
                // Auto-fill from the same-terms page. The result holds rows separated by ";", each
                // with its values comma-separated in the order of mMatchingLabelIdsList.
                if (intent.hasExtra("autoFillColumns") && intent.hasExtra("childWorkTemplateId")) {
                    List<String> autoFillList = new ArrayList<>();
                    String autoFillColumns = intent.getStringExtra("autoFillColumns");
                    final String childWorkTemplateId = intent.getStringExtra("childWorkTemplateId");
                    if (!TextUtils.isEmpty(autoFillColumns) && !TextUtils.isEmpty(childWorkTemplateId)) {
                        Collections.addAll(autoFillList, autoFillColumns.split(";"));
                        if (mMatchingLabelIdsList != null && mMatchingLabelIdsList.size() != 0) {
                            // Collect the existing matching rows, one data string per group
                            List<MatchingColumnBean> matchingList = new ArrayList<>();
                            // A group's string ends at the row with the last matching label id:
                            // labels a, b with contents 1 and 2 give "1,2".
                            MatchingColumnBean matchingBean = new MatchingColumnBean();
                            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
                                RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
                                if ("child".equals(item.getColumnType()) && mMatchingLabelIdsList.contains(item.getLabelId())) {
                                    if (mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1).equals(item.getLabelId())) {
                                        matchingBean.setDataStr(matchingBean.getDataStr() + item.getContent());
                                        matchingBean.setWorkTemId(item.getChildWorkTemId());
                                        matchingBean.setGroupId(item.getChildGroupId());
                                        matchingList.add(matchingBean);
                                        matchingBean = new MatchingColumnBean();
                                    } else {
                                        matchingBean.setDataStr(matchingBean.getDataStr() + item.getContent() + ",");
                                    }
                                }
                            }
                            List<String> removeWorkTemIds = new ArrayList<>();
                            List<String> removeGroupIds = new ArrayList<>();
                            // With no groups yet, every result row becomes a new group.
                            if (matchingList.size() == 0) {
                                for (int i = 0; i < autoFillList.size(); i++) {
                                    // The -1 limit keeps trailing empty values, so "1," still
                                    // yields a value for each label.
                                    String[] values = autoFillList.get(i).split(",", -1);
                                    List<String> valueList = new ArrayList<>();
                                    Collections.addAll(valueList, values);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                        map.put(mMatchingLabelIdsList.get(j), valueList.get(j));
                                    }
                                    mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
                                }
                                break;
                            }
                            // Groups no longer in the result are removed
                            for (int i = 0; i < matchingList.size(); i++) {
                                String dataStr = matchingList.get(i).getDataStr();
                                boolean notFound = true;
                                for (int j = 0; j < autoFillList.size(); j++) {
                                    if (dataStr.equals(autoFillList.get(j))) {
                                        notFound = false;
                                    }
                                }
                                if (notFound) {
                                    removeWorkTemIds.add(matchingList.get(i).getWorkTemId());
                                    removeGroupIds.add(matchingList.get(i).getGroupId());
                                }
                            }
                            if (removeGroupIds.size() > 0) {
                                for (int i = removeWorkTemIds.size() - 1; i > -1; i--) {
                                    mApprovalColumnAdapter.removeChildInGroup(mApprovalColumnAdapter.getData(),
                                            removeWorkTemIds.get(i), removeGroupIds.get(i));
                                }
                            }
                            // Rows not in the previous result are added
                            String[] previousResults = mIntentMatchingResult.split(";");
                            // Rows already in the previous result are skipped, so existing groups
                            // aren't added twice: previous "1,2", new "1,2;3,4" adds only "3,4".
                            List<String> previousList = new ArrayList<>();
                            Collections.addAll(previousList, previousResults);
                            List<String> newRows = new ArrayList<>();
                            for (int i = autoFillList.size() - 1; i > -1; i--) {
                                boolean notFound = true;
                                for (int j = 0; j < previousList.size(); j++) {
                                    if (autoFillList.get(i).equals(previousList.get(j))) {
                                        notFound = false;
                                    }
                                }
                                if (notFound) {
                                    newRows.add(autoFillList.get(i));
                                }
                            }
                            for (int i = 0; i < newRows.size(); i++) {
                                String[] values = newRows.get(i).split(",", -1);
                                List<String> valueList = new ArrayList<>();
                                Collections.addAll(valueList, values);
                                HashMap<String, String> map = new HashMap<>();
                                for (int j = 0; j < mMatchingLabelIdsList.size(); j++) {
                                    map.put(mMatchingLabelIdsList.get(j), valueList.get(j));
                                }
                                mApprovalColumnAdapter.addChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, map);
                            }
                            // Expands the template's groups once the adapter holds the new rows.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.expandAllChildInGroup(mApprovalColumnAdapter.getData(), childWorkTemplateId, true);
                                }
                            });
                            break;
                        }
                    }
                    return;
                }
                break;
            }
            case 71:
                if(resultCode == Activity.RESULT_OK){
                    // Files from the file picker become local attachments; the size is read from
                    // disk, and a read failure leaves it unset.
                    ArrayList<EssFile> result = intent.getParcelableArrayListExtra("extra_result_selection");
                    List<AttachmentBean> beenList = new ArrayList<>();
                    for(int i=0;i<result.size();i++){
                        EssFile bean = result.get(i);
                        String fileUrl = bean.getAbsolutePath();
                        AttachmentBean been = new AttachmentBean();
                        been.setUploadFilePath(fileUrl);
                        been.setLocalPath(fileUrl);
                        been.setFilePath(fileUrl);
                        been.setCustomFileType(ImageUtils.isImage(fileUrl)?1:0);
                        try{
                            been.setFileSize("" + FileUtils.getFileSizeFromPath(fileUrl));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        been.setDisplayName(ImageUtils.getFileName(fileUrl));
                        been.setUserId(Preferences.getUserID());
                        beenList.add(been);
                    }
                    // The supplement menu routes picks to the supplement list, where every file
                    // gets group "0".
                    if (isSupplementSelectAttachment) {
                        mSupplementAttachmentList.addAll(beenList);
                        for (int i=0;i<mSupplementAttachmentList.size();i++){
                            mSupplementAttachmentList.get(i).setWorkTemplateEnclosureGroupId("0");
                        }
                        supplementFileListView.setData(mSupplementAttachmentList);
                        supplementFileListView.setVisibility((mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) ? View.VISIBLE : View.GONE);
                    } else {
                        addAttachmentBeanList(beenList,false);
                    }
                    isSupplementSelectAttachment = false;
                }
                break;
            case 8:
                // Builds a stamped photo from the captured file, address and coordinates; an empty
                // path adds nothing.
                String localPath = MakeBitmap.bitmapPath(mContext,mProjectName,intent.getStringExtra("file_path"),intent.getStringExtra("addressInfo"),intent.getDoubleExtra("latitude", 0),intent.getDoubleExtra("longitude", 0));
                if (!TextUtils.isEmpty(localPath)) {
                    AttachmentBean been = new AttachmentBean();
                    been.setLocalPath(localPath);
                    been.setDisplayName(ImageUtils.getFileName(localPath));
                    been.setUserId(Preferences.getUserID());
                    been.setCustomFileType(1);
                    ArrayList<AttachmentBean> beenList = new ArrayList<>();
                    beenList.add(been);
                    if (isSupplementSelectAttachment) {
                        mSupplementAttachmentList.addAll(beenList);
                        for (int i=0;i<mSupplementAttachmentList.size();i++){
                            mSupplementAttachmentList.get(i).setWorkTemplateEnclosureGroupId("0");
                        }
                        supplementFileListView.setData(mSupplementAttachmentList);
                        supplementFileListView.setVisibility((mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0) ? View.VISIBLE : View.GONE);
                    } else {
                        addAttachmentBeanList(beenList,false);
                    }
                    isSupplementSelectAttachment = false;
                }
                break;
            default:

                break;
        }
    }

    /**
     * Takes the chosen statistics from the result. An empty parent template id clears all of them
     * and hides the block; otherwise the block shows and its files are fetched.
     */
    private void setStatisticsAndUI(Intent intent ){
        //继承信息，所属流程标题展示，所属流程继承附件，所属流程继承图片设置
        mStatisticsParentWorkTemplateId = intent.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = intent.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = intent.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = intent.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = intent.getStringExtra("baseInfo");
        mStatisticsNames = intent.getStringExtra("names");

        //statistics：继承信息所展示结构
        if(TextUtils.isEmpty(mStatisticsParentWorkTemplateId)){
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            //statistics：继承信息所展示结构
            statisticsRl.setVisibility(View.GONE);
        }else {
            //statistics：继承信息所展示结构
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);

            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
        refreshDownPartLineVis();
    }

    //用于附件的点击事件
    @Override
    public void onClickNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String type) {
        // Previews the whole main list from the tapped position; the preview's changes return as
        // request code 53.
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        //通过粘性事件传递附件列表
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit",false);
        intent.putExtra("isSelect",false);
        startActivityForResult(intent,53);
    }




    /**
     * 设置分割线是否可见
     */
    private void setLineVisible(View view, int delList){
        if(delList==0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Pulls the weather values into mFormatWeatherBean, slots 0 to 5. Rows with sample column id
     * "1" titled "天气" stay in the form, while the wind, temperature and humidity rows are removed;
     * walking backwards keeps removals from skipping rows.
     */
    private WeatherBean.FormatWeatherBean formatRelatedColumnList(){
        for (int i = mRelatedColumnList.size()-1; i> -1 ; i--){
            //将天气模块类型替换为内部类型
            if("1".equals(mRelatedColumnList.get(i).getSampleColumnId())){
                String title = mRelatedColumnList.get(i).getTitle();
                if("天气".equals(title)){
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                }else if("风力".equals(title)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("风向".equals(title)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("最高温度".equals(title)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("最低温度".equals(title)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("湿度".equals(title)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }

        return mFormatWeatherBean;

    }

    /**
     * 格式化调取按顺序排列的流程
     * @param relatedInfos 原本发送过来的list
     * @return 格式化后的list
     */
    public ArrayList<RelatedInfo> formatApprovalList(List<RelatedInfo> relatedInfos){
        //创建正序的ArrayList用来存储索引计算值
        ArrayList<Integer> workTemplateNodeIdList = new ArrayList<>();
        //存储节点索引
        for (RelatedInfo relatedInfo:relatedInfos) {
            // formatApprovalList returns a copy ordered by numeric node id ascending, keeping the
            // original order within a node: node ids "2", "", "1" give the "" group first, as -1,
            // then 1, then 2.
            String s = relatedInfo.getWorkTemplateNodeId();
            int i = -1;
            try{
                i = Integer.parseInt(s);
            }catch (Exception e){

            }
            if(!workTemplateNodeIdList.contains(i)){
                workTemplateNodeIdList.add(i);
            }

        }
        //对节点索引进行排序
        for (int i = 0; i < workTemplateNodeIdList.size()-1; i++){
            // Bubble sort of the distinct ids, ascending.
            for (int j = 0; j < workTemplateNodeIdList.size()-1-i; j++){
                if(workTemplateNodeIdList.get(j)>workTemplateNodeIdList.get(j+1)){
                    int minWorkTemplateNodeIdValue = workTemplateNodeIdList.get(j);
                    workTemplateNodeIdList.set(j,workTemplateNodeIdList.get(j+1));
                    workTemplateNodeIdList.set(j+1,minWorkTemplateNodeIdValue);
                }
            }
        }
        //创建新的集合存储order排列算法后的list
        ArrayList<RelatedInfo> relatedInfosFormat = new ArrayList<>();
        for (int i: workTemplateNodeIdList ) {
            //将非业务字符串恢复
            String s = String.valueOf(i);
            // -1 is turned back into "", so infos whose node id is "" or null (people picked
            // outside a node) fall in this group. Infos with a non-numeric or "-1" id are dropped.
            // So are ids that don't print back the same, such as "07", which is read as 7.
            if("-1".equals(s)){
                s = "";
            }
            //判断适合集合
            for (RelatedInfo relatedInfo: relatedInfos) {
                if(s.equals(relatedInfo.getWorkTemplateNodeId() == null ? "" : relatedInfo.getWorkTemplateNodeId())){
                    relatedInfosFormat.add(relatedInfo);
                }
            }
        }
        return relatedInfosFormat;
    }
    /**
     * 监听需要展示的时间选择器
     * @param columnContentAddPosition
     */
    private void initTimePicker(final int columnContentAddPosition){
        //初始为当前日期
        Calendar selected = Calendar.getInstance();
        // Opens a year-to-minute picker starting at now within 2000-01-01 to 2100-12-31; Calendar
        // months count from 0, so 11 is December.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        //可选的时间范围
        start.set(2000, 0, 1);
        end.set(2100, 11, 31);
        mTimePickerView = new TimePickerView.Builder(mContext,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A null date comes from the clear button and empties the column.
                        String content = date != null ? getTime(date) : "";
                        //接受日期请求发送过来的数据
                        mRelatedColumnList.get(mColumnContentAddPosition).setContent(content);
                        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                            columnContentAddPosition);
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF).setSubmitColor(0xFF0062FF).isCenterLabel(false)
                .setDividerColor(0xFF444444).setContentSize(21).isCyclic(true)
                .setDate(selected).setRangDate(start, end).setDecorView(null)
                .setCancelTimeMode(true).setCancelText("清空")
                .build();
        mTimePickerView.show();
    }
    /**时间格式转化，返回值为String
     * @param date 时间
     * @return 时间的String
     */
    private String getTime(Date date) {
        // Year-month-day and 24-hour time to the minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 提交前检查栏目是否有未填写的内容
     * @param onCheckColumnContentListener 通过方法回调调用信息更新方法
     * @param adopt 标识是申请还是发布
     */
    public void checkColumnEmptyBeforeSubmitData(OnCheckColumnContentListener onCheckColumnContentListener, boolean adopt){
        /**
         * 标识，用来确定是否检查
         */
        boolean checkStstus = true;
        // Only the operator of an editable work-template record is checked; preceding, child and
        // title rows are skipped. Custom columns need content unless they are explain columns,
        // weather sample rows are exempt, and every other row needs content.
        if (isApprovalTemplate && Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable){
            for (RelatedColumnListBean relatedColumnListBean:mRelatedColumnList) {
                if("pre".equals(relatedColumnListBean.getColumnType())){
                    continue;
                }else if("child".equals(relatedColumnListBean.getColumnType())){
                    continue;
                }else if("childTitle".equals(relatedColumnListBean.getColumnType())){
                    continue;
                }else {
                    if(RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)){
                        if(TextUtils.isEmpty(relatedColumnListBean.getContent())){
                            checkStstus = false;
                        }

                    }else if(RelatedColumnListBean.isCustomColumn(relatedColumnListBean)){
                        continue;
                    }else if ("1".equals(relatedColumnListBean.getSampleColumnId())){
                        //天气栏目不提示
                        continue;
                    }else if(TextUtils.isEmpty(relatedColumnListBean.getContent())){
                        checkStstus = false;
                    }
                }

            }

        }
        // The warning shows when something is empty and the user is the editing operator or adopt
        // is true; otherwise the listener runs at once. Confirming runs it with true, cancelling
        // only closes.
        if (!checkStstus && (Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable || adopt)){
            CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
            String str = adopt?"申请":"发布";
            builder.setTitle("提    示")
                    .setMessage("有栏目未填写，确定"+str+"？")
                    .setNegativeButton("取        消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            })
                    .setPositiveButton("确        认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onCheckColumnContentListener.onCheckColumnContentListener(true);
                                    mDialog.dismiss();
                                }
                            });
            mDialog = builder.create();
            mDialog.show();
        }else {
            onCheckColumnContentListener.onCheckColumnContentListener(true);
        }

    }

    /**
     * 获取与指定栏目相关联的栏目
     * @param i 栏目位置
     * @return 关联的栏目，没有时返回新对象
     */
    private RelatedColumnListBean getRelated(int i) {
        // The two fixed label ids are each other's partner: given one, the first row with the
        // other is returned. Any other row, or a missing partner, gives an empty bean.
        if ("text-smdH".equals(mRelatedColumnList.get(i).getLabelId())){
            for (int j = 0; j < mRelatedColumnList.size(); j++) {
                if("select-9TkFhX".equals(mRelatedColumnList.get(j).getLabelId())){
                    return mRelatedColumnList.get(j);
                }
            }
            return new RelatedColumnListBean();
        }else if ("select-9TkFhX".equals(mRelatedColumnList.get(i).getLabelId())){
            for (int j = 0; j < mRelatedColumnList.size(); j++) {
                if("text-smdH".equals(mRelatedColumnList.get(j).getLabelId())){
                    return mRelatedColumnList.get(j);
                }
            }
            return new RelatedColumnListBean();
        }else {
            return new RelatedColumnListBean();
        }
    }
    /**
     * 根据审批模板信息所有模板内容返回结果进行匹配
     *
     * @param templateName    列名称
     * @param relatedName     列内容
     * @param relatedTid      子模板id
     * @param relatedGroupId  子模板groupId
     * @param position        position
     */
    private void getColumnDictionary(String templateName, String relatedName, String relatedTid,
                                     String relatedGroupId, int position) {
        // Asks the server for values that go with a column's content and fills matching rows by
        // title, sending the partner column along. Changed rows are redrawn, then the form
        // recalculates at once and again after the fixed-template step 300 ms later.
        String title = "";
        if (!TextUtils.isEmpty(getRelated(position).getLabelName())) {
            title = getRelated(position).getLabelName();
        }
        String content = "";
        if (!TextUtils.isEmpty(getRelated(position).getContent())) {
            content = getRelated(position).getContent();
        }
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("columnName", templateName)
                .params("columnContent", relatedName)
                .params("relatedColumnName", title)
                .params("relatedColumnContent", content)
                .params("workTemplateId", mAllResourcesData.getWorkTemplateId())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(mBaseContext, false) {

                    List<Integer> positionList;
                    private boolean needRequestFocus;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean data = response.body().data;
                                boolean isRelated = false;
                                // Both ids must be present and not "-1" for a child lookup, which
                                // fills only child rows of the same template and group; other
                                // lookups fill only non-child rows.
                                if (!(TextUtils.isEmpty(relatedTid) || TextUtils.isEmpty(relatedGroupId)) && !"-1".equals(relatedTid) && !"-1".equals(relatedGroupId)) {
                                    isRelated = true;
                                }
                                positionList = new ArrayList<>();
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String titles = relatedColumnListBean.getLabelName();
                                        boolean childNeedCompare = "child".equals(relatedColumnListBean.getColumnType());

                                        // Weather sample rows are skipped.
                                        if (!TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId())){
                                            if (("1").equals(relatedColumnListBean.getSampleColumnId()) || "1".equals(relatedColumnListBean.getSampleColumnId())) {
                                                continue;
                                            }
                                        }

                                        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                            // Per label type: "1" takes any value, "2" only
                                            // numbers, "3" only non-empty values, "4" only when
                                            // its textarea type is "1", and "5" only values that
                                            // match one of its option names.
                                            switch (relatedColumnListBean.getLabelType()) {
                                                case "1":
                                                    //输入框
                                                    for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                        if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                            relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                            //记录刷新的位置
                                                            if (!positionList.contains(i)) {
                                                                positionList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "2":
                                                    //数字框
                                                    for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                        if (titles.equals(dataDictionaryList.getTitle()) && isNumeric00(dataDictionaryList.getContent()) &&
                                                                (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                            relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                            //记录刷新的位置
                                                            if (!positionList.contains(i)) {
                                                                positionList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "3":
                                                    //时间选择
                                                    for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                        if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare && !TextUtils.isEmpty(dataDictionaryList.getContent())) {
                                                            relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                            //记录刷新的位置
                                                            if (!positionList.contains(i)) {
                                                                positionList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "4":
                                                    //多行输入框
                                                    if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                        if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                            //文本文字注入
                                                            for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                                if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                        (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                                    relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                                    //记录刷新的位置
                                                                    if (!positionList.contains(i)) {
                                                                        positionList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        } else if ("2".equals(relatedColumnListBean.getTextareaType())) {
                                                        }
                                                    }

                                                    break;
                                                case "5":
                                                    //单选框+下拉表
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                    if (customTemplateFieldOptionList != null) { //判断选项是否有值.避免进行没有意义的操作
                                                        List<String> options = new ArrayList<>();
                                                        for (int j = 0; j < customTemplateFieldOptionList.size(); j++) {
                                                            //获取当下拉选项的值
                                                            options.add(customTemplateFieldOptionList.get(j).getOptionName());
                                                        }
                                                        //判定该选项是否能进行选择
                                                        for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                            if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                    (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                                if (options.contains(dataDictionaryList.getContent())) {
                                                                    relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                                    //记录刷新的位置
                                                                    if (!positionList.contains(i)) {
                                                                        positionList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    //记录的需要刷新的信息执行刷新
                                    for (int i = 0; i < positionList.size(); i++) {
                                        // Redraws each changed row once.
                                        mApprovalColumnAdapter.refreshNotifyItemChanged(positionList.get(i));
                                    }
                                    switch (mRelatedColumnList.get(position).getLabelType()) {
                                        case "1"://输入框
                                        case "2"://数字框
                                            needRequestFocus = true;
                                            break;
                                        case "4"://多行输入框
                                            if (!TextUtils.isEmpty(mRelatedColumnList.get(position).getTextareaType()) && "1".equals(mRelatedColumnList.get(position).getTextareaType())) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                    }
                                }
                            }
                            dismissCircleDialog();
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    //所有替换完成重新刷新判定条件
                                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                                }
                            });

                            // The fixed-template step runs 300 ms later with the same response,
                            // then recalculates again after a redraw.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //延迟执行固定模板的计算后再重新刷新判定条件
                                    mApprovalColumnAdapter.shkjFixedTemplateMath(response.body().data, mRelatedColumnList, position);
                                    mApprovalTemplateRv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());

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

    //判定一个值是否是数字,不符合则认为是异常数据
    public static boolean isNumeric00(String str) {
        // Anything Double.parseDouble accepts counts: "12.5" and "1e3" are numbers, while "abc"
        // and null aren't.
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            System.out.println("异常：\"" + str + "\"不是数字/整数...");
            return false;
        }
    }

    public AllResourcesData getApprovalData() {
        return mAllResourcesData;
    }

    /**
     * Add tapped in an attachment group: the chosen files will get that group's id.
     */
    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeView, View addView, int visibleAddCount, List<AttachmentBean> dataList, String groupId) {
        selectAttachment(groupId);

    }

    /**
     * 选择附件
     */
    private void selectAttachment(String groupId) {
        // Remembers the group, then opens the source menu for main attachments. With a chat id an
        // extra chat entry sits at index 2, so titles and icons number 9 instead of 8;
        // onBottomDialogItemsClick undoes that shift.
        mGroupId = groupId;
        List<String> listAttachme = new ArrayList<>();
        listAttachme.add("相册");
        listAttachme.add("拍摄");

        if (!TextUtils.isEmpty(mTid)) {
            listAttachme.add("沟通记录");
        }

        listAttachme.add("工程图纸");
        String managerFlag;
        // The view type, when given, replaces the company-wide manage flag; "1" selects the
        // project document entry.
        if (mViewType == null) {
            managerFlag = ManageCompanyUtils.getSingleton().getManageFlag();
        } else {
            managerFlag = mViewType;
        }

        if ("1".equals(managerFlag)) {
            listAttachme.add(getResources().getString(R.string.project_document1));
        } else {
            listAttachme.add("全公司");
        }

        listAttachme.add(getResources().getString(R.string.company_document));
        listAttachme.add(getResources().getString(R.string.exclusive_document));

        listAttachme.add("本地文件");
        listAttachme.add("工作模板");

        BottomDialogFragment myDialogFragment;

        int[] iconList = new int[9];
        int[] iconList1 = new int[8];
        if (TextUtils.isEmpty(mTid)) {
            iconList1 = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,
                    R.drawable.ic_work_tem
            };
        } else {
            iconList = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_chat_file_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,
                    R.drawable.ic_work_tem
            };
        }
        myDialogFragment = BottomDialogFragment.newInstance();
        myDialogFragment.setTitle(listAttachme);
        myDialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? iconList1 : iconList);
        myDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        myDialogFragment.setListener(this);
    }

    /**
     * Three sources for supplement files; each sets isSupplementSelectAttachment so the result
     * goes to the supplement list.
     */
    private void selectSupplementAttachment() {
        List<String> listAttachme = new ArrayList<>();
        listAttachme.add("相册");
        listAttachme.add("拍摄");
        listAttachme.add("本地文件");
        BottomDialogFragment myDialogFragment;

        int[] iconList = new int[]{
                R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_upload_file
        };
        myDialogFragment = BottomDialogFragment.newInstance();
        myDialogFragment.setTitle(listAttachme);
        myDialogFragment.setItemIcon(iconList);
        myDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        myDialogFragment.setListener(new BottomDialogFragment.OnBottomDialogClickListener() {
            @Override
            public void onBottomDialogItemsClick(int index) {
                switch (index) {
                    case 0:
                        //相册
                        isSupplementSelectAttachment = true;
                        // Remaining slots out of 50: 12 supplement files leave 38.
                        int num = 50;
                        if (!mSupplementAttachmentList.isEmpty()) {
                            num = 50 - mSupplementAttachmentList.size();
                        }
                        PickerAlbumActivity.start(ApprovalBasicInfoFragment.this, true, false, num, 1, true);

                        break;
                    case 1:
                        isSupplementSelectAttachment = true;
                        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                        option.multiSelect = true;
                        option.multiSelectMaxCount = 9;
                        option.crop = false;
                        option.cropOutputImageWidth = 1080;
                        option.cropOutputImageHeight = 1080;
                        option.outputPath = tempFile();

                        PickImageActivity.start(ApprovalBasicInfoFragment.this, 8, 2, option.outputPath, option.multiSelect,
                                1, false, false, 0,
                                0, null);
                        break;
                    case 2:

                        //本地文件
                        isSupplementSelectAttachment = true;
                        FilePickerUtil.startFilePicker(ApprovalBasicInfoFragment.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Removes the file from the main list and redraws it.
     */
    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeView, View itemView, int position, AttachmentBean bean, List<AttachmentBean> dataList, String groupId) {
        attachmentBeen.remove(bean);
        mFilesRv.setData(attachmentBeen);
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }

    /**
     * Remembers the group, then previews the whole main list; changes return as request code 53.
     */
    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeView, View itemView, int position, AttachmentBean bean, List<AttachmentBean> dataList, String groupId) {
        mGroupId = groupId;
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, 53);
    }

    @Override
    public void onBottomDialogItemsClick(int index) {
        // With a chat id the menu has the extra entry at 2: tapping 2 maps to 99, and 3 to 8 shift
        // down by one, so 3 means drawings (2) and 8 the work template (7).
        if (!TextUtils.isEmpty(mTid)) {
            //有沟通记录项时,下标2为沟通记录
            if (index == 2) {
                index = 99;
            } else {
                if (index != 0 && index != 1) { //0 和 1 不变,其后各项整体向前移
                    index--;
                }
            }

        }
        switch (index) {
            case 0:
                //相册
                int num = 50;
                // The album allows as many picks as remain of 50.
                if (!attachmentBeen.isEmpty()) {
                    num = 50 - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false, num, 1, true);
                break;
            case 1:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();

                PickImageActivity.start(this, 8, 2, option.outputPath, option.multiSelect,
                        1, false, false, 0,
                        0, null);
                break;
            case 2:
                //工程图纸
                int num2 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num2 = 50 - attachmentBeen.size();
                }
                // Drawings need one of the role keys dygctz or scgctz; without a role map only a
                // toast shows.
                if (mMapRoles != null && mMapRoles.getMap() != null) {
                    if (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        //如果没有上传文件和读取文件的权限 提示无权限
                        Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Before opening a document picker, the current files replace whatever list was
                // posted to AttachmentMarkUtils earlier.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", mProjectId, false, num2);
                break;
            case 3:
                //项目文档或全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num5 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num5 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "11", mProjectId, false, num5);
                break;
            case 4:
                //公司文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num3 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num3 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "1", mProjectId, false, num3);
                break;
            case 5:
                //专属文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num4 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num4 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "22", mProjectId, false, num4);
                break;
            case 6:
                //本地文件
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                //工作模板
                WorkTemLabelUserListActivity.start(this, mProjectId, mProjectName, "3");
                break;
            case 99:
                //沟通记录
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num99 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num99 = 50 - attachmentBeen.size();
                }
                AttachmentGridActivity.startActivity((Activity) mContext, mTid, "2", num99);

                break;
        }

    }

    /**
     * Temporary file with a random 32-character name and .jpg extension.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * 设置groupid
     *
     * @param attachmentBeen
     * @param isReceiptChange 选择回执附件时 是否需要更新回执金额
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeen, boolean isReceiptChange) {

        addAttachmentBeanList(attachmentBeen, isReceiptChange, new ArrayList<>());
    }

    /**
     * Routes chosen files. If the adapter has a pending child group they go into that group's
     * attachment row: ordinary files (billFlag "0") are appended, receipts (billFlag "1") replace
     * older entries with the same id. Otherwise they go into the main list under mGroupId.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeen, boolean isReceiptChange, List<String> names) {

        if (mApprovalColumnAdapter != null && !TextUtils.isEmpty(mApprovalColumnAdapter.getSelectAttachmentWorkTemId())) {

            String childWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
            String childGroupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
            // The pending group is cleared at once so later picks default to the main list.
            mApprovalColumnAdapter.setSelectAttachmentWorkTemId("");
            mApprovalColumnAdapter.setSelectAttachmentGroupPos("");

            for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {

                RelatedColumnListBean itemModel = mApprovalColumnAdapter.getData().get(i);
                if (childWorkTemId.equals(itemModel.getChildWorkTemId()) && childGroupId.equals(itemModel.getChildGroupId()) && "1010".equals(itemModel.getLabelType())) {

                    if (attachmentBeen != null && attachmentBeen.size() > 0) {
                        // The first file's billFlag decides for all of them.
                        if ("0".equals(attachmentBeen.get(0).getBillFlag())) {

                            itemModel.getChildAttachmentList().addAll(attachmentBeen);
                            AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildAttachmentList());
                        } else if ("1".equals(attachmentBeen.get(0).getBillFlag())) {

                            List<AttachmentBean> childReceiptAttachmentList = itemModel.getChildReceiptAttachmentList();
                            if (childReceiptAttachmentList != null) {
                                //移除与本次所选重复的旧数据
                                for (int j = childReceiptAttachmentList.size() - 1; j > -1; j--) {
                                    AttachmentBean oldItem = childReceiptAttachmentList.get(j);
                                    for (int k = 0; k < attachmentBeen.size(); k++) {
                                        AttachmentBean newItem = attachmentBeen.get(k);

                                        if (oldItem.getId().equals(newItem.getId())) {
                                            childReceiptAttachmentList.remove(j);
                                        }
                                    }
                                }
                            }
                            if (childReceiptAttachmentList != null) {
                                childReceiptAttachmentList.addAll(attachmentBeen);

                                AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildReceiptAttachmentList());
                            }
                        }
                    } else {

                        // With nothing chosen only cancelled files are pruned, from the receipt or
                        // the ordinary list depending on what was being picked.
                        if (AttachmentMarkUtils.isReceiptAttachment()) {

                            if (itemModel.getChildReceiptAttachmentList() != null) {
                                AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildReceiptAttachmentList());
                            }
                        } else {
                            AttachmentMarkUtils.removeCancelSelectAttachment(itemModel.getChildAttachmentList());
                        }
                    }

                    // Without receipt recalculation the form redraws and returns here.
                    if (!isReceiptChange) {
                        mApprovalColumnAdapter.notifyDataSetChanged();

                        return;
                    }
                    break;
                }
            }

            // Receipt changes recompute amount columns: filled ones become read-only, empty ones
            // editable, and each goes through the adapter's text-change formatting.
            if (isReceiptChange) {

                formatColumnReceiptAmount(names, childWorkTemId, childGroupId);

                if (mFormatColumnReceiptColumnList != null && mFormatColumnReceiptColumnPosList != null) {

                    for (int i = 0; i < mFormatColumnReceiptColumnList.size(); i++) {

                        RelatedColumnListBean model2 = mFormatColumnReceiptColumnList.get(i);
                        int pos = mFormatColumnReceiptColumnPosList.get(i);

                        if (TextUtils.isEmpty(model2.getContent())) {

                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(true);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("0");
                        } else {

                            mApprovalColumnAdapter.getData().get(pos).setReceiptColumnEditable(false);
                            mApprovalColumnAdapter.getData().get(pos).setReadonlyFlag("1");
                        }

                        mApprovalColumnAdapter.onTextChangeFormat(null, mApprovalColumnAdapter.getData(), model2, pos, 1004, mApprovalColumnAdapter.getContentIsEdit());

                    }
                }

                ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());

                mApprovalColumnAdapter.notifyDataSetChanged();
            }
        } else {


            if (attachmentBeen != null) {

                for (int i = 0; i < attachmentBeen.size(); i++) {

                    AttachmentBean item = attachmentBeen.get(i);
                    // Files joining the main list take the group of the tapped add button.
                    item.setWorkTemplateEnclosureGroupId(mGroupId);
                }

                this.attachmentBeen.addAll(attachmentBeen);

                AttachmentMarkUtils.removeCancelSelectAttachment(this.attachmentBeen);
            }

            mFilesRv.setData(this.attachmentBeen);

            // Clears the group so a later pick doesn't reuse it.
            mGroupId = "";
        }

        refreshDownPartLineVis();

        refreshAttachmentLayoutVis();
    }

    /**
     * Sums the group's receipt amounts by version name, then writes the sums into its text, number
     * and multi-line rows whose label matches; labels listed in names are cleared instead.
     */
    private void formatColumnReceiptAmount(List<String> names, String childWorkTemId, String childGroupId) {

        Map<String, String> labelNameInfoMap = new HashMap<>();

        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {

            RelatedColumnListBean mdl = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(mdl.getColumnType()) && childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId()) && "1010".equals(mdl.getLabelType())) {

                List<AttachmentBean> list = mdl.getChildReceiptAttachmentList();
                // Receipts with the same version name are added through ComputeUtil.addString, so
                // versions V1, V1, V2 give two sums; the first attachment row of the group ends
                // the scan.
                for (int j = 0; j < list.size(); j++) {

                    AttachmentBean mdl2 = list.get(j);

                    String labelName = mdl2.getFileVersionName();
                    String money = mdl2.getAmount();

                    if (TextUtils.isEmpty(labelName)) continue;

                    if (labelNameInfoMap.get(labelName) == null) {

                        labelNameInfoMap.put(labelName, money);
                    } else {

                        String s1 = labelNameInfoMap.get(labelName);

                        labelNameInfoMap.put(labelName, ComputeUtil.addString(money, s1, 2));
                    }
                }

                break;
            }
        }


        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();


        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {

            RelatedColumnListBean mdl = mApprovalColumnAdapter.getData().get(i);
            if (!"pre".equals(mdl.getColumnType()) && childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId())) {

                boolean goIn = true;
                if (!TextUtils.isEmpty(mdl.getLabelType())) {
                    String labelType = mdl.getLabelType();

                    // Only label types "1", "2" and "4" can take a sum.
                    switch (labelType) {
                        case "1":
                        case "2":

                            break;
                        case "4":

                            if (!TextUtils.isEmpty(mdl.getTextareaType())) {
                                if ("1".equals(mdl.getTextareaType())) {


                                } else {

                                }
                            }
                            break;
                        default:
                            goIn = false;
                            break;
                    }
                } else {
                    goIn = false;
                }

                if (TextUtils.isEmpty(mdl.getLabelName())) {

                    continue;
                } else {

                    // Rows whose label has neither a sum nor a clear request are left alone.
                    if (!labelNameInfoMap.containsKey(mdl.getLabelName()) && !names.contains(mdl.getLabelName())) {

                        continue;
                    }
                }

                if (goIn) {

                    if (names.contains(mdl.getLabelName())) {

                        mdl.setContent("");
                    } else {

                        String content = labelNameInfoMap.get(mdl.getLabelName());
                        mdl.setContent(content);
                    }

                    mFormatColumnReceiptColumnList.add(mdl);
                    mFormatColumnReceiptColumnPosList.add(i);
                }
            }
        }
    }

    /**
     * Turns picked photos into local image attachments for the supplement or main list. Any
     * failure shows a toast and finishes the host activity.
     */
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);

            List<AttachmentBean> list = new ArrayList<>();
            for (PhotoInfo photo : photos) {
                String url = photo.getAbsolutePath();
                AttachmentBean attachmentBeen = new AttachmentBean();
                attachmentBeen.setLocalPath(url);
                attachmentBeen.setCustomFileType(1);
                attachmentBeen.setFileSize(photo.getSize() + "");
                attachmentBeen.setDisplayName(ImageUtils.getFileName(url));
                attachmentBeen.setUserId(Preferences.getUserID());

                list.add(attachmentBeen);
            }

            if (isSupplementSelectAttachment) {
                mSupplementAttachmentList.addAll(list);

                for (int i = 0; i < mSupplementAttachmentList.size(); i++) {

                    AttachmentBean item = mSupplementAttachmentList.get(i);
                    item.setWorkTemplateEnclosureGroupId("0");
                }

                supplementFileListView.setData(mSupplementAttachmentList);
                supplementFileListView.setVisibility(mSupplementAttachmentList != null && mSupplementAttachmentList.size() > 0 ? View.VISIBLE : View.GONE);
            } else {

                addAttachmentBeanList(list, false);
            }

            isSupplementSelectAttachment = false;
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    /**
     * Receipt files deleted in a group: empties the group's receipts and the number columns named,
     * then recalculates unless the old receipt count equalled the number of files passed in.
     */
    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> models, ArrayList<String> labelColumns) {

        String rcWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String rcGpId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();

        boolean isRlUpdate = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), models, labelColumns, rcWorkTemId, rcGpId, true);

        addAttachmentBeanList(new ArrayList<>(), isRlUpdate, labelColumns == null || labelColumns.size() == 0 ? new ArrayList<>() : labelColumns);
    }

    /**
     * Within the group, number rows (type "2") whose label is listed are emptied and made
     * editable, and the attachment row's receipt list is emptied. Returns false when that list
     * held exactly models.size() files, such as 3 and 3; otherwise returns isRlUpdate unchanged.
     */
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> adapterData, ArrayList<AttachmentBean> models, ArrayList<String> labelColumns, String childWorkTemId, String childGroupId, boolean isRlUpdate) {

        for (int i = 0; i < adapterData.size(); i++) {

            RelatedColumnListBean mdl = adapterData.get(i);

            if (childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId())) {
                if ("2".equals(mdl.getLabelType())) {

                    if (mdl.getLabelName() != null && labelColumns != null && labelColumns.contains(mdl.getLabelName())) {

                        mdl.setContent("");

                        mdl.setReceiptColumnEditable(true);
                        mdl.setReadonlyFlag("0");
                    }
                }
            }

            if (childWorkTemId.equals(mdl.getChildWorkTemId()) && childGroupId.equals(mdl.getChildGroupId()) && "1010".equals(mdl.getLabelType())) {

                if (mdl.getChildReceiptAttachmentList() != null && mdl.getChildReceiptAttachmentList().size() > 0) {

                    if (mdl.getChildReceiptAttachmentList().size() == models.size()) {

                        isRlUpdate = false;
                    }

                    mdl.getChildReceiptAttachmentList().clear();
                }
            }
        }

        return isRlUpdate;
    }

    /**
     * 设置 uni-app 关联工作视图
     */
    private void setUniAppAboutWorkView(AllResourcesData item) {
        // Reads the loan switch and the linked loan from the record: a "是否冲借款" row with "是" shows
        // the loan section, stored loan ids become selectIds, and the first loan entry is shown
        // with its balance.
        List<RelatedColumnListBean> data = item.getSourBasicInfo().getRelatedColumnList();
        projectId = item.getSourBasicInfo().getProjectId();//项目id
        workTemplateId = item.getSourBasicInfo().getWorkTemplateId();//模板id

        fillLoanList = item.getSourBasicInfo().getFillLoanList();//关联信息的集合

        //根据上述data数据集合 判断  关联信息  是否显示
        //得到 是否借款主列 的 title和content
        for (RelatedColumnListBean bean : data) {
            String title = bean.getTitle();
            String content = bean.getContent();
            if (title != null && title.equals("是否冲借款")) {
                if (content != null && content.equals("是")) {
                    isLoanOn = true;
                    rlAboutWorkRoot.setVisibility(View.VISIBLE);
                } else {
                    isLoanOn = false;
                    rlAboutWorkRoot.setVisibility(View.GONE);
                }
            }
        }
        //判断已选id是否为空
        String loanInfoIds = item.getSourBasicInfo().loanInfoIds;
        // Keeps ids picked in the mini program when the record has none stored.
        if (!TextUtils.isEmpty(loanInfoIds)) {
            selectIds = loanInfoIds;
        }
        /*
         **********************************判断关联数据的集合的长度 的 开始*********************************
         * */
        if (item.getSourBasicInfo().getFillLoanList() != null && item.getSourBasicInfo().getFillLoanList().size() > 0) {
            rlAboutWorkContentDefault.setVisibility(View.GONE);
            llAboutWorkContent.removeAllViews();

            //拿到第一个数据动态添加
            FillLoanListEntity itemBean = item.getSourBasicInfo().getFillLoanList().get(0);
            View inflate = View.inflate(getActivity(), R.layout.rl_about_work_content, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            inflate.setLayoutParams(params);

            TextView tvAboutWorkTitle = inflate.findViewById(R.id.tvAboutWorkTitle);
            TextView tvAboutWorkContent = inflate.findViewById(R.id.tvAboutWorkContent);

            tvAboutWorkTitle.setText(itemBean.getInfoTitle());

            llAboutWorkContent.addView(inflate);

            //赋值金额
            onUniMPBalance = Utilities.formatMoneyToDouble(itemBean.getBalances());
        }
        /*
        ***********************************判断关联数据的集合的长度 的 结束******************************
        * */


    }


    /**
     * Clicks for views wired with this listener; the tag hints and the loan view are wired only
     * while the record is editable.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_tag_hint_tv://拿到已选的 定位标签
                SelectLocationTagActivity.startActivity(this, mProjectId, tempId);
                break;

            case R.id.tv_ct_lxbq_c://拿到已选的 类型标签
                SelectTypeTagActivity.startActivity(this, mProjectId, label_tempId);
                break;

            case R.id.sh_cc_lv:
                // Toggles the list between collapsed and expanded and re-measures it.
                if (!isShCcLv) {
                    isShCcLv = true;
                    sh_cc_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideCcView();
                }
                ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                break;

            case R.id.sh_zx_lv:
                if (!isShZxLv) {
                    isShZxLv = true;
                    sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    hideZxView();
                }
                ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShZxLv);
                break;

            case R.id.statistics_name_tv:

                // Opens the statistics web page with the stored ids.
                CommonWebViewLandscapeActivity.startActivity(getActivity(), Urls.WORK_STATISTICS_WEB + "?parentWorkTemplateId=" + mStatisticsParentWorkTemplateId + "&workTemplateIds=" + mStatisticsWorkTemplateIds + "&types=" + mStatisticsTypes + "&relatedInfoIds=" + mStatisticsRelatedInfoIds + "&operatorId=" + Preferences.getUserID() + "&statisticsModuleType=1&relatedBasicFlag=" + mStatisticsBaseInfoFlag, "工作统计");
                break;
            case R.id.statistics_copy_iv:
//例：拷贝 承兑汇票基本信息
                EventAttachmentListBean mEventAttachmentListBean = new EventAttachmentListBean();
                // The copy screen reads the source records from a sticky EventBus event.
                mEventAttachmentListBean.setStatisticsBasicInformationList(mStatisticsBasicInformationList);
                EventBus.getDefault().postSticky(mEventAttachmentListBean);

                Intent intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("statisticsName", statisticsNameTv.getText().toString());
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                intent.putExtra("mapRoles", mMapRoles);
                intent.putExtra("infoId", mId);

                mContext.startActivity(intent);
                break;
            case R.id.statistics_del_iv:
                // Removing the statistics block clears every id, so submitData sends empty
                // strings.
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
                statisticsCopyIv.setVisibility(View.GONE);

                refreshDownPartLineVis();

                break;
            case R.id.llAboutWorkContent://关联信息的文本（或者按钮，或者 默认的空视图）

                try {
                    // Opens the mini program on the loan page with this record and the current
                    // picks; its reply arrives in the callback set in onCreate.
                    JSONObject uniMPOpenConfiguration = new JSONObject();
                    uniMPOpenConfiguration.put("operatorId", Preferences.getUserID());
                    uniMPOpenConfiguration.put("projectId", projectId);
                    uniMPOpenConfiguration.put("baseUrl", Urls.SERVER_BASE);

                    DCUniMPSDK.getInstance().openUniMP(getContext(), "__UNI__APPID", UniTransitionalPageActivity.class, "pages/relevantWork/relevantWork?infoId=" + mId + "&selectIds=" + selectIds, uniMPOpenConfiguration);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
    }

    /**
     * Fetches the files of the chosen statistics records and shows them grouped by info id.
     */
    public void getStatisticsAttachment(String infoIds){
        PostRequest<CommonResponse<StatisticsAttachmentBean>> postRequest = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoIds", infoIds);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        mStatisticsBasicInformationList = response.body().data.getBasicInformationList();
                        formatStatisticsAtt("select");
                    } else {
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    /************************************************************* 统计信息共享  附件 ********************************************************/
    private void formatStatisticsAtt(String mode) {
        // Flattens the attachments of all statistics records and groups them by record id; mode
        // "select" takes the group from infoId, any other mode from relatedInfoId.
        mStatisticsAttachmentList.clear();

        if(mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> groupIds = new ArrayList<>();
        HashMap<String, String> groupTitles = new HashMap<>();

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i ++) {
            SourBasicInfo sourBasicInfo = mStatisticsBasicInformationList.get(i);
            if (sourBasicInfo.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(sourBasicInfo.getAttachmentList());
            }
        }

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i ++) {
            groupIds.add(mStatisticsBasicInformationList.get(i).getId());
            groupTitles.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get(i).getTitle());
        }
        for (int i = 0; i < mStatisticsAttachmentList.size(); i ++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(i);
            if ("select".equals(mode)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }

        }
        formatStatisticsAtt(mStatisticsAttachmentList, groupIds, groupTitles, mode);
    }

    /**
     * Shows the statistics files and rebuilds the comma-joined attachment and info ids that
     * submitData sends: ids a and b give "a,b". Local paths are cleared so files show from their
     * server paths.
     */
    private void formatStatisticsAtt(ArrayList<AttachmentBean> clickDataList, ArrayList<String> groupIds,  HashMap<String, String> groupTitles ,String mode) {
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < clickDataList.size(); i++) {
            //判断文件类型，若是图片则做上标记
            String filePath = clickDataList.get(i).getFilePath();
            String extensionName = FileUtil.getExtensionName(filePath);
            if (ImageUtils.isImage(extensionName)) {
                clickDataList.get(i).setCustomFileType(1);
            } else {
                clickDataList.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean attachmentBean : clickDataList) {
            attachmentBean.setLocalPath(null); // 清空本地路径
            //设置文件后缀
            attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
        }
        statisticsFileListView.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(groupIds, groupTitles, clickDataList, false);

        // 可编辑时显示删除按钮
        if (mBaseInfoEditable) {
            statisticsDelIv.setVisibility(View.VISIBLE);
            statisticsCopyIv.setVisibility(View.GONE);
        } else {
            statisticsCopyIv.setVisibility(View.VISIBLE);
            statisticsDelIv.setVisibility(View.GONE);
        }
        statisticsCopyIv.setVisibility(View.VISIBLE);

        for (int i=0; i<clickDataList.size(); i++) {
            if (i == clickDataList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, clickDataList.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, clickDataList.get(i).getId() + ",");
            }
        }
        for (int i=0; i<clickDataList.size(); i++) {
            if ("select".equals(mode)) {
                if (i == clickDataList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getInfoId() + ",");
                }
            } else {
                if (i == clickDataList.size() - 1) {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getRelatedInfoId());
                } else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, clickDataList.get(i).getRelatedInfoId() + ",");
                }
            }

        }
        statisticsFileListView.setVisibility(View.VISIBLE);
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener(){
            @Override
            public void clickItemOnclickListener(FileTypeGridView groupView, View clickGroupItemView,
                                                 int i, AttachmentBean attachmentBean,
                                                 List<AttachmentBean> attachmentBeans, String groupId) {
                ArrayList<AttachmentBean> attachmentBeans1 = new ArrayList<>(attachmentBeans);
                int position = i;
                // 跳转到预览界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageViewGlideActivity.class);
                // 发送数据
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeans1));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView groupView, View deleteItemView, int i, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String s) {

            }

            @Override
            public void addFileOnClickListener(FileTypeGridView groupView, View addItemView, int i, List<AttachmentBean> attachmentBeans, String s) {

            }

            @Override
            public void deleteGroupOnclickListener(String a) {

            }
        });
    }

    /**
     * Syncs the attachment and tag sections with their data. The add icon shows only when there
     * are no groups, tag sections hide when empty, and the editing arrows and click handlers
     * follow mBaseInfoEditable.
     */
    private void refreshAttachmentLayoutVis() {
        //更新附件布局
        if (attachmentBeen == null || attachmentBeen.size() <= 0){
            if (mFileNamesMap == null || mFileNamesMap.size() <= 0){
                mFilesRv.setVisibility(View.GONE);
            }else {
                mFilesRv.setVisibility(View.VISIBLE);
            }
        }else {
            mFilesRv.setVisibility(View.VISIBLE);
        }

        if (mFileNamesMap  != null && mFileNamesMap.size() > 0){
            addAttachmentIv.setVisibility(View.GONE);
        }else{
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        if (mTypeTagAdapter.getCount() > 0) {
            mTypeTagLayout.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            mTypeTagLayout.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }

        if (mLocationTagAdapter.getCount() > 0) {
            mLocationTagLayout.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            mLocationTagLayout.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }

        // 若为可编辑状态，则暴露引入标签编辑按钮
        if (mBaseInfoEditable) {
            otherLl.setVisibility(View.VISIBLE);
            arrowLxbqIv.setVisibility(View.VISIBLE);
            arrowWzbqIv.setVisibility(View.VISIBLE);
            tv_ct_lxbq_c.setOnClickListener(this);
            tv_ct_wzbq_c.setOnClickListener(this);
            llAboutWorkContent.setOnClickListener(this);
        } else {
            otherLl.setVisibility(View.GONE);
            arrowLxbqIv.setVisibility(View.GONE);
            arrowWzbqIv.setVisibility(View.GONE);
            tv_ct_lxbq_c.setOnClickListener(null);
            tv_ct_wzbq_c.setOnClickListener(null);
            llAboutWorkContent.setOnClickListener(null);
        }

        // Only shows the content divider; setApprovalColumn is what hides it.
        if (mTypeTagAdapter.getCount() > 0 || mLocationTagAdapter.getCount() > 0 || (attachmentBeen != null && attachmentBeen.size() > 0)) {
            mContentLine.setVisibility(View.VISIBLE);
        }
    }


    // 获取类型标签和区域标签
    public void getMatchingLabelIds() {
        // Fetches the label ids that identify a group, builds the matching result from the form
        // and opens the same-terms page with it URL-encoded twice. Labels a, b over rows 1, 2 and
        // 3, 4 give "1,2;3,4;".
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("groupId", mStatisticsGroupId);
        PostRequest<CommonResponse<CustomBean>> postRequest = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)
                .tag(this)
                .params(params);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mContext, false) {

            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            String setLabelIds = response.body().data.getSetLabelIds();
                            // 存储标签ID
                            mMatchingLabelIds = setLabelIds.split(",");
                            mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
                            // 设置传给webView字段:匹配结果
                            mIntentMatchingResult = "";
                            if (mMatchingLabelIds != null && mMatchingLabelIds.length > 0) {
                                String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
                                for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i ++) {
                                    RelatedColumnListBean relatedColumnListBean = mApprovalColumnAdapter.getData().get(i);
                                    String labelId = relatedColumnListBean.getLabelId();
                                    if (mMatchingLabelIdsList.contains(labelId)) {
                                        if (lastLabelId.equals(labelId)) {
                                            mIntentMatchingResult += (relatedColumnListBean.getContent() + ";");
                                        } else {
                                            mIntentMatchingResult += (relatedColumnListBean.getContent() + ",");
                                        }
                                    }
                                }
                            }
                            try {
                                String encode = URLEncoder.encode(mIntentMatchingResult, "UTF-8");
                                String urlEncode = URLEncoder.encode(encode, "UTF-8");

                                GroupCombineSameTermsListWebViewActivity.startActivity(ApprovalBasicInfoFragment.this, Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" + mStatisticsGroupId
                                        + "&projectId=" + mProjectId + "&fromFlag=" + 1 + "&autoFillColumns=" + urlEncode, mWorkTemplateTitle, mProjectId, mProjectName, true);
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
                // Closes any upload dialog left open, whatever the outcome.
                super.onFinish();
                cancelProgressDialog();
                if (progressDialogOss!=null && progressDialogOss.isShowing()){
                    progressDialogOss.dismiss();
                }
            }
        });
    }

    /**
     * Passing true detaches the click listener and hides the icon and text. Passing false keeps the
     * picker's listener and shows them.
     */
    private void setApprovalPersonViewStatus(boolean clickable) {
        // Called from setUI with isApprovalTemplate. Once true has removed the listener, a later
        // false only shows the icon and text again.
        if (clickable) mSelectApprovalLayout.setOnClickListener(null);
        mSelectApprovalIv.setVisibility(clickable? View.GONE: View.VISIBLE);
        mSelectApprovalTv.setVisibility(clickable ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the chosen names into the open column joined with the full-width comma, so A and B
     * give "A，B", then runs a lookup; an empty or null selection leaves the column as is.
     */
    private void refreshColumnList(List<RelatedInfo> userInfos) {
        if (userInfos == null) return;
        if (userInfos.size() == 0 ) return;
        int index = mColumnContentAddPosition;
        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(index);
        if (relatedColumnListBean != null) {
            StringBuilder builder = new StringBuilder();
            for (RelatedInfo userInfo : userInfos) {
                builder.append(userInfo.getUserName());
                builder.append("，");
            }
            String ids = builder.toString();
            if (ids.endsWith("，")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            relatedColumnListBean.setContent(ids);
            int position = mRelatedColumnList.indexOf(relatedColumnListBean);
            mApprovalColumnAdapter.refreshNotifyItemChanged(position);
            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                getColumnDictionary(relatedColumnListBean.getLabelName(),
                        relatedColumnListBean.getContent(),
                        relatedColumnListBean.getChildWorkTemId(),
                        relatedColumnListBean.getChildGroupId(), position);
            }
        }
    }

    /**
     * 刷新退款发净字段
     */
    private void refreshRefund() {
        // Writes the refund into the first row whose label id is in Constants.REFUND: total minus
        // balance when the balance is lower, else "0"; total 500 and balance 300 give 200. Needs
        // the adapter, the loan switch on and a loan picked.
        if (this.mApprovalColumnAdapter == null) return;
        if (!isLoanOn) return;
        if (TextUtils.isEmpty(selectIds)) return;
        List<RelatedColumnListBean> datas = this.mApprovalColumnAdapter.getData();
        for (RelatedColumnListBean columnListBean : datas) {
            if (!Arrays.asList(Constants.REFUND).contains(columnListBean.getLabelId())) continue;
            if (onUniMPBalance < total) {
                columnListBean.setContent(Utilities.formatMoneyToStr("" + (total - onUniMPBalance)));
            } else {
                columnListBean.setContent("0");
            }
            this.mApprovalColumnAdapter.refreshNotifyItemChanged(datas.indexOf(columnListBean));
            break;
        }
    }

    /**
     * Stores the chosen index as revenueIndex for submitData.
     */
    private void showWorkProgressPicker() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(), (v1, v2, v3, v4) -> {
            tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[v1]);
            revenueIndex = v1;
        }).build();
        pickerView.setPicker(Arrays.asList(Constants.WORK_PROCESS_ARRAY));
        pickerView.show();
    }

    /**
     * Reloads the record in change mode with mainChangeFlag 1. The flag is set before the request
     * so the column form built from the reply uses it; unlike setData it doesn't touch the loan or
     * payment rows.
     */
    public void changeInfo() {
        isChangeMode = true;
        PostRequest<CommonResponse<AllResourcesData>> postRequest = (PostRequest<CommonResponse<AllResourcesData>>)
                OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                        .tag(this)
                        .params("projectId", mProjectId)
                        .params("id", mId)
                        .params("mainChangeFlag", 1)
                        .params("operatorId", Preferences.getUserID());//请求信息
        postRequest.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            response.body().data.getLimitFlag();
                            SourBasicInfo sourBasicInfo = response.body().data.getSourBasicInfo();
                            String patternType = sourBasicInfo.getPatternType();
                            if (patternType != null) {
                                rlWorkProgress.setVisibility(View.VISIBLE);
                                isRevenue = true;
                                revenueIndex = Integer.parseInt(patternType);
                                tvWorkProgress.setText(Constants.WORK_PROCESS_ARRAY[revenueIndex]);
                            }
                            formatChildColumnAttachment(response.body().data);
                            setUI(response.body().data);
                            setInfoType();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Only the text is stored; submitData turns "是" into paymentFlag "1".
     */
    private void showPaidPop() {
        List<String> tagItems = new ArrayList<>();
        tagItems.add("---请选择---");
        tagItems.add("是");
        OptionsPickerView pickerView = new OptionsPickerView.Builder(mContext, (v1, v2, v3, v4) -> {
            tvPaidContent.setText(tagItems.get(v1));
        }).build();
        pickerView.setPicker(tagItems);
        pickerView.show();
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView groupView, View addItemView, int sortMode, List<AttachmentBean> attachmentBeans, String groupId) {

    }


    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView groupView, View deleteItemView, int position, AttachmentBean attachmentBean, List<AttachmentBean> attachmentBeans, String groupId) {


    }

    @Override
    public void deleteGroupOnclickListener(String groupId) {

    }
}
