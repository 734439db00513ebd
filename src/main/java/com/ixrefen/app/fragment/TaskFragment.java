/*
 * Shows one project's work items (tasks, minutes, approvals, defects and their drafts) as a paged
 * list with pull-to-refresh and load-more. Every load goes through getData. When HAVE_NET is set,
 * it merges pending search filters through initIntent and posts them to the server. Otherwise it
 * builds a SQLite query from the same filter fields and runs it on SelectWorkThread. Both paths
 * end in setRefreshView or setLoadMoreView, which advance the shared mPageNo. Taps open a detail
 * screen, a draft editor or the team chat, long presses open an action menu, and adapter callbacks
 * open approval dialogs and web pages.
 */
package com.ixrefen.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrefen.R;
import com.ixrefen.app.activity.ApprovalOpinionActivity;
import com.ixrefen.app.activity.CreateDeficiencyActivity;
import com.ixrefen.app.activity.DeficiencyDetailsActivity;
import com.ixrefen.app.activity.EditDraftTaskActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.PourDictionaryListActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.activity.WorkListConnectWorkActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalBatchMsgListAdapter;
import com.ixrefen.app.adapter.TaskAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.session.SessionHelper;
import com.ixrefen.app.nim_demo.session.activity.MessageHistoryActivity;
import com.ixrefen.app.utils.CollectionUtils.EmptyUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.MessagePushUtil.MessageManager;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.event.TaskInfoSearchEvent;
import com.ixrefen.greendao.thread.SelectWorkThread;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalAllMsg;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.BatchMsgList;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import com.ixrefen.model.TaskBean;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.model.WorkTemplateBatch;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import com.ixrefen.netmonitor.NetObserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is itself every listener it needs. It handles refresh and load-more from the
 * SmartRefreshLayout, row taps and long presses from the adapter, clicks inside the long-press
 * menu, unread-count changes from MessageManager, and the per-row column actions that TaskAdapter
 * reports.
 */
