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

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    public static final int ZH = 2; //组合
    public static final int CS = 3; //次数
    public static final int MIN_CLICK_DELAY_TIME = 9000;
    private static final String VIEW_TYPE = "viewType";

    private static final String ARG_POSITION = "position";
    private static final String ID = "id";
    private static final String PROJECT_ID = "projectId";
    private static final String TID = "tid";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES = "mapRoles";
    private static final int ATTACHMENT_LIMIT = 50;

    /**
     * These static maps are shared by every instance of this fragment and live as long as the
     * process, so entries outlive a single screen.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * This map is static like tempId, so it is shared and kept across instances in the same way.
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();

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

    private List<XGR> mLocationTagList = new ArrayList<>();//地点标签
    private List<XGR> mTypeTagList = new ArrayList<>(); //类型标签
    private LinearLayout mLocationTagLayout;  //地点标签父布局
    private LinearLayout mTypeTagLayout;  //类型标签父布局

    private View supplementLineView;

    private LinearLayout mContentLl;
    private View downPartLine;
    private View mContentLine;

    public interface UploadedSupplementFiles {
        void onLoadedSupplementFilesFinish();
    }

    private List<RelatedInfo> mApprovalList = new ArrayList<>();  //审核人名单
    private List<RelatedInfo> mTempApprovalList = new ArrayList<>();  //快捷模板审核人
    private ArrayList<RelatedInfo> mApprovalListSave;
    private ListView mApprovalListView;
    private QuickAdapter<RelatedInfo> mApprovalAdapter; //审核人 适配器
    private List<ApprovalRelateBatch> mApprovalRelateBatch; //快速选择设置 审核人节点集合


    //审核环节模板
    private List<ApprovalRelateList> approvalRelateList = new ArrayList<>(); //审核环节模板
    private List<MultiItemEntity> mItemEntities;
    private TextView mSelectApprovalTv;
    private TextView mSelctCcTv;
    private LinearLayout mSelectApprovalLayout;
    private LinearLayout mSelectCcLayout;
    private List<RelatedInfo> mApprovalAllRelated;
    private TextView mApprovalTemplateTv;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private boolean isApprovalTemplate = false;
    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private RecyclerView mApprovalOpinionRv;
    private LinearLayout mApprovalAllOpinionLl;
    private View mContentLineView;
    private ImageView mShowAllApprovalTemIv;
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


    CustomDialog mDialog;
    private ProgressDialog progressDialogOss;
    private List<String> mColumnTitles; //审批类型对应的具体 表格
    private List<String> mColumnContents; //审批类型对应的具体 表格

    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;

    private List<FillLoanListEntity> fillLoanList;

    private ListView mCcListView;
    private QuickAdapter<RelatedInfo> adapterCc;
    private ApprovalColumnAdapter mApprovalColumnAdapter; //审核默认表格
    private View mApprovalTemplateLine1;
    private String mChildColumnInfo;
    private String mApprovalTypeName;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>(); //子模块数据保存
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


    private boolean mBaseInfoEditable = false;
    private TextView statisticsNameTv;
    private ImageView mSelectApprovalIv;
    private ImageView mSelectCcIv;

    private ArrayList<RelatedInfo> mCcListSave;


    private PreFilesListAdapter mPreFilesListAdapter; //关联附件Adapter
    private HashMap<String, List<AttachmentBean>> mPreAttMap; //关联附件
    private RecyclerView mPreFilesRv; //附件列表view
    private RelativeLayout statisticsRl; //汇总列表
    private RelativeLayout rlPaid;
    private TextView tvPaidTitle;
    private TextView tvPaidContent;
    private FilesListView statisticsFileListView; //汇总 附件
    private ImageView statisticsDelIv; //汇总删除
    private ImageView statisticsCopyIv; //汇总复制
    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
    private AllResourcesData mAllResourcesData;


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
    private int mAttachmentBeanSizeSave;
    private int mColumnContentAddPosition;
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
    String parId = "";
    String parName = "";
    String task_endTime = "";
    String ccId = "";
    String ccName = "";
    String positionId = "";
    String labelId = "";
    private String workTemplateNodeIds = "";
    private String mViewType = "";
    private long lastClickTime = 0L;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<RelatedInfo> tempCcList = new ArrayList<>();
    private ArrayList<String> mFlieIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();
    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private boolean isSupplementSelectAttachment = false;
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private double money = 0.0;
    private double total = 0.0;
    private boolean isLoan = false;
    private boolean isLoanOn = false;
    private double onUniMPBalance = 0.0;
    private boolean isRevenue = false;
    private int revenueIndex = 0;
    private boolean isChangeMode = false;
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private String selectIds = "";


    /**
     * Values travel in the arguments Bundle so they survive the fragment being recreated; onCreate
     * reads them back by the same keys.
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
     * Collapses the executor list state. The flag and arrow must change together so the next
     * toggle reads the right state.
     */
    private void hideZxView() {
        isShZxLv = false;
        sh_zx_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
    }

    /**
     * Collapses the cc list state; the flag and arrow are kept in step as for the executor list.
     */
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

    private boolean hasPreTem = false;


    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The context is kept from attach onward so later code can use it without calling
        // getContext().
        this.mContext = mContext;

    }

    private String mGroupId; //群id

    private String mWorkTemplateTitle; // 审核类型名称
    private String mWorkTemplateNodeId; //工作模板节点id
    private String mWorkTemplateId; //工作id

    private String mIntentMatchingResult;

    private String[] mMatchingLabelIds;
    private List<String> mMatchingLabelIdsList;
    private TimePickerView mTimePickerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only if the fragment was built through newInstance. Id,
        // project id and tid default to "" when absent, while the other values may be null.
        mId = getArguments().getString(ID, "");
        mProjectId = getArguments().getString(PROJECT_ID, "");
        mTid = getArguments().getString(TID, "");
        mProjectName = getArguments().getString(PROJECT_NAME);
        mViewType = getArguments().getString(VIEW_TYPE);
        mTitle = getArguments().getString("title");
        // mapRoles is read back with the same key and cast; a missing entry yields null.
        mMapRoles = (MapRoles) getArguments().getSerializable(ROLES);
        batchNum = getArguments().getString("batchNum");


        // The handler goes on the process-wide SDK singleton and captures this fragment. It writes
        // to view fields such as llAboutWorkContent without checking them, so an event that
        // arrives before those views are bound throws NullPointerException.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appid, type, data, callBack) -> {
            // The reply is sent before the type is checked, so every event gets an answer, even
            // ignored or null types. With a null type, string concatenation makes the reply end in
            // "null".
            callBack.invoke("收到消息" + type);

            if (type == null) {
                return;
            }

            // Switching on a null String throws NullPointerException, which is why null type is
            // rejected before this switch; any type other than "passRelatedWork" falls through and
            // is ignored.
            switch (type) {
                case "passRelatedWork":
                    Gson gson = new Gson();

                    PassRelatedWorkEntity passRelatedWorkEntity = gson.fromJson(data.toString(), PassRelatedWorkEntity.class);

                    List<PassRelatedWorkEntity.WorkListEntity> worklist = passRelatedWorkEntity.getWorklist();
                    // A missing or empty list returns before any view or field changes, so the
                    // previously shown work, money and selectIds stay as they were.
                    if (worklist == null || worklist.size() == 0) {
                        return;
                    }
                    // Only the first entry of the list is used; any further entries are ignored.
                    PassRelatedWorkEntity.WorkListEntity workListEntity = worklist.get(0);
                    // Both amounts arrive as formatted text and are kept as doubles for the column
                    // and balance logic.
                    money = Utilities.formatMoneyToDouble(workListEntity.getMoney());
                    onUniMPBalance = Utilities.formatMoneyToDouble(workListEntity.getTempBalances());

                    // The placeholder is hidden and the container emptied before adding the card,
                    // so repeated events replace the shown related work instead of stacking cards.
                    rlAboutWorkContentDefault.setVisibility(View.GONE);
                    llAboutWorkContent.removeAllViews();



                    // Holds the info id of the chosen related work, replacing any earlier choice.
                    selectIds = workListEntity.getInfoId();
                    View viewInflate = android.view.View.inflate(getContext(), R.layout.rl_about_work_content, null);

                    // Width fills the parent. The zero height with weight 1 leaves the size to the
                    // parent's weight distribution, which applies along a vertical LinearLayout.
                    viewInflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

                    TextView tvAboutWorkContent = viewInflate.findViewById(R.id.tvAboutWorkContent);
                    TextView tvAboutWorkTitle = viewInflate.findViewById(R.id.tvAboutWorkTitle);

                    tvAboutWorkTitle.setText(workListEntity.getSubTitle());
                    tvAboutWorkContent.setText(workListEntity.getRemarks());

                    llAboutWorkContent.addView(viewInflate);

                    // If the column table is not built yet, the card stays shown and money is
                    // kept. The advance row is not written and refreshRefund does not run for this
                    // event.
                    if (mApprovalColumnAdapter == null) {
                        return;
                    }

                    List<RelatedColumnListBean> data1 = mApprovalColumnAdapter.getData();


                    // Only the first row whose labelId is listed in Constants.ADVANCES is updated,
                    // because the loop breaks after it. The double is turned into text before
                    // formatting, e.g. 1500.0 becomes "1500.0".
                    List<String> strings = Arrays.asList(Constants.ADVANCES);
                    for (RelatedColumnListBean relatedColumnListBeans : data1) {
                        if (strings.contains(relatedColumnListBeans.getLabelId())) {
                            relatedColumnListBeans.setContent(Utilities.formatMoneyToStr(money + ""));
                            mApprovalColumnAdapter.refreshNotifyItemChanged(data1.indexOf(relatedColumnListBeans));
                            break;
                        }
                    }


                    // This runs only on this path, after the advance row already holds the new
                    // amount and its item was refreshed.
                    refreshRefund();

                    break;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each call to onCreateView builds new observer objects and overwrites these fields.
        // Unregistering through NIM needs the same instance with false, so the fields must still
        // hold the registered ones at that time.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                // Any removed team triggers a full setData; the team passed in is not checked
                // against mTid.
                setData();
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teamList) {
                // Any batch of updated teams refreshes the whole view; the list is not filtered.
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

}