public class TaskFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        OnLoadMoreListener, BaseQuickAdapter.OnItemLongClickListener, View.OnClickListener, MessageManager.UnreadNumChangedCallback,
        TaskAdapter.ApprovalColumnListener {
    /**
     * 项目名称
     */
    public static final String PROJECT_NAME = "projectName";
    /**
     * 项目id
     */
    public static final String PROJECT_ID = "projectId";

    /**
     * 权限的mapRoles
     */
    private static final String ROLES_MAP = "map";
    /**
     * viewPager位置
     */
    public static final String VIEW_PAGER_POSITION = "viewPagerPosition";

    /**
     * 我的工作  标签id
     */
    public static final String LABEL_ID = "labelId";
    /**
     * 我的工作  标签类型
     */
    public static final String LABEL_TYPE = "labelType";
    /**
     * 我的工作  详细标签bean
     */
    public static final String LABEL_BEAN = "labelBean";
    /**
     * 请求查询使用
     */
    private static final String BUNDLE_DATA = "bundleData";
    /**
     * 显示页面类型
     */
    public static final String VIEW_TYPE = "viewType";
    /**
     * Chooses which item types onActivityCreated enables. Positions 0 and -2 enable all four
     * types, and 1 to 4 enable one type each. Position -1 reads the whole filter bundle, and any
     * other value disables all four types. initIntent may overwrite it from a sticky search event.
     */
    private int mViewPagerPos;

    /**
     * Set in onAttach and used for dialogs, adapters and layout managers, and for registering and
     * unregistering the draft-list receiver, so both calls go through the same context.
     */
    private Context mContext;
    private View mView;
    private MapRoles mMapRoles;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Passed to the adapter and to every screen this fragment starts. It can become null when the
     * arguments or the search bundle lack the key.
     */
    private String mViewType = "";

    private String projectName;
    private String projectId;

    private TaskAdapter mAdapter;
    /**
     * Mirrors the rows loaded so far. setLoadMoreView compares its size with mCount to decide
     * whether another page exists.
     */
    private List<TaskInfo> mTaskInfoList;

    /**
     * Holds the last successful server payload. Only the API path assigns it.
     */
    private TaskBean mTaskBean;
    private String userId;
    private String operatorId;
    /**
     * Holds the total row count reported by the last successful refresh. Every failed load resets
     * it to 0, so the next setLoadMoreView that gets data treats the list as complete because any
     * size is at least 0.
     */
    public int mCount = 0;         // 数据总数
    public int createCount = 0;   // 创建的数量
    public int receiveCount = 0;  // 接收的数量
    public int ccCount = 0;       // 抄送的数量
    public int followCount = 0;   // 跟进的数量
    public int nFollowCount = 0;  // 未跟进的数量
    public int sCount = 0;         // 未开始
    public int eCount = 0;         // 进行中
    public int dCount = 0;         // 完成
    public int taskCount = 0; // 任务
    public int docuCount = 0; // 纪要
    public int approvalCount = 0; // 审批
    public int mDeficiencyCount = 0; // 不足

    /**
     * The search filters below are sent as request parameters and turned into SQL by getSQL. Empty
     * or null strings mean that no filter is applied. They are filled from the BUNDLE_DATA bundle
     * or the sticky search event, and getSearchKey reports them back.
     */
    private String title = "";                                              //搜索的title
    private String ctimeFlag = "";                                          //更新时间筛选标志 点击确定前获取的值
    private String csTime = "";                                       // 更新起始时间 点击确定前获取的值
    private String ceTime = "";                                       // 更新截止时间 点击确定前获取的值
    private String timeFlag = "";                                           //0:不限；1:近一周；2:近一个月；3:近半年；4:自定义 点击确定前获取的值
    private String sTime = "";                                        // 创建开始时间 点击确定前获取的值
    private String eTime = "";                                        // 创建结束时间 点击确定前获取的值

    private String parId = "";                                              //参与人id
    private String positionId = "";                                            //标签id
    private String workTemplateId = "";                                           //工作模板id
    /**
     * Counters rebuilt on each row tap from the current user's related rows and handed to the
     * details screen. A creator row raises all three counters, and a participant row raises only
     * the counter for its kind.
     */
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private int isCancel2 = 0;
    private String cancelTime = "";

    private String tv_cjrq = "";                                           //创建日期 点击确定前获取的值
    private String tv_gxrq = "";//更新日期 点击确定前获取的值
    /**
     * The flags below use "1" and "0" strings. By default they select every participation kind and
     * all item types, show ongoing items only, and exclude drafts.
     */
    private String myCreate = "1";                                                 //我创建的 点击确定前获取的值
    private String myReceive = "1";                                                //我接收的 点击确定前获取的值
    private String myCC = "1";                                                     //抄送我的 点击确定前获取的值
    private String myTrack = "1";                                                  //我跟进的 点击确定前获取的值
    private String noTrack = "1";                                                  //我未跟进的 点击确定前获取的值
    private String ongoing = "1";                                                  //进行中 点击确定前获取的值
    private String finish = "0";                                                   //已完成 点击确定前获取的值
    private String draft = "0";                                                    //草稿 点击确定前获取的值
    private String record = "1";                                                   //会议记录 点击确定前获取的值
    private String task = "1";                                                     //任务安排 点击确定前获取的值
    private String approve = "1";                                                  //工作审批 点击确定前获取的值
    private String deficiency = "1";                                                 //缺陷管理 点击确定前获取的值

    /**
     * The 1-based page that the next load asks for. A refresh resets it to 1, and each successful
     * page increments it. The offline path derives its LIMIT offset from it in getLimit.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Set during onItemClick: whether the user appears as each participant kind and whether that
     * row is marked deleted. They are passed to the details screen.
     */
    private boolean isPerson1 = false;
    private boolean isPerson2 = false;
    private boolean isPerson3 = false;
    private boolean isDelete1 = false;
    private boolean isDelete2 = false;
    private boolean isDelete3 = false;
    /**
     * The team id of the long-pressed row. After a successful delete, deleteBasicInformation
     * clears this team's conversations whatever infoId it was given, so it has to be set by
     * onItemLongClick first.
     */
    private String selectYunxinId;
    private CustomDialog mDialog;
    /**
     * Mirrors the visibility reported through setUserVisibleHint.
     */
    private boolean showDialog = true;
    /**
     * setLabelId routes a single incoming id into either mLabelId (label type "0") or mWorkTemId
     * (any other type), and clears the other one.
     */
    private String mLabelId = "";
    private String mLabelType = "";
    private LabelUserListBean mLabelBean;
    private String mWorkTemId = "";
    private boolean isShowDraw = true;


    private NetObserver mNetObserver;
    /**
     * Kept as fields so that the exact instances registered with the team service can be
     * unregistered again in onActivityCreated and onDestroy.
     */
    private Observer<Team> teamRemoveObserver;                // 群解散
    private Observer<List<Team>> teamUpdateObserver;
    /**
     * The row last long-pressed. onClick, deleteTask and showDeleteTaskDialog all act on it, so
     * they only make sense after onItemLongClick has run.
     */
    private TaskInfo mItemInfo;
    private CustomDialog mItemDialog;
    /**
     * Approval sub-filter taken from the search bundle or the sticky event and sent unchanged as
     * the approvalSelectFlag request parameter.
     */
    private String approvalSelectFlag = "";
    /**
     * Keeps the host context before any other callback runs, because onViewCreated already
     * registers a receiver with it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Missing keys come back as null from getString. The label id and type are turned into ""
        // because setLabelId calls equals on mLabelId and TextUtils checks treat both the same
        // way.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            projectId = getArguments().getString(PROJECT_ID);
            projectName = getArguments().getString(PROJECT_NAME);
            mViewPagerPos = getArguments().getInt(VIEW_PAGER_POSITION);
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES_MAP);
            mViewType = getArguments().getString(VIEW_TYPE);
            mLabelId = getArguments().getString(LABEL_ID);
            mLabelType = getArguments().getString(LABEL_TYPE);
            mLabelBean = (LabelUserListBean) getArguments().getSerializable(LABEL_BEAN);
            if (mLabelId==null){
                mLabelId="";
            }
            if (mLabelType==null){
                mLabelType="";
            }
        }
        // Both fields hold the current user id. userId is sent to the server, and operatorId is
        // placed directly into the offline SQL text.
        operatorId = Preferences.getUserID();
        userId = Preferences.getUserID();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation. It is detached from its old parent
        // first, because a view that still has a parent cannot be added to a new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
            mView = inflater.inflate(R.layout.fragment_task, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setLabelId ends with autoRefresh, which drives onRefresh and so the first load. No
        // separate initial fetch exists.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        setLabelId(mLabelId,mLabelBean,false);
        // The draft-list receiver is needed only in search mode (position -1). The null check
        // keeps a re-created view from registering a second receiver that onDestroy would never
        // unregister.
        if (mViewPagerPos == -1 && mRefreshDraftListBroadcastReceiver == null) {
            mRefreshDraftListBroadcastReceiver = new RefreshDraftListBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("com.ixrefen.RefreshDraftListBroadcastReceiver");
            mContext.registerReceiver(mRefreshDraftListBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the four type flags (record, task, approve, deficiency) from the page position. For
        // position -1, every filter is read from the BUNDLE_DATA bundle instead, and keys absent
        // from it leave the fields null.
        switch (mViewPagerPos) {
            case 0:
            case -2:
                record = "1";
                task = "1";
                approve = "1";
                deficiency = "1";
                break;
            case -1:
                if (getArguments() != null) {
                    Bundle bundle = getArguments().getBundle(BUNDLE_DATA);
                    if (bundle != null) {
                        title = bundle.getString("title"); //不为空，点击确定前获取title的值
                        ctimeFlag = bundle.getString("ctimeFlag");//更新时间筛选标志 点击确定前获取ctimeFlag的值
                        csTime = bundle.getString("csTime"); // 更新起始时间 点击确定前获取的值
                        ceTime = bundle.getString("ceTime"); // 更新截止时间 点击确定前获取
                        timeFlag = bundle.getString("timeFlag"); //: 0:不限；1:近一周；2:近一个月；3:近半年；4:自定义 点击确定前获取timeFlag的值
                        sTime = bundle.getString("sTime");        // 创建开始时间 点击确定前获取的值
                        eTime = bundle.getString("eTime");        // 创建结束时间 点击确定前获取的值
                        parId = bundle.getString("parId");   //参与人id
                        mLabelId = bundle.getString("labelId");
                        tv_cjrq = bundle.getString("tv_cjrq");      //创建日期 点击确定前获取的值
                        tv_gxrq = bundle.getString("tv_gxrq");      //更新日期 点击确定前获取的值
                        myCreate = bundle.getString("myCreate");   //我创建的 点击确定前获取的值
                        myReceive = bundle.getString("myReceive"); //我接收的 点击确定前获取的值
                        myCC = bundle.getString("myCC");          //抄送我的 点击确定前获取的值
                        myTrack = bundle.getString("myTrack");     //我跟进的 点击确定前获取的值
                        noTrack = bundle.getString("noTrack");     //我未跟进的 点击确定前获取的值
                        ongoing = bundle.getString("ongoing");    //进行中 点击确定前获取的值
                        finish = bundle.getString("finish");      //已完成 点击确定前获取的值
                        draft = bundle.getString("draft");        //草稿 点击确定前获取的值
                        record = bundle.getString("record");      //会议记录 点击确定前获取的值
                        task = bundle.getString("task");          //任务安排 点击确定前获取的值
                        approve = bundle.getString("approve");    //工作审批 点击确定前获取的值
                        deficiency = bundle.getString("deficiency");
                        approvalSelectFlag = bundle.getString("approvalSelectFlag");
                        positionId = bundle.getString("positionId");
                        mLabelId = bundle.getString("labelId");
                        mWorkTemId= bundle.getString("workTemplateId");
                    }
                }
                break;
            case 1://会议纪要
                record = "1";
                task = "0";
                approve = "0";
                deficiency = "0";
                break;
            case 2://任务安排
                record = "0";
                task = "1";
                approve = "0";
                deficiency = "0";
                break;
            case 3://工作审批
                record = "0";
                task = "0";
                approve = "1";
                deficiency = "0";
                break;
            case 4://缺陷管理
                record = "0";
                task = "0";
                approve = "0";
                deficiency = "1";
                break;
            default:
                record = "0";
                task = "0";
                approve = "0";
                deficiency = "0";

                break;
        }

        // The adapter starts without data. Rows arrive through setNewData and addData in
        // setRefreshView and setLoadMoreView.
        mTaskInfoList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mAdapter = new TaskAdapter(null);
        mAdapter.setApprovalColumnListener(this);
        // Salary rows call getInfoById, which looks up the item's salary bill and opens it in a
        // landscape web view.
        mAdapter.setSalaryClickListener(this::getInfoById);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(mViewType, projectId, projectName, mMapRoles);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // When the view is re-created, the observers from the previous pass are still registered.
        // They are removed before new ones replace the field references, because otherwise the old
        // instances could no longer be unregistered.
        if (teamRemoveObserver != null) {
            NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
            NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        }
        // Any team removal or team update restarts the list from page 1 through the same path as a
        // refresh, with no progress dialog.
        teamRemoveObserver = new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                mPageNo = 1;
                getData(false, true, false);
            }
        };
        teamUpdateObserver = new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                mPageNo = 1;
                getData(false, true, false);
            }
        };
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        // Matched by the unregister call in onDestroy.
        registerMsgUnreadInfoObserver(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In-app message notifications are suppressed while this list is in the foreground and are
        // re-enabled in onPause.
        MessageManager.getInstance().enableMsgNotification(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().enableMsgNotification(true);
    }

    /**
     * All requests made here are tagged with this, so cancelTag stops any still in flight before
     * their callbacks touch views. The observers, the unread callback and the receiver are
     * released in turn, and the receiver only if it was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        registerMsgUnreadInfoObserver(false);

        if (mRefreshDraftListBroadcastReceiver != null) {
            mContext.unregisterReceiver(mRefreshDraftListBroadcastReceiver);
        }
    }

    /**
     * Factory for search mode. The bundle is stored under BUNDLE_DATA and is read by
     * onActivityCreated only when viewPagerPos is -1.
     */
    public static TaskFragment newInstance(String projectName, String projectId, MapRoles map, String viewType,
                                           Bundle bundle, int viewPagerPos) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        args.putString(PROJECT_ID, projectId);
        args.putString(VIEW_TYPE, viewType);
        args.putSerializable(ROLES_MAP, map);
        args.putInt(VIEW_PAGER_POSITION, viewPagerPos);
        args.putBundle(BUNDLE_DATA, bundle);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for label pages. The label id, type and bean feed setLabelId, which decides whether
     * the id filters by label or by work template.
     */
    public static TaskFragment newInstance(String projectName, String projectId, MapRoles map, int viewPagerPos,
                                           String viewType, String labelId, String labelType, LabelUserListBean bean) {

        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, projectName);
        args.putString(PROJECT_ID, projectId);
        args.putSerializable(ROLES_MAP, map);
        args.putInt(VIEW_PAGER_POSITION, viewPagerPos);
        args.putString(VIEW_TYPE, viewType);
        args.putString(LABEL_ID, labelId);
        args.putString(LABEL_TYPE, labelType);
        args.putSerializable(LABEL_BEAN, bean);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds or removes this fragment as an unread-count listener. The two calls must stay paired,
     * or the manager keeps a reference to a destroyed fragment.
     */
    private void registerMsgUnreadInfoObserver(boolean register) {
        if (register) {
            MessageManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            MessageManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    @Override
    public void onUnreadNumChanged() {
        // Rebinds every row so that the unread figures the adapter shows are redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
    }

    /**
     * autoRefresh shows the refresh header and ends in onRefresh, which resets the page to 1.
     */
    public void refreshList() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // These fields are shared across taps, so they are cleared first. Otherwise the counts
        // from the previous row would leak into this one.
        isCancel0 = 0;
        isCancel1 = 0;
        isCancel2 = 0;
        cancelTime = "";
        isPerson1 = false;
        isPerson2 = false;
        isPerson3 = false;
        isDelete1 = false;
        isDelete2 = false;
        isDelete3 = false;
        TaskInfo item = (TaskInfo) adapter.getData().get(position);
        // With a network, the tap opens a screen for the row. Without one, it opens the row's team
        // chat or its archived history.
        if (HAVE_NET) {
            Intent intent;
            Bundle bundle = new Bundle();
            int requestCode = 0;
            // Routing by infoType. Types 5 to 7 are drafts opened in EditDraftTaskActivity, and 8
            // is a draft opened in CreateDeficiencyActivity, both with request code 58. Type 4
            // opens DeficiencyDetailsActivity, and everything else opens TaskDetailsActivity, both
            // with request code 3. onActivityResult tells the two codes apart.
            if ("5".equals(item.getInfoType()) || "6".equals(item.getInfoType())
                    || "7".equals(item.getInfoType())) {
                requestCode = 58;
                intent = new Intent(getActivity(), EditDraftTaskActivity.class);
                bundle.putString("fromType", "draftTaskList");
                bundle.putInt("type", 2);
            } else if ("8".equals(item.getInfoType())) {
                requestCode = 58;
                intent = new Intent(getActivity(), CreateDeficiencyActivity.class);
                bundle.putString("fromType", "draftTaskList");
                bundle.putInt("type", 2);
            } else if ("4".equals(item.getInfoType())) {
                requestCode = 3;
                intent = new Intent(getActivity(), DeficiencyDetailsActivity.class);
                bundle.putInt("type", 3);
                bundle.putString("viewType", mViewType);
            } else {
                requestCode = 3;
                intent = new Intent(getActivity(), TaskDetailsActivity.class);
                bundle.putInt("type", 3);
                bundle.putString("viewType", mViewType);
                bundle.putString("currentBatchNumber", item.getCurrentBatchNumber());
            }
            bundle.putString("viewType", mViewType);
            bundle.putString("tid", item.getYunxinId());
            bundle.putString("infoType", item.getInfoType());
            bundle.putString("projectId", projectId);
            bundle.putString("projectName", projectName);
            bundle.putString("id", item.getId());

            bundle.putString("title", item.getTitle());
            bundle.putString("flag", item.getStatusFlag());
            bundle.putString("currType", item.getCurrType());
            // Only the current user's related rows count. Example: rows of parType 2, then 0 with
            // delFlag "0", give isCancel0 2, isCancel1 1, isCancel2 1 and isPerson1 true. A
            // parType 0 row with delFlag "1" instead gives isCancel0 1 and sets isDelete1.
            for (RelatedInfo its : item.getRelatedInfo()) {
                if (Preferences.getUserID().equals(its.getParId())) {
                    if ("2".equals(its.getParType())) {
                        ++isCancel0;
                        ++isCancel1;
                        ++isCancel2;
                        // A creator row (parType 2) raises all three counters and skips the
                        // per-kind checks and the cancelTime read below.
                        continue;
                    }
                    if ("0".equals(its.getParType())) {
                        isPerson1 = true;
                        if (its.getDelFlag().equals("0")) {
                            ++isCancel0;
                            isDelete1 = false;
                        } else {
                            isDelete1 = true;
                        }
                    }
                    if ("1".equals(its.getParType())) {
                        isPerson2 = true;
                        if (its.getDelFlag().equals("0")) {
                            ++isCancel1;
                            isDelete2 = false;
                        } else {
                            isDelete2 = true;
                        }
                    }
                    if ("3".equals(its.getParType())) {
                        isPerson3 = true;
                        if (its.getDelFlag().equals("0")) {
                            ++isCancel2;
                            isDelete3 = false;
                        } else {
                            isDelete3 = true;
                        }
                    }
                    // After the loop, cancelTime holds the value from the last matching
                    // non-creator row.
                    cancelTime = its.getCancelTime();
                }
            }
            bundle.putInt("isCancel0", isCancel0);
            bundle.putInt("isCancel1", isCancel1);
            bundle.putInt("isCancel2", isCancel2);
            bundle.putString("cancelTime", cancelTime);
            bundle.putBoolean("isPerson1", isPerson1);
            bundle.putBoolean("isPerson2", isPerson2);
            bundle.putBoolean("isPerson3", isPerson3);
            bundle.putBoolean("isDelete1", isDelete1);
            bundle.putBoolean("isDelete2", isDelete2);
            bundle.putBoolean("isDelete3", isDelete3);

            // A fresh MapRoles is always sent, so the extra is present even when this fragment has
            // no roles. It copies the map only when there is one.
            MapRoles roles = new MapRoles();
            if (mMapRoles != null) {
                if (mMapRoles.getMap() != null) {
                    roles.setMap(mMapRoles.getMap());
                }
            }
            bundle.putSerializable("map", roles);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
            cancelTime = item.getCancelTime();
            String tid = item.getYunxinId();
        } else {
            // An empty value, "0" or the literal "null" means the chat is still active. Any other
            // value must parse as a long, or parseLong throws.
            cancelTime = item.getCancelTime();
            String tid = item.getYunxinId();
            if ("null".equals(cancelTime) || cancelTime == null || cancelTime.isEmpty() || "0".equals(cancelTime)) {
                if (tid == null || TextUtils.isEmpty(tid)) {
                    setToastText("讨论组不存在");
                } else {
                    String origin;
                    // origin is "1" only when the company manage flag is "2", and "" otherwise.
                    if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
                        origin = "1";
                    } else {
                        origin = "";
                    }
                    String workOpinion = "";
                    // workOpinion codes are chosen by infoType: 1 gives "22", 2 gives "21", 3
                    // gives "23", and any other type gives "".
                    if ("1".equals(item.getInfoType())) {
                        workOpinion = "22";
                    } else if ("2".equals(item.getInfoType())) {
                        workOpinion = "21";
                    } else if ("3".equals(item.getInfoType())) {
                        workOpinion = "23";
                    }
                    SessionHelper.styleStartTeamSession(mContext, tid, item.getTitle(), projectId, projectName, workOpinion, item.getInfoType(),
                            item.getStatusFlag(), origin, false, false);
                }
            } else {
                // For a cancelled chat, 999 is added to the stored value before opening the
                // history screen. For example, "1000" becomes "1999". The local team history is
                // cleared first.
                cancelTime = String.valueOf(Long.parseLong(cancelTime) + 999);
                NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
                MessageHistoryActivity.start(mContext, projectId, tid, SessionTypeEnum.Team,
                        cancelTime, item.getTitle(), mMapRoles, projectName);
            }
        }
    }

    /**
     * Builds the action menu for one row. Each entry is shown or hidden from the row's type,
     * owner, links and status, and a click ends in onClick.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        mItemInfo = (TaskInfo) adapter.getItem(position);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_copy_del_task, null);
        TextView pourTextView = view1.findViewById(R.id.pour_text);
        View pourLineView = view1.findViewById(R.id.pour_line_view);
        TextView workConnectIv = view1.findViewById(R.id.work_connect_text);
        View work_connect_view = view1.findViewById(R.id.work_connect_view);
        TextView saveBaseinfoTv = view1.findViewById(R.id.save_baseinfo_text);
        View saveBaseinfoLineView = view1.findViewById(R.id.save_baseinfo_view);
        TextView task = view1.findViewById(R.id.copy_task);
        TextView deleteTask = view1.findViewById(R.id.del_task);
        View line1 = view1.findViewById(R.id.line1);
        View copy_line_view = view1.findViewById(R.id.copy_line_view);
        View del_line_view = view1.findViewById(R.id.del_line_view);

        pourTextView.setOnClickListener(this);
        task.setOnClickListener(this);
        workConnectIv.setOnClickListener(this);
        saveBaseinfoTv.setOnClickListener(this);
        deleteTask.setOnClickListener(this);

        // Saved for deleteBasicInformation, which clears this team's conversations after a
        // successful delete.
        selectYunxinId = mItemInfo.getYunxinId();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("操作").addView(view1)
                .setCancelableOut(true);
        // The pour entry shows only for infoType 2 or 3 rows that the current user created and
        // that have a work template id.
        if (("2".equals(mItemInfo.getInfoType()) || "3".equals(mItemInfo.getInfoType())) &&
                Preferences.getUserID().equals(mItemInfo.getOperatorId()) && !TextUtils.isEmpty(mItemInfo.getWorkTemplateId())) {
            pourTextView.setVisibility(View.VISIBLE);
            pourLineView.setVisibility(View.VISIBLE);
        } else {
            pourTextView.setVisibility(View.GONE);
            pourLineView.setVisibility(View.GONE);
        }
        // Drafts (types 5 to 8) cannot be saved to base info.
        if ("5".equals(mItemInfo.getInfoType())
                || "6".equals(mItemInfo.getInfoType())
                || "7".equals(mItemInfo.getInfoType())
                || "8".equals(mItemInfo.getInfoType())) {
            saveBaseinfoTv.setVisibility(View.GONE);
            saveBaseinfoLineView.setVisibility(View.GONE);
        } else {
            saveBaseinfoTv.setVisibility(View.VISIBLE);
            saveBaseinfoLineView.setVisibility(View.VISIBLE);
        }
        // The work-connect entry needs relatedInfoFlag "1" and a type outside 5 to 7. Type 8
        // drafts can still show it.
        boolean isShowWorkConnect = "1".equals(mItemInfo.getRelatedInfoFlag()) &&
                (!"5".equals(mItemInfo.getInfoType())
                        && !"6".equals(mItemInfo.getInfoType())
                        && !"7".equals(mItemInfo.getInfoType()));
        if (isShowWorkConnect) {//带关联
            workConnectIv.setVisibility(View.VISIBLE);
            work_connect_view.setVisibility(View.VISIBLE);
        } else {
            workConnectIv.setVisibility(View.GONE);
            work_connect_view.setVisibility(View.GONE);
        }
        //缺陷和草稿不能复制
        if ("4".equals(mItemInfo.getInfoType())
                || "5".equals(mItemInfo.getInfoType())
                || "6".equals(mItemInfo.getInfoType())
                || "7".equals(mItemInfo.getInfoType())
                || "8".equals(mItemInfo.getInfoType())) {
            task.setVisibility(View.GONE);
            copy_line_view.setVisibility(View.GONE);
            // Linked rows lose the delete entry here and get the extra warning dialog in onClick.
            if (isShowWorkConnect) {//带关联
                deleteTask.setVisibility(View.GONE);
                del_line_view.setVisibility(View.GONE);
            }

            // The user's own defect (type 4) that has no origin, or origin "0", also loses delete
            // when its status is neither "0" nor "2".
            boolean showDeleteTaskFlag = "4".equals(mItemInfo.getInfoType()) && !"0".equals(mItemInfo.getStatusFlag()) && !"2".equals(mItemInfo.getStatusFlag());
            if (Preferences.getUserID().equals(mItemInfo.getOperatorId()) && (TextUtils.isEmpty(mItemInfo.getOriginId()) || "0".equals(mItemInfo.getOriginId())) && showDeleteTaskFlag) {
                deleteTask.setVisibility(View.GONE);
                del_line_view.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        } else if ("3".equals(mItemInfo.getInfoType())) {
            // Approvals linked to an in-store record, cost plan or contract cannot be deleted from
            // here.
            if ("3".equals(mItemInfo.getInfoType()) && (!TextUtils.isEmpty(mItemInfo.getInstoreId())
                    || !TextUtils.isEmpty(mItemInfo.getCostPlanId())
                    || !TextUtils.isEmpty(mItemInfo.getContractId()))) {
                deleteTask.setVisibility(View.GONE);
                del_line_view.setVisibility(View.GONE);
            }

            // On approvals created by someone else, copy and delete are hidden. Pour stays
            // governed by the owner check above.
            if (!Preferences.getUserID().equals(mItemInfo.getOperatorId())) {
                task.setVisibility(View.GONE);
                copy_line_view.setVisibility(View.GONE);
                deleteTask.setVisibility(View.GONE);
                del_line_view.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        } else {
            // With && binding tighter than ||, this reads: not the owner, or an origin id that is
            // set and not "0", or a type 4 row whose status is not "0".
            if (!Preferences.getUserID().equals(mItemInfo.getOperatorId())
                    || !"0".equals(mItemInfo.getOriginId()) && !TextUtils.isEmpty(mItemInfo.getOriginId())
                    || "4".equals(mItemInfo.getInfoType()) && !"0".equals(mItemInfo.getStatusFlag())) {
                deleteTask.setVisibility(View.GONE);
                del_line_view.setVisibility(View.GONE);
            }
            if ("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType())
                    && !"6".equals(mItemInfo.getInfoType())
                    && !"7".equals(mItemInfo.getInfoType())) {
                deleteTask.setVisibility(View.GONE);
                del_line_view.setVisibility(View.GONE);
            }
            mItemDialog = builder.create();
            mItemDialog.show();
        }
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every case acts on mItemInfo from the last long press. The work-connect and save entries
        // leave the menu dialog open. The others dismiss it before continuing.
        switch (v.getId()) {
            case R.id.copy_task:
                mItemDialog.dismiss();
                copyTask(mItemInfo);
                break;
            case R.id.work_connect_text:
                WorkListConnectWorkActivity.start(mContext, mItemInfo.getId(), mViewType, projectId
                        , projectName, mMapRoles);
                break;
            case R.id.del_task:
                mItemDialog.dismiss();
                // Linked rows (relatedInfoFlag "1", type outside 5 to 7) get the linked-work
                // warning. All other rows get the plain confirmation. Both end in
                // deleteBasicInformation.
                if ("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType())
                        && !"6".equals(mItemInfo.getInfoType())
                        && !"7".equals(mItemInfo.getInfoType())) {
                    showDeleteTaskDialog();
                } else {
                    deleteTask();
                }
                break;
            case R.id.pour_text:
                mItemDialog.dismiss();
                pourAction(mItemInfo);
                break;
            case R.id.save_baseinfo_text:
                saveWorkClickListener(mItemInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the dictionary list for this item. The screen is started without a result callback, so
     * the list is not refreshed afterwards.
     */
    private void pourAction(TaskInfo taskInfo) {
        Intent intent = new Intent(getActivity(), PourDictionaryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("infoId", taskInfo.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Defects (type 4) are copied in CreateDeficiencyActivity and everything else in
     * EditDraftTaskActivity, with fromType "copyList". Request code 28 reaches the refresh branch
     * of onActivityResult.
     */
    private void copyTask(TaskInfo taskInfo) {
        Intent intent;
        Bundle bundle = new Bundle();
        if ("4".equals(taskInfo.getInfoType())) {
            intent = new Intent(getActivity(), CreateDeficiencyActivity.class);
        } else {
            intent = new Intent(getActivity(), EditDraftTaskActivity.class);
        }
        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", taskInfo.getId());
        bundle.putSerializable("map", mMapRoles);
        bundle.putInt("type", 2);
        bundle.putString("infoType", taskInfo.getInfoType());
        bundle.putString("projectName", projectName);
        bundle.putString("fromType", "copyList");

        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }

    private void deleteTask() {
        // mDialog is assigned only after the listeners are built. The listeners read the field
        // when a button is clicked, by which time it holds this dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage("此事项被删除后将无法恢复，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDialog.dismiss();
                deleteBasicInformation(mItemInfo.getId());
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }


    /**
     * Posts the delete. An "INVALID" status shows the InvalidUtil dialog, and any status other
     * than "SUCCESS" just shows the server message.
     */
    public void deleteBasicInformation(String infoId) {
        OkGo.<CommonResponse<Void>>post(Urls.DELETE_BASIC_INFORMATION)
                .tag(this)
                .params("infoId", infoId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // After a successful delete, the list is reloaded from page 1. The
                                // local recent contact, the chat history and the roaming contact
                                // of selectYunxinId are removed, so a stale conversation for the
                                // deleted item is not kept.
                                mPageNo = 1;
                                mRefreshLayout.autoRefresh();
                                setToastText(response.body().message);
                                NIMClient.getService(MsgService.class).deleteRecentContact2(selectYunxinId, SessionTypeEnum.Team);
                                NIMClient.getService(MsgService.class).clearChattingHistory(selectYunxinId, SessionTypeEnum.Team);
                                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(selectYunxinId, SessionTypeEnum.Team);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act on the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            // Code 58 comes back from the draft editors. A result flagged isDraft reloads this
            // list. Any other result passes RESULT_OK up to the host activity and closes it.
            if (requestCode == 58) {
                boolean isDraft = false;
                if (data != null) {
                    isDraft = data.getBooleanExtra("isDraft", false);
                }
                if (isDraft) {
                    onRefresh(mRefreshLayout);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else {
                onRefresh(mRefreshLayout);
            }
        }

    }

    /**
     * Online, initIntent first merges the pending sticky search event and the saved preferences
     * into the filters. Offline, the current field values are queried from the database as they
     * are. isRefresh decides whether the result replaces the list or is appended to it.
     */
    public void getData(boolean isHidden, boolean isRefresh, boolean showDialog1) {

        if (HAVE_NET) {
            initIntent();
            getDataFormAPI(isHidden, isRefresh, showDialog1);
        } else {
            getDataFromDB(isRefresh);
        }
    }

    /**
     * 设置标签并刷新列表
     *
     * @param labelId   标签id
     * @param labelBean 标签详情
     * @param isFromTag 是否由标签点击触发
     */
    public void setLabelId(String labelId, LabelUserListBean labelBean,boolean isFromTag) {
        // Inside MyWorkFragment, the parent's shared label bean decides the routing. Label type
        // "0" sends labelId to mLabelId, and any other type sends it to mWorkTemId. When the
        // parent has no bean, the template filter is cleared.
        if (getParentFragment() != null) {
            mLabelId = ((MyWorkFragment) getParentFragment()).getAllPageLabelId();
            mLabelBean =((MyWorkFragment) getParentFragment()).getAllPageLabelUserListBean();
            if (mLabelBean!=null){
                mLabelType= mLabelBean.getLabelType();
                if ("0".equals(mLabelType)) {
                    mLabelId = labelId;
                    mWorkTemId ="";
                }else {
                    mLabelId = "";
                    mWorkTemId = labelId;
                }
            }else{
                mWorkTemId = "";
            }
        } else {
            // Standalone with no label id, all three label fields are cleared, so no label or
            // template filter applies.
            if (TextUtils.isEmpty(labelId)) {
                if (TextUtils.isEmpty(mLabelType)) {
                    if (TextUtils.isEmpty(mWorkTemId)) {

                    }
                }
                mLabelId = "";
                mLabelType = "";
                mWorkTemId = "";
            } else {
                // labelBean must be non-null whenever labelId is non-empty, because its type is
                // read here.
                mLabelType = labelBean.getLabelType();
                if ("0".equals(labelBean.getLabelType())) {
                    if (isFromTag)
                    if (!mLabelId.equals(labelId)) {
                    }
                    mLabelId = labelId;
                    mWorkTemId = "";
                } else {
                    mLabelId = "";
                    mWorkTemId = labelId;
                }
            }
        }

        // If a refresh is already running, it is finished and a new one is started, so the new
        // label filter gets its own request.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.autoRefresh();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Consumes the sticky TaskInfoSearchEvent at most once, because it is removed after being
     * read. The four preference values are re-applied on every call.
     */
    private void initIntent() {
        TaskInfoSearchEvent stickyEvent = EventBus.getDefault().getStickyEvent(TaskInfoSearchEvent.class);
        if (stickyEvent != null) {
            mViewPagerPos = stickyEvent.getPosition();

            projectName = stickyEvent.getmProjectName();
            projectId = stickyEvent.getmProjectId();
            mViewPagerPos = stickyEvent.getPosition();
            mMapRoles = stickyEvent.getmMapRoles();
            mViewType = stickyEvent.getmViewType();
            stickyEvent.getTempId();
            Bundle bundle = stickyEvent.getBundleExtra();

            // The event's bundle overrides the filters only in search mode (position -1). The
            // context fields above are taken from the event in every mode.
            if (mViewPagerPos == -1 && bundle != null) {
                title = bundle.getString("title"); //不为空，点击确定前获取title的值
                ctimeFlag = bundle.getString("ctimeFlag");//更新时间筛选标志 点击确定前获取ctimeFlag的值
                csTime = bundle.getString("csTime"); // 更新起始时间 点击确定前获取的值
                ceTime = bundle.getString("ceTime"); // 更新截止时间 点击确定前获取
                timeFlag = bundle.getString("timeFlag"); //: 0:不限；1:近一周；2:近一个月；3:近半年；4:自定义 点击确定前获取timeFlag的值
                sTime = bundle.getString("sTime");        // 创建开始时间 点击确定前获取的值
                eTime = bundle.getString("eTime");        // 创建结束时间 点击确定前获取的值
                parId = bundle.getString("parId");   //参与人id
                mLabelId = bundle.getString("labelId");   //标签id
                tv_cjrq = bundle.getString("tv_cjrq");      //创建日期 点击确定前获取的值
                tv_gxrq = bundle.getString("tv_gxrq");      //更新日期 点击确定前获取的值
                myCreate = bundle.getString("myCreate");   //我创建的 点击确定前获取的值
                myReceive = bundle.getString("myReceive"); //我接收的 点击确定前获取的值
                myCC = bundle.getString("myCC");          //抄送我的 点击确定前获取的值
                myTrack = bundle.getString("myTrack");     //我跟进的 点击确定前获取的值
                noTrack = bundle.getString("noTrack");     //我未跟进的 点击确定前获取的值
                record = bundle.getString("record");      //会议记录 点击确定前获取的值
                task = bundle.getString("task");          //任务安排 点击确定前获取的值
                approve = bundle.getString("approve");    //工作审批 点击确定前获取的值
                deficiency = bundle.getString("deficiency");    //缺陷管理
                positionId = bundle.getString("positionId");     //职位id
                mLabelId = bundle.getString("labelId");
                mWorkTemId = bundle.getString("workTemplateId");      //工作模板类型id
                approvalSelectFlag = bundle.getString("approvalSelectFlag");
            }
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        String mOngoingEventBus = Preferences.getOngoingEventBus();
        String mFinishEventBus = Preferences.getFinishEventBus();
        String mDraftEventBus = Preferences.getDraftEventBus();
        String mTitleEventBus = Preferences.getTitleEventBus();

        // ongoing, finish and draft always follow the saved preferences, even when null. The title
        // is overwritten only by a non-empty saved value, so a search title from the event
        // survives.
        ongoing = mOngoingEventBus;
        finish = mFinishEventBus;
        draft = mDraftEventBus;
        if (!TextUtils.isEmpty(mTitleEventBus)) {
            title = mTitleEventBus;
        }
    }

    /**
     * 重置筛选条件并设置工作模板id
     *
     * @param labelId 工作模板id
     */
    public void setDraftChange(String labelId) {
        // Restores the participation and status flags to their field defaults and sets the
        // template id. Nothing is reloaded until the caller starts a refresh.
        mWorkTemId=labelId;
        myCreate = "1";   //我创建的 点击确定前获取的值
        myReceive = "1"; //我接收的 点击确定前获取的值
        myCC = "1";          //抄送我的 点击确定前获取的值
        myTrack = "1";     //我跟进的 点击确定前获取的值
        noTrack = "1";     //我未跟进的 点击确定前获取的值
        ongoing = "1";
        finish = "0";
        draft = "0";
    }

    private void getDataFormAPI(boolean isHidden, boolean isRefresh, boolean showDialog1) {

        HttpParams params = new HttpParams();
        //职位筛选
        params.put("positionId", positionId);
        //标签id
        if ("4".equals(mLabelType)){
            // Label type "4" sends whichever of the label id or the template id is set under
            // positionId, taking the label id first, and then sends neither workTemplateId nor
            // labelId.
            String tempIds = TextUtils.isEmpty(mLabelId) ? mWorkTemId : mLabelId;
            params.put("positionId",tempIds);
        }else {
            params.put("workTemplateId", mWorkTemId);
            params.put("labelId", mLabelId);
        }

        params.put("projectId", projectId);
        params.put("userId", userId);
        // An empty title is left out of the request.
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        params.put("cTimeFlag", ctimeFlag);
        params.put("csTime", csTime);
        params.put("ceTime", ceTime);
        params.put("timeFlag", timeFlag);
        params.put("sTime", sTime);
        params.put("eTime", eTime);
        params.put("parId", parId);
        params.put("myCreate", myCreate);
        params.put("myReceive", myReceive);
        params.put("myCC", myCC);
        params.put("myTrack", myTrack);
        params.put("noTrack", noTrack);
        params.put("ongoing", ongoing);
        params.put("finish", finish);
        params.put("draft", draft);
        params.put("record", record);
        params.put("task", task);
        params.put("approve", approve);
        params.put("deficiency", deficiency);
        // With pageNo and pageSize 10, page 3 asks for rows 21 to 30.
        params.put("pageNo", mPageNo);
        params.put("pageSize", mPageSize);
        params.put("operatorId", Preferences.getUserID());
        params.put("approvalSelectFlag", approvalSelectFlag);
        OkGo.<CommonResponse<TaskBean>>post(Urls.GET_BASIC_INFO_BY_SELECT_NEW)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<TaskBean>>(getActivity(), showDialog1) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskBean>> response) {
                        if (response != null) {
                            // onRefresh disabled the parent's tag row. Its tags are made clickable
                            // again one second after any response, whatever its status.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getParentFragment() != null) {
                                        ((MyWorkFragment) getParentFragment()).setTagClickable(true);
                                    }
                                }
                            }, 1000);
                            // "INVALID" shows the InvalidUtil dialog. "SUCCESS" with data fills
                            // the list, and any other status shows the server message and ends
                            // both refresh and load-more.
                            if ("INVALID".equals(response.body().status)) {
                                mCount = 0;
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mTaskBean = response.body().data;
                                    if (isRefresh) {
                                        setRefreshView(response.body().data);
                                    } else {
                                        // The append path runs only on API level 24 or higher,
                                        // because setLoadMoreView uses streams and List.sort.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            setLoadMoreView(response.body().data);
                                        }
                                    }
                                } else {
                                    mCount = 0;
                                    mRefreshLayout.finishLoadMore();
                                }
                            } else {
                                mCount = 0;
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore(false);
                                setToastText(response.body().message);
                            }
                        } else {
                            mCount = 0;
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore(false);
                        }
                        // Runs after every handled response, so the footer's loading state always
                        // ends.
                        mRefreshLayout.finishLoadMore();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<CommonResponse<TaskBean>> response) {
                        super.onError(response);
                        mCount = 0;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void getDataFromDB(boolean isRefresh) {
        // The worker thread posts message 0 with an error text or message 1 with a TaskBean. This
        // handler applies the result the same way the API path does.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        setToastText((CharSequence) msg.obj);
                        mCount = 0;
                        mRefreshLayout.finishLoadMore(false);
                        break;
                    case 1:
                        if (isRefresh) {
                            setRefreshView((TaskBean) msg.obj);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setLoadMoreView((TaskBean) msg.obj);
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Two statements go to the thread. The count wraps the grouped query, so it counts items
        // rather than joined rows. The page query folds each item's related rows into one
        // JSON-like text with group_concat and adds notReadNum, the current user's unread related
        // rows for the item in this project.
        new SelectWorkThread("SELECT Count(*) from ( " +
                "SELECT * FROM t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id " +
                "LEFT JOIN sys_user su on b.operator_id = su.id " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id " +
                "WHERE b.del_flag = 0" + getSQL() + ")",
                "SELECT b.id AS id,b.project_id AS projectId,b.info_type AS infoType," +
                        "b.origin_id AS originId,b.origin_name AS originName,b.origin_flag AS originFlag," +
                        "b.title AS title,b.content AS content,b.create_date AS createDate, " +
                        "b.update_date AS updateDate,b.read_flag AS readFlag,b.status_flag AS statusFlag," +
                        "b.create_flag AS createFlag,b.position_name AS positionName,b.label_name AS labelName," +
                        "b.meeting_place AS meetingPlace,b.current_type AS currentType,b.operator_id AS operatorId," +
                        "su.name AS operatorName,b.del_flag AS delFlag,b.yunxin_id AS yunxinId,su.photo as operatorPhoto," +
                        "(select count(1) from t_related_information ri " +
                        "where ri.par_id = " + operatorId + " " +
                        "AND (ri.read_flag = '0' or ri.read_flag is null) " +
                        "AND ri.project_id = " + sqlLiteral(projectId) + " " +
                        "AND info_id = b.id) as notReadNum, " +
                        // 将多条关联记录拼接为一个字段，避免结果重复
                        "('['||CAST(group_concat(('{\"id\":\"'||r.id||'\"||\"parId\":\"'||r.par_id||'\"||" +
                        "\"parName\":\"'||(r.par_name||'_'||su1.name)||'\"||\"parType\":\"'||r.par_type||'\"||" +
                        "\"delFlag\":\"'||r.del_flag||'\"||" +
                        "\"cancelTime\":\"'||ifnull(r.cancel_time,'')||'\"||" +
                        "\"parStatus\":\"'||r.par_status||'\"||" +
                        "\"completeStatus\":\"'||r.complete_status||'\"||" +
                        "\"statusFlag\":\"'||ifnull(r.status_flag,'')||'\"||" +
                        "\"taskStart\":\"'||r.task_start||'\"||" +
                        "\"taskEnd\":\"'||ifnull(r.task_end,'')||'\"||" +
                        "\"operatorId\":\"'||r.operator_id||'\"||" +
                        "\"operatorName\":\"'||su2.name||'\"}')) as char)||']') as related " +
                        "FROM t_basic_information b " +
                        "LEFT JOIN t_related_information r on b.id = r.info_id " +
                        "LEFT JOIN sys_user su on b.operator_id = su.id " +
                        "LEFT JOIN sys_user su1 on r.par_id = su1.id " +
                        "LEFT JOIN sys_user su2 on r.operator_id = su2.id " +
                        "WHERE b.del_flag = 0 " + getSQL() + getLimit(), handler).start();

        // This redraw runs right after the thread starts, not after its result. The handler's
        // setters redraw again when the data arrives.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The isAdded check stops a late result from touching a detached fragment. The list is
     * replaced, and mPageNo moves on so the next load-more asks for page 2.
     */
    private void setRefreshView(TaskBean taskBean) {
        if (!isAdded()) return;
        setPerson(taskBean);
        mTaskInfoList.clear();
        if (taskBean.getList() != null && taskBean.getList().size() > 0) {
            mTaskInfoList.addAll(taskBean.getList());
        }
        mAdapter.setNewData(mTaskInfoList);
        mPageNo++;
        mRefreshLayout.finishRefresh();
        // The no-more-data state left from an earlier list is cleared before the new total is
        // checked.
        mRefreshLayout.setNoMoreData(false);
        // A count that is not numeric makes Integer.valueOf throw. When the first page already
        // holds every row, for example 7 rows with a count of 7, the footer is switched to no more
        // data.
        mCount = Integer.valueOf(taskBean.getCount());
        if (mTaskInfoList.size() >= mCount) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Before appending, the rows already shown are reduced to one per id (a TreeSet keyed on getId
     * keeps the first occurrence) and sorted by updateDate, newest first. The new page is then
     * added after them without being checked against them.
     */
    private void setLoadMoreView(TaskBean taskBean) {
        if (!isAdded()) return;
        setPerson(taskBean);
        List<TaskInfo> newTaskInfoList = taskBean.getList();
        // A null page list changes nothing, and this method does not end the load-more state
        // itself.
        if (newTaskInfoList != null) {

        /*
          加载更多时，先对当前列表去重并按更新时间降序排列，再追加新数据
         */
            List<TaskInfo> adapterList = mAdapter.getData();
            //按id去重
            ArrayList<TaskInfo> mergeTaskInfoList = adapterList.stream().collect(Collectors.collectingAndThen
                    (Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o -> o.getId()))), ArrayList::new));
            //降序排列
            mergeTaskInfoList.sort((o1, o2) -> o2.getUpdateDate().compareTo(o1.getUpdateDate()));
            //刷入去重排序后的列表
            mAdapter.setNewData(mergeTaskInfoList);
            mTaskInfoList.clear();
            mTaskInfoList.addAll(mergeTaskInfoList);
            mTaskInfoList.addAll(newTaskInfoList);
            mAdapter.addData(newTaskInfoList);
            mPageNo++;
            if (mTaskInfoList.size() >= mCount) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The page is reset here rather than in getData, because load-more shares getData and must
        // keep its page.
        mPageNo = 1;
        // The parent's tags stay unclickable until the response callback re-enables them. This
        // stops a tag switch during a running load.
        if (getParentFragment() != null) {
            ((MyWorkFragment) getParentFragment()).setTagClickable(false);
        }
        getData(true, true, false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the current mPageNo, which the last successful load already advanced.
        getData(false, false, false);
    }


    /**
     * Builds the three name lines per row. Each participant name is the part after the first "_"
     * in parName, so "x_Li" yields "Li". A parName without "_" throws
     * ArrayIndexOutOfBoundsException. Names of rows marked deleted are tinted grey.
     */
    private void setPerson(TaskBean taskBean) {
        for (TaskInfo info : taskBean.getList()) {
            SpannableStringBuilder person1 = new SpannableStringBuilder();
            SpannableStringBuilder person2 = new SpannableStringBuilder();
            SpannableStringBuilder person3 = new SpannableStringBuilder();
            String splitStr = "_";
            for (RelatedInfo relatedInfo : info.getRelatedInfo()) {
                String parType = relatedInfo.getParType();
                String parName = relatedInfo.getParName();
                String delFlag = relatedInfo.getDelFlag();
                String[] split = parName.split(splitStr);
                String userName = split[1];
                // parType "0" fills person1, "1" fills person3 and "3" fills person2. Any other
                // type, such as the creator row "2", is not shown.
                if ("0".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString spannableString = new SpannableString(userName);
                        // Resources are only read while the fragment is attached. Detached, the
                        // grey name is skipped entirely.
                        if (!isAdded()) continue;
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color)), 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        person1.append(spannableString).append(" ");
                    } else {
                        person1.append(userName).append(" ");
                    }
                } else if ("1".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString spannableString = new SpannableString(userName);
                        if (!isAdded()) continue;
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color)), 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        person3.append(spannableString).append(" ");
                    } else {
                        person3.append(userName).append(" ");
                    }
                } else if ("3".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString spannableString = new SpannableString(userName);
                        if (!isAdded()) continue;
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_grey_color)), 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        person2.append(spannableString).append(" ");
                    } else {
                        person2.append(userName).append(" ");
                    }
                }

            }
            info.setPerson1(person1);
            info.setPerson2(person2);
            info.setPerson3(person3);
        }
    }

    /**
     * Builds the WHERE tail shared by the count and page queries, ending in GROUP BY and ORDER BY.
     * Each optional list appends a trailing 9, so an IN list is never empty, whatever flags are
     * off.
     */
    private String getSQL() {
        String AllSQL = "";
        AllSQL += " AND b.project_id =" + sqlLiteral(projectId);
        // ----------状态的筛选----------

        if (XCheckUtils.isNotNull(operatorId)) {
            // Every result must have a related row for the current user. With draft "0", that row
            // must also match the chosen participation kinds.
            AllSQL += " AND exists(select 1 from t_related_information t  WHERE b.id = t.info_id  AND t.par_id= " + operatorId;

            //--------我创建的 我接收的 抄送我的----------------
            if (XCheckUtils.isNotNull(draft) && "0".equals(draft)) {
                // Example: myCreate "1", myReceive "0", myCC "1", myTrack "1" and noTrack "0" give
                // t.par_type in( 2, 9) OR (t.par_type = 1 and t.par_status = 2).
                AllSQL += " AND (t.par_type in(";

                if (XCheckUtils.isNotNull(myCreate) && "1".equals(myCreate)) {
                    AllSQL += " 2,";
                }
                if (XCheckUtils.isNotNull(myReceive) && "1".equals(myReceive)) {
                    AllSQL += " 0,3,";
                }
                AllSQL += " 9)";
                // Copied rows (par_type 1) count only together with a tracking flag: tracked rows
                // have par_status 2 and untracked rows par_status 3.
                if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC) && "1".equals(myTrack)) {
                    AllSQL += " OR (t.par_type = 1 and t.par_status = 2)";
                }
                if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC) && "1".equals(noTrack)) {
                    AllSQL += " OR (t.par_type = 1 and t.par_status = 3)";
                }

                AllSQL += " )";
            }
            // This closes the exists subquery, whether or not the participation clause was added.
            AllSQL += ")";

            //--------查询草稿状态---------
            if (XCheckUtils.isNotNull(draft) && "1".equals(draft)) {
                // In draft mode only the user's own drafts match. The type flags map task to 5,
                // record to 6, approve to 7 and deficiency to 8.
                AllSQL += " AND b.info_type in(";
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    AllSQL += " 5,";
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    AllSQL += " 6,";
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    AllSQL += " 7,";
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    AllSQL += " 8,";
                }
                AllSQL += " 9)" + "and b.operator_id = " + operatorId;
            }
            //----------进行中 的类型----------
            if (XCheckUtils.isNotNull(draft) && "0".equals(draft)) {
                // Outside draft mode, ongoing selects statuses 0, 1, 3 and 4, finish selects 2,
                // and the type flags map task to 1, record to 2, approve to 3 and deficiency to 4.
                AllSQL += " AND b.status_flag in(";
                if (XCheckUtils.isNotNull(ongoing) && "1".equals(ongoing)) {
                    AllSQL += " 0, 1, 3, 4, ";
                }
                if (XCheckUtils.isNotNull(finish) && "1".equals(finish)) {
                    AllSQL += " 2,";
                }
                AllSQL += " 9)";

                AllSQL += " and b.info_type in( ";
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    AllSQL += " 1,";
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    AllSQL += " 2,";
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    AllSQL += " 3,";
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    AllSQL += " 4,";
                }
                //9 占位，避免 in() 为空
                AllSQL += " 9)";
            }

        }

        // -----参与人-----
        if (XCheckUtils.isNotNull(parId)) {
            // parId may hold several ids separated by commas, and find_in_set matches any of them
            // against a participant.
            AllSQL += " AND exists(select 1 from t_related_information ri  where b.id = ri.info_id  and find_in_set(ri.par_id, "
                    + sqlLiteral(parId) + "))";
        }
        // ------------------------查询模式的主题查询时
        if (XCheckUtils.isNotNull(title)) {
            // Single quotes in the title are doubled so that it stays inside the quoted pattern.
            // The LIKE test matches titles containing the text anywhere.
            String safeTitle = title.replace("'", "''");
            AllSQL += " AND (b.title = '%" + safeTitle + "%' OR b.title LIKE '%" + safeTitle + "%') ";
        }
        // ------------------------时间筛选时
        if (XCheckUtils.isNotNull(timeFlag) && XCheckUtils.isNotNull(sTime) && XCheckUtils.isNotNull(eTime)) {
            // A date range applies only when its flag and both bounds are set. The bounds are
            // compared as quoted strings.
            AllSQL += " AND b.create_date >= " + sqlLiteral(sTime) + " AND b.create_date <= " + sqlLiteral(eTime);
        }
        if (XCheckUtils.isNotNull(ctimeFlag) && XCheckUtils.isNotNull(csTime) && XCheckUtils.isNotNull(ceTime)) {
            AllSQL += " AND b.update_date >= " + sqlLiteral(csTime) + " AND b.update_date <= " + sqlLiteral(ceTime);
        }

        //------职位标签------
        if (XCheckUtils.isNotNull(positionId)) {
            // Position labels are label_type 1 and work labels label_type 2. Both accept
            // comma-separated id lists.
            AllSQL += " AND exists(select 1 from t_related_label r1 WHERE b.id = r1.info_id and r1.label_type = 1 " +
                    " AND find_in_set(r1.label_id, " + sqlLiteral(positionId) + "))";
        }
        //-----工作标签------
        if (XCheckUtils.isNotNull(mLabelId)) {
            AllSQL += " AND exists(select 1 from t_related_label r2  WHERE b.id = r2.info_id and r2.label_type = 2 AND " +
                    "find_in_set(r2.label_id, " + sqlLiteral(mLabelId) + "))";
        }
        // Grouping by b.id gives one row per item, which keeps group_concat working per item and
        // keeps the outer count per item.
        AllSQL += " group by b.id order by b.update_date DESC ";
        return AllSQL;
    }

    /**
     * Quotes a value for direct use in the SQL text. Inner single quotes are doubled, so a'b
     * becomes 'a''b', and null becomes the bare keyword NULL.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /*
   LIMIT 限制语句 加载页数的改变
    */
    private String getLimit() {
        // The offset uses a fixed page of 10 rather than mPageSize. Page 3 gives LIMIT 20,10.
        int i = (mPageNo - 1) * 10;
        String WorkListLimit = " LIMIT " + i + ",10 ";
        return WorkListLimit;
    }

    private void showDeleteTaskDialog() {
        // Shown only for linked work. Confirming deletes mItemInfo through the same request as the
        // plain dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提    示")
                .setMessage("当前工作已与其它工作相关联，确认删除此工作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteTaskDialog.dismiss();
                    }
                }).setPositiveButton("删        除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteTaskDialog.dismiss();
                deleteBasicInformation(mItemInfo.getId());
            }
        });
        deleteTaskDialog = builder.create();
        deleteTaskDialog.show();
    }

    /**
     * Holds the linked-work warning so its buttons can dismiss it.
     */
    CustomDialog deleteTaskDialog;
    /**
     * These lists are filled by the approval dialogs. Each dialog opening builds a new list.
     */
    private List<RelatedInfo> mAllApprovalMsg;
    private List<RelatedInfo> mAllApprovalUserList;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;

    @Override
    public void onApprovalOpinionListClickListener(TaskInfo taskInfo) {
        // Opens the approval-record dialog for the row.
        allApprovalPerson(taskInfo);
    }

    @Override
    public void onPourClickListener(TaskInfo taskInfo) {
        pourAction(taskInfo);
    }

    @Override
    public void onCopyTaskClickListener(TaskInfo taskInfo) {
        copyTask(taskInfo);
    }

    @Override
    public void onApprovalRetrialClickListener(TaskInfo taskInfo) {
        // Both approval actions first load the item's full record, and getSampleBaseInfo then
        // starts ApprovalOpinionActivity in the matching mode.
        getSampleBaseInfo(taskInfo, "retrial");
    }

    @Override
    public void onApprovalOpinionActivityClickListener(TaskInfo taskInfo) {
        getSampleBaseInfo(taskInfo, "opinion");
    }


    @Override
    public void onWorkStatisticsClickListener(TaskInfo taskInfo) {
        // Items whose statusFlag is "2" open the statistics page as "finish_work", and all others
        // as "work".
        String workStatisticsType = "2".equals(taskInfo.getStatusFlag()) ? "finish_work" : "work";
        CommonWebViewLandscapeActivity.startActivity(mContext,
                Urls.WORK_STATISTICS + "?workTemplateId=" + taskInfo.getWorkTemplateId() + "&operatorId=" + Preferences.getUserID() + "&projectId=" + projectId,
                taskInfo.getWorkTemplateTitle(), workStatisticsType, taskInfo.getWorkTemplateId(), true, true);
    }

    @Override
    public void onSaveWorkClickListener(TaskInfo taskInfo) {
        saveWorkClickListener(taskInfo);
    }

    @Override
    public void onChatClickListener(TaskInfo info) {
        // Unlike onItemClick, this always uses the chat path, regardless of the network flag. An
        // empty cancel time is normalised to "", which counts as an active chat.
        cancelTime = TextUtils.isEmpty(info.getCancelTime()) ? "" : info.getCancelTime();
        String tid = info.getYunxinId();
        if ("null".equals(cancelTime) || cancelTime == null || cancelTime.isEmpty() || "0".equals(cancelTime)) {
            if (tid == null || TextUtils.isEmpty(tid)) {
                setToastText("讨论组不存在");
            } else {
                String origin;
                if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
                    origin = "1";
                } else {
                    origin = "";
                }
                String workOpinion = "";
                if ("1".equals(info.getInfoType())) {
                    workOpinion = "22";
                } else if ("2".equals(info.getInfoType())) {
                    workOpinion = "21";
                } else if ("3".equals(info.getInfoType())) {
                    workOpinion = "23";
                }
                // The drawing entry depends on the roles. It shows when the roles map holds either
                // of the two drawing keys, or when the roles object has no map at all. It is
                // hidden when there are no roles.
                if (mMapRoles != null) {
                    if (mMapRoles.getMap() != null) {
                        if (mMapRoles.getMap().containsKey("dygctz") || mMapRoles.getMap().containsKey("scgctz")) {
                            isShowDraw = true;
                        } else {
                            isShowDraw = false;
                        }
                    } else {
                        isShowDraw = true;
                    }
                }
                if (mMapRoles == null) {
                    isShowDraw = false;
                }
                SessionHelper.styleStartTeamSession(mContext, tid, info.getTitle(), projectId,
                        projectName, workOpinion, info.getInfoType(), info.getStatusFlag(), origin, isShowDraw, mMapRoles, true);
            }
        } else {
            // A cancelled chat opens the history screen with 999 added to the cancel time, as in
            // onItemClick.
            cancelTime = String.valueOf(Long.parseLong(cancelTime) + 999);
            NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
            MessageHistoryActivity.start(mContext, projectId, tid, SessionTypeEnum.Team,
                    cancelTime, info.getTitle(), mMapRoles, projectName);

        }
    }

    @Override
    public void onShowChildTemWebClickListener(TaskInfo info) {

        // Only the typeFlag=1 variant passes the roles and project id on to the web screen.
        CommonWebViewActivity.startActivity(mContext, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID()
                + "&infoId=" + info.getId() + "&typeFlag=1&projectId=" + projectId, info.getTitle(), mMapRoles, projectId);
    }

    @Override
    public void onShowRetrialTemWebClickListener(TaskInfo info) {
        CommonWebViewActivity.startActivity(mContext, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID()
                + "&infoId=" + info.getId() + "&typeFlag=2&projectId=" + projectId, info.getTitle());
    }

    @Override
    public void onShowOpinionTemWebClickListener(TaskInfo info) {
        CommonWebViewActivity.startActivity(mContext, Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=" + Preferences.getUserID()
                + "&infoId=" + info.getId() + "&typeFlag=3&projectId=" + projectId, info.getTitle());
    }

    /**
     * The sticky event is posted before the activity starts, so MyProjectInfoActivity can pick up
     * the attachment marked as a save of this item's base info when it opens.
     */
    protected void saveWorkClickListener(TaskInfo taskInfo) {
        ArrayList<AttachmentBean> list = new ArrayList<>();
        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setSaveBaseInfo(true);
        attachmentBean.setSaveInfoId(taskInfo.getId());
        attachmentBean.setIntentFileType("saveBaseInfo");
        list.add(attachmentBean);

        EventAttachmentListBean eventBean = new EventAttachmentListBean();
        eventBean.setAttachmentBeen(list);
        EventBus.getDefault().postSticky(eventBean);

        Intent intent = new Intent();
        intent.putExtra("projectId", projectId);
        intent.putExtra("map", mMapRoles);
        intent.putExtra("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
        intent.putExtra("fragmentID", "1");
        intent.putExtra("fromType", "2");
        intent.putExtra("priject", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("isToView", true);
        intent.putExtra("relatedIdArr", "");
        intent.putExtra("actionType", "2");
        intent.putExtra("currentProjectId", projectId);
        intent.putExtra("sourceDirId", "-999");
        intent.putExtra("copyFileInfoId", taskInfo.getId());
        intent.setClass(mContext, MyProjectInfoActivity.class);
        startActivity(intent);
    }

    //审批记录弹窗
    private void allApprovalPerson(TaskInfo item) {
        // The dialog is sized to the screen width and to the screen height divided by 1.5, so a
        // height of 1920 px gives 1280 px. The header icon opens the list of all approval nodes.
        mAllApprovalMsg = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_approval_person_info, (ViewGroup) getView().getRootView(), false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView titleTv = view.findViewById(R.id.textView3);
        ImageView approvalAllNodePersonIv = view.findViewById(R.id.approval_all_node_person_iv);
        titleTv.setText("审批记录");
        approvalAllNodePersonIv.setVisibility(View.VISIBLE);
        approvalAllNodePersonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllApprovalNodePersonDialog(item.getId(), item.getWorkTemplateId(), projectId);

            }
        });
        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0
                    , getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            window.setAttributes(lp);
        }

        // Template-based approvals (type 3 with a work template id) load records grouped by batch.
        // Every other item loads the flat list.
        if ("3".equals(item.getInfoType())) {
            if (!TextUtils.isEmpty(item.getWorkTemplateId())) {
                getAllApprovalMsgList(item, recyclerView);
            } else {
                getApprovalMsgList(item, recyclerView);
            }
        } else {
            getApprovalMsgList(item, recyclerView);
        }
    }

    //审批消息列表
    public void getApprovalMsgList(TaskInfo item, RecyclerView recyclerView) {
        // Fills the dialog's list with the approval advices when the status is "SUCCESS".
        // "INVALID" shows the InvalidUtil dialog, and other statuses only show a toast.
        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_APPROVAL_MSG_LIST)
                .tag(this)
                .params("infoId", item.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mAllApprovalMsg = response.body().data.getApprovalAdvices();
                                    ApprovalAllMsgAdapter expandableItemAdapter = new ApprovalAllMsgAdapter(mAllApprovalMsg);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerView.setAdapter(expandableItemAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    //按批次的审批消息列表
    public void getAllApprovalMsgList(TaskInfo item, RecyclerView recyclerView) {
        // Same flow as getApprovalMsgList, but the batches are first flattened into one list by
        // handlerBatchList.
        OkGo.<CommonResponse<BatchMsgList>>post(Urls.GET_ALL_APPROVAL_MSG_LIST)
                .tag(this)
                .params("infoId", item.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<BatchMsgList>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<BatchMsgList>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    List<RelatedInfo> list = handlerBatchList(response.body().data.getApprovalBatchMsgList());
                                    ApprovalBatchMsgListAdapter adapter = new ApprovalBatchMsgListAdapter(list);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Flattens the batches into one list, each entry tagged with its batch number. A batch's own
     * related rows take priority. Otherwise its node lists are used. A batch with neither adds
     * nothing.
     */
    private List<RelatedInfo> handlerBatchList(List<BatchMsgList.ApprovalBatchMsgListBean> approvalBatchMsgList) {
        List<RelatedInfo> result = new ArrayList<>();
        if (approvalBatchMsgList == null) return result;
        for (BatchMsgList.ApprovalBatchMsgListBean batch : approvalBatchMsgList) {
            if (!EmptyUtils.isNullOrEmpty(batch.getRelatedInformationList())) {
                String batchNumber = String.valueOf(batch.getWorkTemplateBatchNumber());
                for (RelatedInfo info : batch.getRelatedInformationList()) {
                    info.setWorkTemplateBatchNumber(batchNumber);
                }
                List<RelatedInfo> relatedInformationList = batch.getRelatedInformationList();
                result.addAll(relatedInformationList);
            }//节点
            else if (!EmptyUtils.isNullOrEmpty(batch.getRelatedNodeList())) {
                for (BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean node : batch.getRelatedNodeList()) {
                    // Rows in a node are numbered downwards, so a node with three rows gives them
                    // batchNum "3", "2" and "1" in list order.
                    if (node.getRelatedInfoVoList() == null) continue;
                    int length = node.getRelatedInfoVoList().size();
                    for (RelatedInfo info : node.getRelatedInfoVoList()) {
                        info.setWorkTemplateBatchNumber(String.valueOf(batch.getWorkTemplateBatchNumber()));
                        info.setBatchNum(String.valueOf(length--));
                    }
                    if (node.getRelatedInfoVoList().size() > 0) {
                        result.addAll(node.getRelatedInfoVoList());
                    } else {
                        RelatedInfo info = new RelatedInfo();
                        info.setWorkTemplateBatchNumber(String.valueOf(batch.getWorkTemplateBatchNumber()));
                        result.add(info);
                    }

                }
            }
        }
        return result;
    }

    /**
     * Splits the record's related rows into two lists before starting the approval screen. The
     * lists are filled in two separate passes, so their order follows the record.
     */
    private void getSampleBaseInfo(TaskInfo item, String type) {
        //请求数据
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_SAMPLE_BASEINFO)
                .tag(this)
                .params("id", item.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    String userId = Preferences.getUserID();
                                    ArrayList<RelatedInfo> usedPerson = new ArrayList<>();
                                    ArrayList<RelatedInfo> approverPeoList = new ArrayList<>();
                                    AllResourcesData child = response.body().data;
                                    for (RelatedInfo its : child.getRelatedInfo()) {
                                        // Participants with par_type "0" are passed on as used
                                        // persons, with addFlag copying their delFlag. par_type
                                        // "1" (cc) rows go on as the cc list.
                                        if ("0".equals(its.getParType())) {//人员
                                            its.setIsDB(true);
                                            if ("1".equals(its.getDelFlag())) {
                                                its.setAddFlag("1");
                                            } else {
                                                its.setAddFlag("0");
                                            }
                                            usedPerson.add(its);
                                        }
                                    }
                                    for (RelatedInfo its : child.getRelatedInfo()) {
                                        if (its.getParType().equals("1")) {
                                            its.setIsDB(true);
                                            approverPeoList.add(its);
                                        }
                                    }
                                    if ("retrial".equals(type)) {
                                        // For a retrial, the approval type is "3" when the item
                                        // has a work template and "2" otherwise. The opinion mode
                                        // always uses "1".
                                        String approvalTypeFlag = !TextUtils.isEmpty(item.getWorkTemplateId()) ? "3" : "2";
                                        ApprovalOpinionActivity.start(TaskFragment.this, approvalTypeFlag, projectId, projectName,
                                                item.getId(), item.getYunxinId(), mMapRoles, mViewType, item.getTitle(), approverPeoList, item.getWorkTemplateId(),
                                                usedPerson, child, item.getCurrentBatchNumber(), false);
                                    } else if ("opinion".equals(type)) {
                                        ApprovalOpinionActivity.start(TaskFragment.this, "1", projectId, projectName, userId,
                                                item.getId(), item.getYunxinId(), mMapRoles, mViewType, item.getTitle(), child, true);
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
     * Builds the node-approver list: the approvers of every batch in order, each tagged with its
     * node, batch id and batch number. A batch without approvers becomes a title-only row. Preset
     * approvers are then inserted under their batch's title row.
     */
    private void showAllApprovalNodePersonDialog(String infoId, String templateId, String projectId) {
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        View view = View.inflate(mContext, R.layout.dialog_approval_person_info, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView textView3 = view.findViewById(R.id.textView3);
        textView3.setText("审批人");
        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20),
                    0, getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = (int) (getResources().getDisplayMetrics().heightPixels / 1.5);
            window.setAttributes(lp);
        }

        OkGo.<CommonResponse<ApprovalAllMsg>>post(Urls.GET_ALL_TEMPLATE_USER)
                .tag(this)
                .params("infoId", infoId)
                .params("workTemplateId", templateId)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                                    if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                        for (WorkTemplateBatch batch : mWorkTemplateBatchList) {
                                            List<RelatedNodeListBean> list = batch.getRelatedNodeList();
                                            boolean isAdd = false;
                                            if (list != null && list.size() > 0) {
                                                for (RelatedNodeListBean bean : list) {
                                                    List<RelatedInfo> personInfoList = bean.getRelatedInfoVoList();
                                                    if (personInfoList != null && personInfoList.size() > 0) {
                                                        for (RelatedInfo info : personInfoList) {
                                                            info.setWorkTemplateNodeId(bean.getId());
                                                            info.setBatchId(batch.getId());
                                                            info.setBatchNum(batch.getWorkTemplateBatchNumber());
                                                            info.setBatchNumber(batch.getWorkTemplateBatchNumber());
                                                            mAllApprovalUserList.add(info);
                                                            isAdd = true;
                                                        }
                                                    }
                                                }
                                            }
                                            // A title-only row marks a batch that has no approvers
                                            // yet. Preset approvers are placed directly after it.
                                            if (!isAdd) {
                                                RelatedInfo info = new RelatedInfo();
                                                info.setIsJustBatchTitle(true);
                                                info.setBatchNumber(batch.getWorkTemplateBatchNumber());
                                                mAllApprovalUserList.add(info);
                                            }

                                        }
                                    }
                                    List<RelatedInfo> personInfoList = response.body().data.getPresetApprovalList();
                                    if (personInfoList != null) {
                                        // Both loops run backwards. Inserting at j+1 only shifts
                                        // rows after j, so the rows still to visit keep their
                                        // indexes. Presets A then B of one batch end up as title,
                                        // A, B.
                                        for (int i = personInfoList.size() - 1; i > -1; i--) {
                                            RelatedInfo info = personInfoList.get(i);
                                            info.setBatchNumber(info.getWorkTemplateBatchNumber());
                                            for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                                RelatedInfo batchInfo = mAllApprovalUserList.get(j);
                                                if (info.getWorkTemplateBatchNumber().equals(batchInfo.getBatchNumber()) && batchInfo.isJustBatchTitle()) {
                                                    info.setBatchNum(info.getWorkTemplateBatchNumber());
                                                    info.setBatchNumber(info.getWorkTemplateBatchNumber());
                                                    info.setType("newPerson");
                                                    info.setUserName(info.getParName());
                                                    info.setUserId(info.getParId());
                                                    //添加进去
                                                    mAllApprovalUserList.add(j + 1, info);
                                                }
                                            }
                                        }
                                    }
                                    // The second argument switches the adapter to its
                                    // node-approver layout.
                                    ApprovalAllMsgAdapter expandableItemAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerView.setAdapter(expandableItemAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Only items with a salary bill id open the landscape bill page. Any other successful result
     * does nothing.
     */
    public void getInfoById(TaskInfo item) {
        OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                .tag(this)
                .params("projectId", item.getProjectId())
                .params("id", item.getId())
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                            invalidUtil.showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data == null) return;
                            AllResourcesData child = response.body().data;
                            //判断是否是工资单
                            if (!TextUtils.isEmpty(child.getSourBasicInfo().getSalaryBillId())) {
                                CommonWebViewLandscapeActivity.startActivity(getActivity(), Urls.GET_SALARY_ALL_BILLS_INFO + "?operatorId=" + Preferences.getUserID()
                                        + "&payrollId=" + child.getSourBasicInfo().getSalaryBillId() + "&projectId=" + projectId, child.getSourBasicInfo().getTitle());
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });

    }

    /**
     * A broadcast on the draft-list action reloads the list through autoRefresh.
     */
    class RefreshDraftListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TaskFragment.this.refreshList();
        }
    }

    /**
     * Created and registered only in search mode, and unregistered in onDestroy when set.
     */
    private RefreshDraftListBroadcastReceiver mRefreshDraftListBroadcastReceiver;

    /**
     * Snapshot of the current filters under the same keys that onActivityCreated and initIntent
     * read from the search bundle. Values may be null.
     */
    public Map<String, String> getSearchKey() {
        Map<String, String> map = new HashMap<>();

        //搜索的title
        map.put("title", title);
        //更新时间筛选标志
        map.put("ctimeFlag", ctimeFlag);
        // 更新起始时间 点击确定前获取的值
        map.put("csTime", csTime);
        // 更新截止时间 点击确定前获取
        map.put("ceTime", ceTime);
        // 0:不限；1:近一周；2:近一个月；3:近半年；4:自定义 点击确定前获取timeFlag的值
        map.put("timeFlag", timeFlag);
        // 创建开始时间 点击确定前获取的值
        map.put("sTime", sTime);
        // 创建结束时间 点击确定前获取的值
        map.put("eTime", eTime);
        //参与人id
        map.put("parId", parId);
        //创建日期 点击确定前获取的值
        map.put("tv_cjrq", tv_cjrq);
        //更新日期 点击确定前获取的值
        map.put("tv_gxrq", tv_gxrq);
        //我创建的 点击确定前获取的值
        map.put("myCreate", myCreate);
        //我接收的 点击确定前获取的值
        map.put("myReceive", myReceive);
        //抄送我的 点击确定前获取的值
        map.put("myCC", myCC);
        //我跟进的 点击确定前获取的值
        map.put("myTrack", myTrack);
        //我未跟进的 点击确定前获取的值
        map.put("noTrack", noTrack);
        //进行中 点击确定前获取的值
        map.put("ongoing", ongoing);
        //已完成 点击确定前获取的值
        map.put("finish", finish);
        //草稿 点击确定前获取的值
        map.put("draft", draft);
        //会议记录 点击确定前获取的值
        map.put("record", record);
        //任务安排 点击确定前获取的值
        map.put("task", task);
        //工作审批 点击确定前获取的值
        map.put("approve", approve);
        //缺陷管理 点击确定前获取的值
        map.put("deficiency", deficiency);
        //职位id
        map.put("positionId", positionId);
        //标签id
        map.put("labelId", mLabelId);
        //工作模板类型id
        map.put("workTemplateId", mWorkTemId);

        // The approval sub-filter is included so that the snapshot covers every value the search
        // bundle can set.
        map.put("approvalSelectFlag", approvalSelectFlag);


        return map;
    }
}
