/*
 * Shows the signed-in user's work items (TaskInfo rows) in a paged, pull-to-refresh list, and
 * routes taps, long-presses and per-row adapter callbacks to detail, draft, chat, approval and web
 * screens. With HAVE_NET set, data comes from the server through OkGo. Otherwise SQL is built by
 * hand for the local database and run on SelectWorkThread, with results sent back to a Handler.
 * Both paths fill the same adapter through setRefreshView or setLoadMoreView, and mPageNo and
 * mCount decide when loading more stops. Most navigation first calls getSelectProject, which
 * rebuilds the shared mMapRoles for the item's project and proceeds only when that load succeeds.
 * NIM team observers, the unread-count callback and an optional draft broadcast receiver are
 * registered during setup and removed in onDestroy or onDestroyView.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrefen.R;
import com.ixrefen.app.activity.ApprovalOpinionActivity;
import com.ixrefen.app.activity.CreateDeficiencyActivity;
import com.ixrefen.app.activity.DeficiencyDetailsActivity;
import com.ixrefen.app.activity.EditDraftTaskActivity;
import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.PourDictionaryListActivity;
import com.ixrefen.app.activity.RecentWorkListActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.activity.WorkListConnectWorkActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalAllMsgAdapter;
import com.ixrefen.app.adapter.ApprovalBatchMsgListAdapter;
import com.ixrefen.app.adapter.TaskAdapter;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.session.SessionHelper;
import com.ixrefen.app.nim_demo.session.activity.MessageHistoryActivity;
import com.ixrefen.app.uikit.api.NimUIKit;
import com.ixrefen.app.utils.CollectionUtils.EmptyUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.MessagePushUtil.MessageManager;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.callback.JsonDialogCallBack;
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
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;
import com.ixrefen.model.TaskBean;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.model.WorkTemplateBatch;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import com.ixrefen.netmonitor.NetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for refresh and load-more gestures, row clicks and long-clicks,
 * TaskAdapter column buttons, unread-count changes, popup child views and plain view clicks, so
 * onClick dispatches on view id across dialog, popup and action-bar views.
 */
public class RecentWorkListFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, TaskAdapter.ApprovalColumnListener, MessageManager.UnreadNumChangedCallback, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, CommonPopupWindow.ViewInterface {

    private View mView;
    private String mViewType = "";
    /**
     * Created in initData with no data; setNewData and addData on it are the only ways rows reach
     * the screen.
     */
    private TaskAdapter mAdapter;
    /**
     * Holds the last successful server page; its page count is passed to the host activity after
     * each server load.
     */
    private TaskBean mTaskBean;
    /**
     * Total number of matching items as reported by the last replace-load; it is set to 0 on any
     * failure, and load-more stops once mTaskInfoList.size() reaches it.
     */
    public int mCount = 0;
    public int createCount = 0, receiveCount = 0, ccCount = 0, followCount = 0, nFollowCount = 0, sCount = 0, eCount = 0, dCount = 0, taskCount = 0, docuCount = 0, approvalCount = 0, mDeficiencyCount = 0;
    /**
     * projectId is pasted into the offline SQL. parId and positionId add their getSQL clauses only
     * when non-empty, so the "" defaults leave those filters off.
     */
    private String projectName, projectId, parId = "", positionId = "", workTemplateId = "";
    /**
     * Per-click counters rebuilt by clickItemThings from the current user's related-info rows and
     * passed to the detail screen as extras.
     */
    private int isCancel0 = 0, isCancel1 = 0, isCancel2 = 0;
    /**
     * Offline filter inputs read by getSQL; each empty value leaves its clause out, and a time
     * range applies only when its flag and both bounds are set.
     */
    private String cancelTime = "", title = "", ctimeFlag = "", csTime = "", ceTime = "", timeFlag = "", sTime = "", eTime = "", tv_cjrq = "", tv_gxrq = "";
    /*筛选值*/
    private String myCreate = "1", myReceive = "1", myCC = "1", myTrack = "1", noTrack = "1", ongoing = "1", finish = "0", draft = "0",
            record = "1", task = "1", approve = "1", deficiency = "1";
    /**
     * Mirrors the adapter's rows so that its size can be compared with mCount; it is cleared on
     * replace-loads and appended on load-more.
     */
    private List<TaskInfo> mTaskInfoList;
    private MapRoles mMapRoles = new MapRoles();
    /**
     * Next page to request, 1-based. Each successful page increments it, and every replace-load
     * resets it to 1 before calling getData.
     */
    private int mPageNo = 1;
    /**
     * Page size sent to the server; the offline path pages through getLimit instead.
     */
    private int mPageSize = 10;
    /**
     * Defaults to -1 when the argument is missing. At -1 the draft broadcast receiver is
     * registered, and values 0 to 4 select which type flags initData turns on for the offline
     * query.
     */
    private int mViewPagerPos;
    /**
     * Set once a server page has been applied.
     */
    boolean firstRefreshed;
    /**
     * Tell whether the current user appears on the clicked item as parType 0, 1 or 3, and, paired
     * with the isDelete flags, whether that entry is deleted; both are rebuilt on each click.
     */
    private boolean isPerson1 = false, isPerson2 = false, isPerson3 = false;
    private boolean isDelete1 = false, isDelete2 = false, isDelete3 = false;
    private SmartRefreshLayout mRefreshLayout;
    private CommonPopupWindow mPopupWindow;
    /**
     * operatorId and userId both hold the signed-in user id; the server request sends both, and
     * the offline SQL uses operatorId.
     */
    private String operatorId;
    private String userId;
    public BaseApplication application;
    CustomDialog deleteTaskDialog;

    private boolean showDialog = true;

    /**
     * Label filter from the arguments, normalised to "" in initIntent; when non-empty it adds a
     * label_type 2 clause to the offline query.
     */
    private String mLabelId = "";
    private String mLabelType = "";
    private String mWorkTemId = "";
    private LabelUserListBean mLabelBean;

    private NetObserver mNetObserver;
    /**
     * Item of the last long-press. onClick and both delete dialogs read it later, so those actions
     * depend on a long-press having set it first.
     */
    private TaskInfo mItemInfo;
    /**
     * Action dialog from the last long-press; menu actions dismiss it before they proceed.
     */
    private CustomDialog mItemDialog;
    private RecyclerView mRecyclerView;

    /**
     * Passed to the chat session. onChatClickThings recomputes it from the role map, while the
     * offline tap path in clickItemThings reuses whatever value is current.
     */
    private boolean isShowDraw = true;

    private String label_tempIdsStr;
    private String tempIdsStr;

    /**
     * Server filter sent as approvalSelectFlag: "" for none, "1" from un_approval_tv, "2" from
     * approvaled_tv, or any value given to setListType.
     */
    String mApprovalSelectFlag = "";
    String todoFlag = "";

    /**
     * Argument keys written by the newInstance overloads and read back in initIntent; a key must
     * match on both sides or the value comes back as null or the default.
     */
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String VIEW_TYPE = "viewType";
    private static final String BUNDLE_DATA = "bundleData";
    private static final String ROLES_MAP = "map";
    public static final String VIEW_PAGER_POSITION = "viewPagerPosition";
    public static final String LABEL_ID = "labelId";
    public static final String LABEL_TYPE = "labelType";
    public static final String LABEL_BEAN = "labelBean";

    /**
     * Read from the literal "listType" argument key, which neither newInstance overload writes, so
     * it stays null unless a caller adds that key to the arguments.
     */
    private String mListType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookup and data loading wait for onViewCreated, which
        // receives the inflated root.
        View view1 = inflater.inflate(R.layout.fragment_recent_woke_list, container, false);
        return view1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the launcher badge call in setRefreshView.
        application = (BaseApplication) getActivity().getApplication();
        // Order matters: initIntent fills mViewPagerPos, the ids and the role map that initView
        // and initData read.
        initIntent();
        initView(view);
        initData();
    }

    /**
     * 初始化 Intent 数据
     */
    private void initIntent() {
        // getArguments() is dereferenced directly, so the fragment must be built through a
        // newInstance overload or be given an arguments Bundle.
        Bundle bundle = getArguments();
        projectId = bundle.getString(PROJECT_ID);
        projectName = bundle.getString(PROJECT_NAME);
        mViewPagerPos = bundle.getInt(VIEW_PAGER_POSITION, -1);
        mMapRoles = (MapRoles) bundle.getSerializable(ROLES_MAP);
        mViewType = bundle.getString(VIEW_TYPE);
        mLabelId = bundle.getString(LABEL_ID);
        mLabelType = bundle.getString(LABEL_TYPE);
        mLabelBean = (LabelUserListBean) bundle.getSerializable(LABEL_BEAN);
        mListType = bundle.getString("listType");
        if ("approvalWorkList".equals(mListType)) {
            todoFlag = "1";
        }else {
            todoFlag = "";
        }

        // Normalises null label values to "" so that getSQL adds no label clause for them.
        if (mLabelId == null) {
            mLabelId = "";
        }
        if (mLabelType == null) {
            mLabelType = "";
        }
        // Both ids come from the same preference.
        operatorId = Preferences.getUserID();
        userId = Preferences.getUserID();

        // Keeps mMapRoles non-null because later code calls setMap and getMap on it without a null
        // check.
        if (mMapRoles == null) {
            mMapRoles = new MapRoles();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        view.findViewById(R.id.btn_actionbar_r0).setOnClickListener(this);
        // Only the standalone instance (position -1) listens for the draft-list broadcast. The
        // flag stops a second registration, and onDestroyView unregisters it under the same
        // position check.
        if (mViewPagerPos == -1) {
            mRefreshDraftListBroadcastReceiver = new RefreshDraftListBroadcastReceiver();
            IntentFilter mRefreshDraftListBroadcastReceiverFilter =
                    new IntentFilter("com.ixrefen.RefreshDraftListBroadcastReceiver");
            if (!draftBroadcastReceiverregisted) {
                getActivity().registerReceiver(mRefreshDraftListBroadcastReceiver,
                        mRefreshDraftListBroadcastReceiverFilter);
                draftBroadcastReceiverregisted = true;
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Picks which work types the offline query includes; the server request does not send
        // these flags. For example, position 2 leaves only task "1", so with the default draft "0"
        // getSQL emits "b.info_type in( 1, 9)".
        switch (mViewPagerPos) {
            case 0:
                record = "1";
                task = "1";
                approve = "1";
                deficiency = "1";
                break;
            case 1:
                record = "1";
                task = "0";
                approve = "0";
                deficiency = "0";
                break;
            case 2:
                record = "0";
                task = "1";
                approve = "0";
                deficiency = "0";
                break;
            case 3:
                record = "0";
                task = "0";
                approve = "1";
                deficiency = "0";
                break;
            case 4:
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

        // A fresh list each time initData runs, matching the empty adapter created next.
        mTaskInfoList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new TaskAdapter(null);
        mAdapter.setRecentList(true);
        mAdapter.setApprovalColumnListener(this);
        // A salary click on a row loads that item's details and opens the salary bill page only
        // when a bill id is present.
        mAdapter.setSalaryClickListener(data -> {
            getInfoById(data);
        });
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDatas("", "", "", null);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        // Any team removal or update reloads page 1 as a replace-load without a loading dialog, so
        // chat-group changes are reflected in the list.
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
        // Registered with these exact observer instances; onDestroy passes the same instances with
        // false to unregister them.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);

        registerMsgUnreadInfoObserver(true);

        mPageNo = 1;
        // First load replaces the list and shows the loading dialog.
        getData(true, true, true);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstRefreshed) {
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Message notifications are turned off while this screen is in the foreground and turned
        // back on in onPause.
        MessageManager.getInstance().enableMsgNotification(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().enableMsgNotification(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each OkGo request in this class is tagged with this fragment, so this cancels any
        // request still in flight before the NIM observers and the unread callback are removed.
        OkGo.getInstance().cancelTag(this);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, false);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, false);
        registerMsgUnreadInfoObserver(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration condition in initView; the flag is cleared so that a recreated
        // view can register again.
        if (mViewPagerPos == -1) {
            getActivity().unregisterReceiver(mRefreshDraftListBroadcastReceiver);
            draftBroadcastReceiverregisted = false;
        }
    }

    /**
     * Builds the fragment without label filters and stores the extra bundle under BUNDLE_DATA; the
     * label fields stay null and initIntent turns them into "".
     */
    public static RecentWorkListFragment newInstance(String pName, String pId,
                                           MapRoles mapRoles,
                                           String viewType,
                                           Bundle bundle,
                                           int viewPagerPosition) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, pName);
        args.putString(PROJECT_ID, pId);
        args.putString(VIEW_TYPE, viewType);
        args.putSerializable(ROLES_MAP, mapRoles);
        args.putInt(VIEW_PAGER_POSITION, viewPagerPosition);
        args.putBundle(BUNDLE_DATA, bundle);
        RecentWorkListFragment taskFragment = new RecentWorkListFragment();
        taskFragment.setArguments(args);
        return taskFragment;
    }

    /**
     * Builds the fragment with a label id, label type and label bean; a non-empty labelId narrows
     * the offline query.
     */
    public static RecentWorkListFragment newInstance(String pName, String pId,
                                           MapRoles mapRoles,
                                           int viewPagerPosition,
                                           String viewType,
                                           String labelId,
                                           String labelType,
                                           LabelUserListBean labelBean) {
        Bundle args = new Bundle();
        args.putString(PROJECT_NAME, pName);
        args.putString(PROJECT_ID, pId);
        args.putSerializable(ROLES_MAP, mapRoles);
        args.putInt(VIEW_PAGER_POSITION, viewPagerPosition);
        args.putString(VIEW_TYPE, viewType);
        args.putString(LABEL_ID, labelId);
        args.putString(LABEL_TYPE, labelType);
        args.putSerializable(LABEL_BEAN, labelBean);
        RecentWorkListFragment taskFragment = new RecentWorkListFragment();
        taskFragment.setArguments(args);
        return taskFragment;
    }

    /**
     * Adds or removes this fragment as an unread-count listener; register(true) runs in initData
     * and register(false) in onDestroy.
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
        // Redraws the existing rows so their unread counts update; no data is reloaded.
        mAdapter.notifyDataSetChanged();
    }

    public void refreshList() {
        // autoRefresh runs the refresh animation and calls onRefresh through the listener set in
        // initView, which resets to page 1.
        mRefreshLayout.autoRefresh();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row item is read before the role request starts, and clickItemThings reads it again
        // by position after the request returns.
        TaskInfo item = (TaskInfo) adapter.getData().get(position);
        // Sets a static field on MyProjectInfoActivity, so the project id is visible to that class
        // before any screen opens.
        MyProjectInfoActivity.projectId = item.getProjectId();
        // Navigation waits for the project's roles: clickItemThings runs only if getSelectProject
        // reports success.
        getSelectProject(item, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean isSuccess) {
                if (!isSuccess) return;
                clickItemThings(adapter, position);
            }
        });

    }

    private void clickItemThings(BaseQuickAdapter adapter, int position) {
        // Resets every per-click field first so values from an earlier tap cannot leak into this
        // item's extras.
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
        // With a network, opens a detail or editor screen; without one, falls back to the chat
        // session or message history.
        if (HAVE_NET) {
            Bundle bundle = new Bundle();

            Intent intent;
            int sendType;
            // Routing by info type: 5, 6 and 7 open EditDraftTaskActivity and 8 opens
            // CreateDeficiencyActivity, both with request code 58; 4 opens
            // DeficiencyDetailsActivity and any other type opens TaskDetailsActivity, both with
            // request code 3. onActivityResult treats 58 separately.
            if ("5".equals(item.getInfoType())
                    || "6".equals(item.getInfoType())
                    || "7".equals(item.getInfoType())) {
                intent = new Intent(getActivity(), EditDraftTaskActivity.class);
                bundle.putString("fromType", "draftTaskList");
                bundle.putInt("type", 2);
                sendType = 58;
            } else if ("8".equals(item.getInfoType())) {//缺陷草稿
                intent = new Intent(getActivity(), CreateDeficiencyActivity.class);
                bundle.putString("fromType", "draftTaskList");
                bundle.putInt("type", 2);
                sendType = 58;
            } else if ("4".equals(item.getInfoType())) {
                intent = new Intent(getActivity(), DeficiencyDetailsActivity.class);
                bundle.putInt("type", 3);
                bundle.putString("viewType", getOfficeProjectFlag(item));
                sendType = 3;
            } else {
                intent = new Intent(getActivity(), TaskDetailsActivity.class);
                bundle.putInt("type", 3);
                bundle.putString("viewType", getOfficeProjectFlag(item));
                sendType = 3;
                bundle.putString("currentBatchNumber", item.getCurrentBatchNumber());
            }
            bundle.putString("viewType", getOfficeProjectFlag(item));
            bundle.putString("tid", item.getYunxinId());//云信id
            bundle.putString("infoType", item.getInfoType());//任务类型
            bundle.putString("projectId", item.getProjectId());//项目id
            bundle.putString("projectName", item.getProjectName());//项目名称
            bundle.putString("id", item.getId());//基本信息id
            bundle.putString("title", item.getTitle());//标题
            bundle.putString("flag", item.getStatusFlag());//状态
            bundle.putString("currType", item.getCurrType());//审批的状态
            bundle.putString("fromWhere", "recentContact");
            // Scans the related-info rows that belong to the current user. A parType "2" row
            // increments all three isCancel counters. For parType 0, 1 and 3 the matching isPerson
            // flag is set, and the counter rises only when delFlag is "0", otherwise isDelete is
            // set. cancelTime ends up from the last matching row. Example: an undeleted "0" row
            // plus a deleted "1" row give isCancel0=1, isCancel1=0, isPerson1 and isPerson2 true,
            // and isDelete2 true.
            for (RelatedInfo bean : item.getRelatedInfo()) {
                // getRelatedInfo() is iterated without a null check, and getDelFlag() is
                // dereferenced for types 0, 1 and 3, so both must be non-null for those rows.
                if (Preferences.getUserID().equals(bean.getParId())) {
                    if ("2".equals(bean.getParType())) {
                        isCancel0++;
                        isCancel1++;
                        isCancel2++;
                    } else {
                        if ("0".equals(bean.getParType())) {
                            isPerson1 = true;
                            if (bean.getDelFlag().equals("0")) {
                                //未删除
                                isCancel0++;
                                isDelete1 = false;
                            } else {
                                //已删除
                                isDelete1 = true;
                            }
                        }
                        if ("1".equals(bean.getParType())) {
                            isPerson2 = true;
                            if (bean.getDelFlag().equals("0")) {
                                //未删除
                                isCancel1++;
                                isDelete2 = false;
                            } else {
                                //已删除
                                isDelete2 = true;
                            }
                        }
                        if ("3".equals(bean.getParType())) {
                            isPerson3 = true;
                            if (bean.getDelFlag().equals("0")) {
                                //未删除
                                isCancel2++;
                                isDelete3 = false;
                            } else {
                                //已删除
                                isDelete3 = true;
                            }
                        }
                    }
                    cancelTime = bean.getCancelTime();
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
            // Always sends a MapRoles extra, wrapping the current role map when one is loaded and
            // an empty MapRoles otherwise.
            MapRoles mapRoles = new MapRoles();
            if (mMapRoles != null && mMapRoles.getMap() != null) {
                mapRoles.setMap(mMapRoles.getMap());
            }
            bundle.putSerializable("map", mapRoles);
            intent.putExtras(bundle);
            // The result comes back to onActivityResult with request code 58 or 3, chosen above.
            startActivityForResult(intent, sendType);
            cancelTime = item.getCancelTime();
            String yunxinId = item.getYunxinId();
        } else {//无网络 打开聊天页面
            cancelTime = item.getCancelTime();
            String yunxinId = item.getYunxinId();
            if ("null".equals(cancelTime) || cancelTime == null || cancelTime.isEmpty() || "0".equals(cancelTime)) {
                if (yunxinId != null && !TextUtils.isEmpty(yunxinId)) {
                    String manageFlag;
                    // The manage flag from ManageCompanyUtils maps "2" to "1" and anything else to
                    // "" for the session.
                    if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
                        manageFlag = "1";
                    } else {
                        manageFlag = "";
                    }
                    String teamType = "";
                    // Team type from info type: 1 gives 22, 2 gives 21, 3 gives 23; other types
                    // pass "".
                    if ("1".equals(item.getInfoType())) {
                        teamType = "22";
                    } else if ("2".equals(item.getInfoType())) {
                        teamType = "21";
                    } else if ("3".equals(item.getInfoType())) {
                        teamType = "23";
                    }

                    SessionHelper.startStyleTeamSession(getActivity(), yunxinId,
                            item.getProjectId(), teamType,
                            item.getInfoType(), manageFlag,
                            item.getProjectName(), mMapRoles,
                            isShowDraw, "recentContact");
                } else {
                    setToastText("讨论组不存在");
                }
            } else {
                // cancelTime must be numeric. It is increased by 999 (for example "1000" becomes
                // "1999") and handed to the history screen after the local chat history for that
                // team is cleared.
                cancelTime = String.valueOf(Long.valueOf(cancelTime) + 999);
                NIMClient.getService(MsgService.class).clearChattingHistory(yunxinId, SessionTypeEnum.Team);
                MessageHistoryActivity.start(getActivity(), item.getProjectId(), yunxinId, SessionTypeEnum.Team, cancelTime, title, mMapRoles, projectName, "recentContact");
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // Stored for onClick and the delete dialogs, together with selectYunxinId below, which
        // deleteBasicInformation uses to remove the chat session.
        mItemInfo = (TaskInfo) adapter.getItem(position);
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_copy_del_task, null);
        TextView pourText = (TextView) mView.findViewById(R.id.pour_text);
        View pourLineView = mView.findViewById(R.id.pour_line_view);
        TextView workConnectText = (TextView) mView.findViewById(R.id.work_connect_text);
        View workConnectView = mView.findViewById(R.id.work_connect_view);
        TextView saveBaseinfoText = (TextView) mView.findViewById(R.id.save_baseinfo_text);
        View saveBaseinfoView = mView.findViewById(R.id.save_baseinfo_view);
        TextView copyTask = (TextView) mView.findViewById(R.id.copy_task);
        TextView delTask = (TextView) mView.findViewById(R.id.del_task);
        View line1 = mView.findViewById(R.id.line1);
        View copyLineView = mView.findViewById(R.id.copy_line_view);
        View delLineView = mView.findViewById(R.id.del_line_view);
        pourText.setOnClickListener(this);
        copyTask.setOnClickListener(this);
        workConnectText.setOnClickListener(this);
        saveBaseinfoText.setOnClickListener(this);
        delTask.setOnClickListener(this);
        selectYunxinId = mItemInfo.getYunxinId();
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("操作")
                .addView(mView)
                .setCancelableOut(true);
        //浇灌功能
        if (!"2".equals(mItemInfo.getInfoType()) && !"3".equals(mItemInfo.getInfoType()) ||
                !Preferences.getUserID().equals(mItemInfo.getOperatorId()) || TextUtils.isEmpty(mItemInfo.getWorkTemplateId())) {
            pourText.setVisibility(View.GONE);
            pourLineView.setVisibility(View.GONE);
        } else {
            pourText.setVisibility(View.VISIBLE);
            pourLineView.setVisibility(View.VISIBLE);
        }

        // Types 5 to 8 never offer saving the base info.
        if ("5".equals(mItemInfo.getInfoType()) ||
                "6".equals(mItemInfo.getInfoType()) ||
                "7".equals(mItemInfo.getInfoType()) ||
                "8".equals(mItemInfo.getInfoType())) {
            saveBaseinfoText.setVisibility(View.GONE);
            saveBaseinfoView.setVisibility(View.GONE);
        } else {
            saveBaseinfoText.setVisibility(View.VISIBLE);
            saveBaseinfoView.setVisibility(View.VISIBLE);
        }

        // The related-work entry shows only when the item reports related info ("1") and is not
        // type 5, 6 or 7; the same flag later hides delete.
        boolean isShowConnect = "1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType());
        if (isShowConnect) {//关联工作
            workConnectText.setVisibility(View.VISIBLE);
            workConnectView.setVisibility(View.VISIBLE);
        } else {
            workConnectText.setVisibility(View.GONE);
            workConnectView.setVisibility(View.GONE);
        }

        // Types 4 to 8 never offer copy, and this branch returns early so the later rules for
        // other types do not apply to them.
        if ("4".equals(mItemInfo.getInfoType()) || "5".equals(mItemInfo.getInfoType()) ||
                "6".equals(mItemInfo.getInfoType()) || "7".equals(mItemInfo.getInfoType()) ||
                "8".equals(mItemInfo.getInfoType())) {
            copyTask.setVisibility(View.GONE);
            copyLineView.setVisibility(View.GONE);
            // Within this branch only types 4 and 8 can pass this test, so delete is hidden for
            // related type 4 or 8 items.
            if ("1".equals(mItemInfo.getRelatedInfoFlag()) && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType()) && !"7".equals(mItemInfo.getInfoType())) {
                delTask.setVisibility(View.GONE);
                delLineView.setVisibility(View.GONE);
            }
            // Type 4 with a status other than 0 or 2; when the current user is the operator and
            // there is no origin id (empty or "0"), delete is hidden for it as well.
            boolean isShowDelTaskWithNoNullOriginId = "4".equals(mItemInfo.getInfoType()) && !"0".equals(mItemInfo.getStatusFlag()) && !"2".equals(mItemInfo.getStatusFlag());

            if (Preferences.getUserID().equals(mItemInfo.getOperatorId()) && (TextUtils.isEmpty(mItemInfo.getOriginId()) || "0".equals(mItemInfo.getOriginId())) && isShowDelTaskWithNoNullOriginId) {
                delTask.setVisibility(View.GONE);
                delLineView.setVisibility(View.GONE);
            }

            mItemDialog = builder.create();
            mItemDialog.show();
            // Returning true consumes the long-press, so onItemClick does not also fire for this
            // touch.
            return true;
        }

        // Type 3 has its own rules: delete is hidden when an instore, cost plan or contract id is
        // attached, and both copy and delete are hidden for anyone but the operator.
        if ("3".equals(mItemInfo.getInfoType())) {
            if ("3".equals(mItemInfo.getInfoType()) && (!TextUtils.isEmpty(mItemInfo.getInstoreId()) || !TextUtils.isEmpty(mItemInfo.getCostPlanId()) || !TextUtils.isEmpty(mItemInfo.getContractId()))) {
                delTask.setVisibility(View.GONE);
                delLineView.setVisibility(View.GONE);
            }

            if (!Preferences.getUserID().equals(mItemInfo.getOperatorId())) {
                copyTask.setVisibility(View.GONE);
                copyLineView.setVisibility(View.GONE);
                delTask.setVisibility(View.GONE);
                delLineView.setVisibility(View.GONE);
            }

            mItemDialog = builder.create();
            mItemDialog.show();
            return true;
        }

        // For the remaining types, delete is hidden for non-operators and for items whose origin
        // id is non-empty and not "0".
        if (!Preferences.getUserID().equals(mItemInfo.getOperatorId())
                || !"0".equals(mItemInfo.getOriginId()) && !TextUtils.isEmpty(mItemInfo.getOriginId())
                || "4".equals(mItemInfo.getInfoType()) && !"0".equals(mItemInfo.getStatusFlag())) {
            delTask.setVisibility(View.GONE);
            copyLineView.setVisibility(View.GONE);
        }

        // Related items cannot be deleted from this menu.
        if (isShowConnect) {//关联工作
            delTask.setVisibility(View.GONE);
            copyLineView.setVisibility(View.GONE);
        }

        mItemDialog = builder.create();
        mItemDialog.show();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for the long-press menu entries (which act on mItemInfo), the approval
        // filter popup entries and the action-bar button.
        switch (view.getId()) {
            case R.id.work_connect_text:
                getSelectProject(mItemInfo, new OnMapRolesLoaded() {
                    @Override
                    public void onMapRolesLoaded(boolean isSuccess) {
                        if (!isSuccess) return;
                        WorkListConnectWorkActivity.start(mBaseContext,
                                mItemInfo.getId(), getOfficeProjectFlag(mItemInfo),
                                mItemInfo.getProjectId(),
                                mItemInfo.getProjectName(),
                                mMapRoles);
                    }
                });

                break;
            case R.id.pour_text://浇灌
                mItemDialog.dismiss();
                pourAction(mItemInfo);
                break;
            case R.id.copy_task:
                mItemDialog.dismiss();
                getSelectProject(mItemInfo, new OnMapRolesLoaded() {
                    @Override
                    public void onMapRolesLoaded(boolean isSuccess) {
                        if (!isSuccess) return;
                        copyTask(mItemInfo);
                    }
                });

                break;
            case R.id.del_task:
                mItemDialog.dismiss();
                // Related items go through an extra confirmation in showDeleteTaskDialog; the rest
                // use the plain confirmation. Both end in deleteBasicInformation.
                if ("1".equals(mItemInfo.getRelatedInfoFlag())
                        && !"5".equals(mItemInfo.getInfoType()) && !"6".equals(mItemInfo.getInfoType())
                        && !"7".equals(mItemInfo.getInfoType())) {
                    showDeleteTaskDialog();
                } else {
                    deleteTask();
                }
                break;
            case R.id.save_baseinfo_text:
                getSelectProject(mItemInfo, new OnMapRolesLoaded() {
                    @Override
                    public void onMapRolesLoaded(boolean isSuccess) {
                        if (!isSuccess) return;
                        saveWorkClickListener(mItemInfo);
                    }
                });
                break;
            // The popup filters set mApprovalSelectFlag and start a refresh, so the next server
            // request carries the new flag from page 1.
            case R.id.un_approval_tv:
                mPopupWindow.dismiss();
                mApprovalSelectFlag = "1";
                refreshList();
                break;
            case R.id.read_tv:
                mPopupWindow.dismiss();
                // Clears unread counts for matching NIM sessions; the list is refreshed only if
                // any unread remained afterwards.
                cleanRecentMessagesCount();
                break;
            case R.id.approvaled_tv:
                mPopupWindow.dismiss();
                mApprovalSelectFlag = "2";
                refreshList();
                break;
            case R.id.btn_actionbar_r0:
                // View.findViewById returns the view itself when its id matches, so the clicked
                // button becomes the popup anchor.
                showPop(view.findViewById(R.id.btn_actionbar_r0));
                break;
        }
    }

    //浇灌
    private void pourAction(TaskInfo item) {
        // Opens the pour list for this item, identified by its project id and info id; no result
        // is expected.
        Intent intent = new Intent(mBaseContext, PourDictionaryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", item.getProjectId());
        bundle.putString("infoId", item.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void copyTask(TaskInfo item) {
        Intent intent;
        Bundle bundle = new Bundle();
        // Type 4 items are copied in CreateDeficiencyActivity and every other type in
        // EditDraftTaskActivity. fromType "copyList" and type 2 go with the request.
        if ("4".equals(item.getInfoType())) {//缺陷
            intent = new Intent(mBaseContext, CreateDeficiencyActivity.class);
        } else {//其他
            intent = new Intent(mBaseContext, EditDraftTaskActivity.class);
        }
        bundle.putString("viewType", getOfficeProjectFlag(item));
        bundle.putString("projectId", item.getProjectId());
        bundle.putString("id", item.getId());
        bundle.putSerializable("map", mMapRoles);
        bundle.putInt("type", 2);
        bundle.putString("infoType", item.getInfoType());
        bundle.putString("projectName", item.getProjectName());
        bundle.putString("fromType", "copyList");
        intent.putExtras(bundle);
        // Request code 28 makes onActivityResult reload page 1 with the loading dialog.
        startActivityForResult(intent, 28);
    }

    private void deleteTask() {
        // Plain confirmation dialog; the positive button deletes whatever mItemInfo holds at the
        // moment of confirmation.
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("提  示").setMessage("此事项被删除后将无法恢复，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                deleteBasicInformation(mItemInfo.getId());
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Holds the dialog built in deleteTask so that its button listeners, created before it is
     * assigned, can dismiss it.
     */
    private CustomDialog mDialog;

    /**
     * Deletes the item on the server. On SUCCESS it resets to page 1, refreshes, and removes the
     * NIM team session for selectYunxinId from the recent list, the local history and server
     * roaming. selectYunxinId is set only by a long-press, so callers are expected to come from
     * that menu.
     */
    public void deleteBasicInformation(String infoId) {
        PostRequest request = OkGo.post(Urls.DELETE_BASIC_INFORMATION).tag(this);
        request.params("infoId", infoId);
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(mBaseContext, "提交数据中...") {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // INVALID opens the InvalidUtil dialog; any other non-success status only
                    // shows the server message.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        mPageNo = 1;
                        mRefreshLayout.autoRefresh();
                        setToastText(response.body().message);
                        // 删除事项同时删除会话
                        //删除会话列表记录
                        NIMClient.getService(MsgService.class).deleteRecentContact2(selectYunxinId, SessionTypeEnum.Team);
                        //删除本地消息记录
                        NIMClient.getService(MsgService.class).clearChattingHistory(selectYunxinId, SessionTypeEnum.Team);
                        //删除服务器漫游消息记录
                        NIMClient.getService(MsgService.class).deleteRoamingRecentContact(selectYunxinId, SessionTypeEnum.Team);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Guards against registering the draft receiver twice while the view exists.
     */
    private boolean draftBroadcastReceiverregisted;

    /**
     * Any broadcast matching the filter set in initView triggers a pull-to-refresh of page 1.
     */
    class RefreshDraftListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }

    }

    private RefreshDraftListBroadcastReceiver mRefreshDraftListBroadcastReceiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled or other results leave the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 28 comes from copyTask and reloads page 1 with the loading dialog.
                if (requestCode == 28) {//复制
                    mPageNo = 1;
                    getData(true, true, true);
                } else if (requestCode == 58) {
                    // For request code 58, a missing intent counts as isDraft false. In that case
                    // the host activity is finished with RESULT_OK instead of refreshing this
                    // list.
                    boolean isDraft = data != null ? data.getBooleanExtra("isDraft", false) : false;
                    if (isDraft) {
                        onRefresh(mRefreshLayout);
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else {
                    // Any other code, such as 3 from the detail screens, reloads page 1 with the
                    // loading dialog.
                    mPageNo = 1;
                    getData(true, true, true);
                }
                break;
        }
    }


    /**
     * @param isRefresh 是否是下拉刷新
     * @desc 获取该项目相关工作信息
     */
    public void getData(boolean refresh, boolean isRefresh, boolean showLoadingDialog) {
        // isRefresh chooses replace versus append, and showLoadingDialog applies only to the
        // server path. Callers set mPageNo to 1 themselves before a replace-load.
        if (HAVE_NET) {
            getDataFormAPI(refresh, isRefresh, showLoadingDialog);
        } else {
            getDataFromDB(isRefresh);
        }
    }

    private void getDataFormAPI(final boolean refresh, final boolean isRefresh, final boolean showLoadingDialog) {
        // The server request sends the user ids, the current page, the page size and the two
        // filter flags; the type and time filters used offline are not sent.
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", userId);
        httpParams.put("pageNo", mPageNo);
        httpParams.put("pageSize", mPageSize);
        httpParams.put("operatorId", operatorId);
        httpParams.put("approvalSelectFlag", mApprovalSelectFlag);
        httpParams.put("todoFlag", todoFlag);
        PostRequest request = OkGo.post(Urls.GET_ALL_BASICINFO_LIST).tag(this);
        request.params(httpParams);
        request.execute(new JsonDialogCallBack<CommonResponse<TaskBean>>(mBaseContext, showLoadingDialog) {
            @Override
            public void onSuccess(Response<CommonResponse<TaskBean>> response) {
                if (response != null) {
                    // INVALID resets mCount and shows the InvalidUtil dialog without touching the
                    // list.
                    if ("INVALID".equals(response.body().status)) {
                        mCount = 0;
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            //有数据时执行
                            mTaskBean = response.body().data;
                            // The same page result either replaces the rows (refresh) or is
                            // appended (load-more); both advance mPageNo.
                            if (isRefresh) {
                                setRefreshView(response.body().data);
                            } else {
                                setLoadMoreView(response.body().data);
                            }
                            firstRefreshed = true;

                            // Casts the host to RecentWorkListActivity, so this fragment must be
                            // hosted by that activity when data arrives.
                            if (getActivity() != null) {
                                ((RecentWorkListActivity) getActivity()).changeWorkCount(mTaskBean.getPage().getCountX(),mListType);
                            }

                        } else {
                            // A SUCCESS status without data counts as zero items; the rows already
                            // shown are kept.
                            mCount = 0;
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        mCount = 0;
                        mRefreshLayout.finishLoadMore(false);
                        setToastText(response.body().message);
                    }
                } else {
                    mCount = 0;
                    mRefreshLayout.finishLoadMore(false);
                }
                // Runs on every onSuccess outcome, so the refresh and load-more spinners stop even
                // after an error status.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                mAdapter.notifyDataSetChanged();
            }

            // Network or parse failures keep the current rows and only stop both spinners as
            // failed or finished.
            @Override
            public void onError(Response<CommonResponse<TaskBean>> response) {
                super.onError(response);
                mCount = 0;
                mRefreshLayout.finishLoadMore(false);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    private void getDataFromDB(final boolean isRefresh) {
        // Built on the calling thread so that SelectWorkThread results are handled there: what 0
        // carries an error text and stops load-more, what 1 carries a TaskBean for replace or
        // append.
        Handler mHandler = new Handler() {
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
                        } else {
                            setLoadMoreView((TaskBean) msg.obj);
                        }
                        break;
                }
            }
        };

        // Count query: wraps the same filtered select so that the thread can report the total
        // number of items alongside the page.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT Count(*) from ( " +
                "SELECT * FROM t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id " +
                "LEFT JOIN sys_user su on b.operator_id = su.id " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id WHERE b.del_flag = 0");
        sql.append(getSQL());
        sql.append(")");

        StringBuffer sqlLimit = new StringBuffer();
        // Page query: a JSON-like related array is assembled per item with group_concat, and each
        // parName is built as par_name, an underscore and the user name, which setPerson later
        // splits. notReadNum counts the current user's unread related rows in this project.
        sqlLimit.append("SELECT " +
                "b.id AS id," +
                "b.project_id AS projectId," +
                "b.info_type AS infoType," +
                "b.origin_id AS originId," +
                "b.origin_name AS originName," +
                "b.origin_flag AS originFlag," +
                "b.title AS title," +
                "b.content AS content," +
                "b.create_date AS createDate, " +
                "b.update_date AS updateDate," +
                "b.read_flag AS readFlag," +
                "b.status_flag AS statusFlag," +
                "b.create_flag AS createFlag," +
                "b.position_name AS positionName," +
                "b.label_name AS labelName," +
                "b.meeting_place AS meetingPlace," +
                "b.current_type AS currentType," +
                "b.operator_id AS operatorId," +
                "su.name AS operatorName," +
                "b.del_flag AS delFlag," +
                "b.yunxin_id AS yunxinId," +
                "su.photo as operatorPhoto," +
                "(select count(1) from t_related_information ri where ri.par_id = " + operatorId + " AND (ri.read_flag = '0' or ri.read_flag is null) AND ri.project_id = " + projectId + " AND info_id = b.id) as notReadNum," +
                " ('['||CAST(group_concat(('{\"id\":\"'||r.id||'\"||\"parId\":\"'||r.par_id||'\"||\"parName\":\"'||(r.par_name||'_'||su1.name)||'\"||\"parType\":\"'||r.par_type||'\"||\"delFlag\":\"'||r.del_flag||'\"||\"cancelTime\":\"'||ifnull(r.cancel_time,'')||'\"||\"parStatus\":\"'||r.par_status||'\"||\"completeStatus\":\"'||r.complete_status||'\"||\"statusFlag\":\"'||ifnull(r.status_flag,'')||'\"||\"taskStart\":\"'||r.task_start||'\"||\"taskEnd\":\"'||ifnull(r.task_end,'')||'\"||\"operatorId\":\"'||r.operator_id||'\"||\"operatorName\":\"'||su2.name||'\"}')) as char)||']') as related" +
                " FROM " +
                "t_basic_information b " +
                "LEFT JOIN t_related_information r on b.id = r.info_id " +
                "LEFT JOIN sys_user su on b.operator_id = su.id " +
                "LEFT JOIN sys_user su1 on r.par_id = su1.id " +
                "LEFT JOIN sys_user su2 on r.operator_id = su2.id " +
                "WHERE b.del_flag = 0 ");
        // getSQL ends with group by and order by, so the LIMIT clause from getLimit has to be
        // appended after it.
        sqlLimit.append(getSQL());
        sqlLimit.append(getLimit());
        new SelectWorkThread(sql.toString(), sqlLimit.toString(), mHandler).start();
        // Runs immediately, before the thread returns; new rows arrive later through the Handler.
        mAdapter.notifyDataSetChanged();
    }

    private void setRefreshView(TaskBean data) {
        // setPerson runs first so that the three person spans are on each item before the adapter
        // binds it.
        setPerson(data);
        mTaskInfoList.clear();
        mTaskInfoList.addAll(data.getList());
        mAdapter.setNewData(data.getList());
        // After page 1 is applied, mPageNo becomes 2, which the next load-more requests.
        mPageNo++;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setNoMoreData(false);//恢复上拉状态
        // getCount() must be a numeric string. Example: a count of 7 with 7 rows loaded makes the
        // check below stop further load-more.
        mCount = Integer.valueOf(data.getCount());

        // Only the to-do list drives the launcher badge, set to the total count.
        if (todoFlag!=null && !TextUtils.isEmpty(todoFlag) && todoFlag.equals("1")){
            application.setShortcutBadger(mCount);
        }

        if (mTaskInfoList.size() >= mCount) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Appends a further page. With a total of 25, pages of 10, 10 and 5 give sizes 10, 20 and 25,
     * and only the third reaches the total and ends load-more. A null list leaves the rows, the
     * page number and the load-more state untouched.
     */
    private void setLoadMoreView(TaskBean data) {
        setPerson(data);
        List<TaskInfo> list = data.getList();
        if (list != null) {
            mAdapter.addData(list);
            mTaskInfoList.addAll(list);
            mPageNo++;
            if (mTaskInfoList.size() >= mCount) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh always restarts at page 1, without the loading dialog, because the
        // refresh header shows progress.
        mPageNo = 1;
        getData(true, true, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests whatever page mPageNo currently points to, as advanced by the last successful
        // load.
        getData(false, false, false);
    }

    private void setPerson(TaskBean data) {
        // For each item, rebuilds three name lists from its related rows; names whose delFlag is
        // "1" are coloured with default_grey_color, and each name is followed by a space.
        for (TaskInfo info : data.getList()) {
            SpannableStringBuilder Person1 = new SpannableStringBuilder();
            SpannableStringBuilder Person2 = new SpannableStringBuilder();
            SpannableStringBuilder Person3 = new SpannableStringBuilder();
            for (RelatedInfo pending : info.getRelatedInfo()) {
                String parType = pending.getParType();
                String parName = pending.getParName();
                String delFlag = pending.getDelFlag();
                // Takes the second underscore-separated segment, so parName must contain an
                // underscore (for example "x_Li" gives "Li"), as the offline query builds it.
                String p_name = parName.split("_")[1];
                // parType 0 fills Person1, parType 3 fills Person2 and parType 1 fills Person3;
                // any other parType, such as "2", is not shown.
                if ("0".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString spannableString = new SpannableString(p_name);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_grey_color)), 0, p_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        Person1.append(spannableString).append(" ");
                    } else {
                        Person1.append(p_name).append(" ");
                    }
                } else if ("1".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString spannableString = new SpannableString(p_name);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_grey_color)), 0, p_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        Person3.append(spannableString).append(" ");
                    } else {
                        Person3.append(p_name).append(" ");
                    }
                } else if ("3".equals(parType)) {
                    if ("1".equals(delFlag)) {
                        SpannableString spannableString = new SpannableString(p_name);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_grey_color)), 0, p_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        Person2.append(spannableString).append(" ");
                    } else {
                        Person2.append(p_name).append(" ");
                    }
                }
            }
            info.setPerson1(Person1);
            info.setPerson2(Person2);
            info.setPerson3(Person3);
        }
    }


    /**
     * Builds the WHERE tail shared by the count and page queries. Each type or status list ends
     * with a literal 9 so that the trailing comma of the last flag always has a value after it,
     * and an all-off list becomes "in( 9)". Values are concatenated straight into the SQL text.
     */
    private String getSQL() {
        StringBuffer sql = new StringBuffer();
        sql.append(" AND b.project_id =").append(projectId);
        if (XCheckUtils.isNotNull(operatorId)) {
            // The membership clause requires a related row for the current user. With draft "0"
            // that row must also match the enabled parType list or the tracking conditions; with
            // the defaults this yields par_type in( 2, 0,3, 9) OR par_type 1 with par_status 2 OR
            // par_type 1 with par_status 3.
            sql.append(" AND exists(select 1 from t_related_information t  WHERE b.id = t.info_id  AND t.par_id= " + operatorId);
            if (XCheckUtils.isNotNull(draft) && "0".equals(draft)) {
                sql.append(" AND (t.par_type in(");
                if (XCheckUtils.isNotNull(myCreate) && "1".equals(myCreate)) {
                    sql.append(" 2,");
                }
                if (XCheckUtils.isNotNull(myReceive) && "1".equals(myReceive)) {
                    sql.append(" 0,3,");
                }
                sql.append(" 9)");
                if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC) && "1".equals(myTrack)) {
                    sql.append(" OR (t.par_type = 1 and t.par_status = 2)");
                }
                if (XCheckUtils.isNotNull(myCC) && "1".equals(myCC) && "1".equals(noTrack)) {
                    sql.append(" OR (t.par_type = 1 and t.par_status = 3)");
                }
                sql.append(" )");
            }
            sql.append(")");
            // With draft "1" the query switches to info types 5 to 8 and keeps only items whose
            // operator is the current user.
            if (XCheckUtils.isNotNull(draft) && "1".equals(draft)) {
                sql.append(" AND b.info_type in(");
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    sql.append(" 5,");
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    sql.append(" 6,");
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    sql.append(" 7,");
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    sql.append(" 8,");
                }
                sql.append(" 9)");
                //草稿以操作人判断
                sql.append("and b.operator_id = " + operatorId);
            }
            // With draft "0" the status list takes 0, 1, 3 and 4 when ongoing is on and 2 when
            // finish is on; the defaults include only the ongoing statuses. Info types 1 to 4 then
            // follow the four type flags set in initData.
            if (XCheckUtils.isNotNull(draft) && "0".equals(draft)) {
                sql.append(" AND b.status_flag in(");
                if (XCheckUtils.isNotNull(ongoing) && "1".equals(ongoing)) {
                    sql.append(" 0,");
                    sql.append(" 1,");
                    sql.append(" 3,");
                    sql.append(" 4, ");
                }
                if (XCheckUtils.isNotNull(finish) && "1".equals(finish)) {
                    sql.append(" 2,");
                }
                sql.append(" 9)");
                sql.append(" and b.info_type in( ");
                if (XCheckUtils.isNotNull(task) && "1".equals(task)) {
                    sql.append(" 1,");
                }
                if (XCheckUtils.isNotNull(record) && "1".equals(record)) {
                    sql.append(" 2,");
                }
                if (XCheckUtils.isNotNull(approve) && "1".equals(approve)) {
                    sql.append(" 3,");
                }
                if (XCheckUtils.isNotNull(deficiency) && "1".equals(deficiency)) {
                    sql.append(" 4,");
                }
                sql.append(" 9)");
            }
        }
        if (XCheckUtils.isNotNull(parId)) {
            sql.append(" AND exists(select 1 from t_related_information ri " +
                    " where b.id = ri.info_id " +
                    " and find_in_set(ri.par_id, ")
                    .append(parId).append("))");
        }
        if (XCheckUtils.isNotNull(title)) {
            // Matches the title either by exact equality with the wrapped pattern or by LIKE on
            // the text between percent signs.
            sql.append(" AND (b.title = '%" + title + "%' OR b.title LIKE '%" + title + "%') ");
        }
        // The create-date range applies only when timeFlag and both bounds are set; the
        // update-date range below follows the same rule with its own fields.
        if (XCheckUtils.isNotNull(timeFlag) && XCheckUtils.isNotNull(sTime) && XCheckUtils.isNotNull(eTime)) {
            sql.append(" AND b.create_date >= '" + sTime + "'")
                    .append(" AND b.create_date <= '" + eTime + "'");
        }
        if (XCheckUtils.isNotNull(ctimeFlag) && XCheckUtils.isNotNull(csTime) && XCheckUtils.isNotNull(ceTime)) {
            sql.append(" AND b.update_date >= '" + csTime + "'")
                    .append(" AND b.update_date <= '" + ceTime + "'");
        }
        if (XCheckUtils.isNotNull(positionId)) {
            sql.append(" AND exists(select 1 from t_related_label r1 WHERE b.id = r1.info_id and r1.label_type = 1  " +
                    "AND find_in_set(r1.label_id, ").append(positionId).append("))");
        }
        if (XCheckUtils.isNotNull(mLabelId)) {
            sql.append(" AND exists(select 1 from t_related_label r2 " +
                    " WHERE b.id = r2.info_id and r2.label_type = 2 " +
                    "AND find_in_set(r2.label_id, ").append(mLabelId).append("))");
        }

        // Groups the joined rows back to one row per item and lists the most recently updated
        // first, which also fixes the order that paging relies on.
        sql.append(" group by b.id order by b.update_date DESC ");
        return sql.toString();
    }

    private String getLimit() {
        // Offset from the current page with a fixed length of 10; for example, mPageNo 3 gives "
        // LIMIT 20,10 ".
        return " LIMIT " + (mPageNo - 1) * 10 + ",10 ";
    }

    private void showDeleteTaskDialog() {
        // Confirmation for items that are related to other work; its buttons dismiss through the
        // deleteTaskDialog field assigned below, then delete the current mItemInfo.
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        builder.setTitle("提    示").setMessage("当前工作已与其它工作相关联，确认删除此工作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTaskDialog.dismiss();
                    }
                }).setPositiveButton("删        除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteTaskDialog.dismiss();
                deleteBasicInformation(mItemInfo.getId());
            }
        });
        deleteTaskDialog = builder.create();
        deleteTaskDialog.show();
    }

    @Override
    public void onApprovalOpinionListClickListener(TaskInfo item) {
        // Opens the approval record dialog for this row.
        allApprovalPerson(item);
    }

    /**
     * Yunxin id of the long-pressed item, used only to remove its chat session after a delete.
     */
    private String selectYunxinId;

    private List<RelatedInfo> mAllApprovalMsg;

    @Override
    public void onPourClickListener(TaskInfo item) {
        // The adapter's pour button goes straight to the pour screen; unlike copy, save and chat,
        // it does not reload roles.
        pourAction(item);
    }

    @Override
    public void onCopyTaskClickListener(TaskInfo item) {
        getSelectProject(item, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean isSuccess) {
                if (!isSuccess) return;
                copyTask(item);
            }
        });
    }

    @Override
    public void onApprovalRetrialClickListener(TaskInfo item) {
        // Retrial and opinion both load the item's base info first, and the type string decides
        // which ApprovalOpinionActivity form opens.
        getSampleBaseInfo(item, "retrial");
    }

    @Override
    public void onApprovalOpinionActivityClickListener(TaskInfo item) {
        getSampleBaseInfo(item, "opinion");
    }

    @Override
    public void onWorkStatisticsClickListener(TaskInfo item) {
        // Items with status "2" open the statistics page as "finish_work"; all others open it as
        // "work".
        String typeFlag = "2".equals(item.getStatusFlag()) ? "finish_work" : "work";
        CommonWebViewLandscapeActivity.startActivity(mBaseContext,
                Urls.WORK_STATISTICS +
                        "?workTemplateId=" + item.getWorkTemplateId() +
                        "&operatorId=" + Preferences.getUserID() +
                        "&projectId=" + item.getProjectId(), item.getWorkTemplateTitle(),
                typeFlag, item.getWorkTemplateId(), true, true);
    }

    @Override
    public void onSaveWorkClickListener(TaskInfo item) {
        getSelectProject(item, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean isSuccess) {
                if (!isSuccess) return;
                saveWorkClickListener(item);
            }
        });
    }

    @Override
    public void onChatClickListener(TaskInfo item) {
        getSelectProject(item, new OnMapRolesLoaded() {
            @Override
            public void onMapRolesLoaded(boolean isSuccess) {
                if (!isSuccess) return;
                onChatClickThings(item);
            }
        });
    }

    private void onChatClickThings(TaskInfo item) {
        // Copies the item's cancel time, using "" when it is empty.
        if (!TextUtils.isEmpty(item.getCancelTime())) {
            cancelTime = item.getCancelTime();
        } else {
            cancelTime = "";
        }
        String yunxinId = item.getYunxinId();
        if ("null".equals(cancelTime) || cancelTime == null || cancelTime.isEmpty() || "0".equals(cancelTime)) {
            if (yunxinId != null && !TextUtils.isEmpty(yunxinId)) {
                String manageFlag;
                if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
                    manageFlag = "1";
                } else {
                    manageFlag = "";
                }
                String teamType = "";
                if ("1".equals(item.getInfoType())) {
                    teamType = "22";
                } else if ("2".equals(item.getInfoType())) {
                    teamType = "21";
                } else if ("3".equals(item.getInfoType())) {
                    teamType = "23";
                }
                // The drawing option is off when a loaded role map has neither the dygctz nor the
                // scgctz key, or when mMapRoles is null, and on otherwise, including when the map
                // itself is null. getSelectProject has just reloaded the map for this item's
                // project.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    isShowDraw = false;
                } else {
                    if (mMapRoles == null) {
                        isShowDraw = false;
                    } else {
                        isShowDraw = true;
                    }
                }
                SessionHelper.startStyleTeamSession(mBaseContext, yunxinId,
                        item.getProjectId(), teamType,
                        item.getInfoType(), manageFlag,
                        item.getProjectName(), mMapRoles, isShowDraw, "recentContact");
            } else {
                setToastText("讨论组不存在");
            }
        } else {
            // Same history path as the offline tap: the cancel time must be numeric, 999 is added,
            // and the local team history is cleared before the history screen opens with the
            // item's title.
            cancelTime = String.valueOf(Long.valueOf(cancelTime) + 999);
            NIMClient.getService(MsgService.class).clearChattingHistory(yunxinId, SessionTypeEnum.Team);
            MessageHistoryActivity.start(mBaseContext, item.getProjectId(), yunxinId,
                    SessionTypeEnum.Team, cancelTime, item.getTitle(),
                    mMapRoles, item.getProjectName(), "recentContact");
        }

    }

    @Override
    public void onShowChildTemWebClickListener(TaskInfo item) {
        // The three column-statistics pages share one URL and differ only in typeFlag: 1 here, 2
        // for retrial and 3 for opinion.
        CommonWebViewActivity.startActivity(mBaseContext,
                Urls.WORK_TEM_COLUMN_STATISTICS_WEB +
                        "?operatorId=" + Preferences.getUserID() +
                        "&infoId=" + item.getId() +
                        "&typeFlag=1&projectId=" + item.getProjectId(), item.getTitle());
    }

    @Override
    public void onShowRetrialTemWebClickListener(TaskInfo item) {
        CommonWebViewActivity.startActivity(mBaseContext,
                Urls.WORK_TEM_COLUMN_STATISTICS_WEB +
                        "?operatorId=" + Preferences.getUserID() +
                        "&infoId=" + item.getId() +
                        "&typeFlag=2&projectId=" + item.getProjectId(), item.getTitle());
    }

    @Override
    public void onShowOpinionTemWebClickListener(TaskInfo item) {
        CommonWebViewActivity.startActivity(mBaseContext,
                Urls.WORK_TEM_COLUMN_STATISTICS_WEB +
                        "?operatorId=" + Preferences.getUserID() +
                        "&infoId=" + item.getId() +
                        "&typeFlag=3&projectId=" + item.getProjectId(), item.getTitle());
    }

    protected void saveWorkClickListener(TaskInfo item) {
        // Posts a sticky event describing a save-base-info attachment before MyProjectInfoActivity
        // starts, so that the activity can read it after it is created.
        ArrayList<AttachmentBean> attachmentBeen = new ArrayList<AttachmentBean>();
        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setSaveBaseInfo(true);
        attachmentBean.setSaveInfoId(item.getId());
        attachmentBean.setIntentFileType("saveBaseInfo");
        attachmentBeen.add(attachmentBean);
        EventAttachmentListBean eventAttachmentListBeans = new EventAttachmentListBean();
        eventAttachmentListBeans.setAttachmentBeen(attachmentBeen);
        EventBus.getDefault().postSticky(eventAttachmentListBeans);
        Intent intent = new Intent();
        intent.putExtra("projectId", item.getProjectId());
        intent.putExtra("map", mMapRoles);
        intent.putExtra("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
        intent.putExtra("fragmentID", "1");
        intent.putExtra("fromType", "2");
        intent.putExtra("priject", item.getProjectId());
        intent.putExtra("projectName", item.getProjectName());
        intent.putExtra("isToView", true);
        intent.putExtra("relatedIdArr", "");
        intent.putExtra("actionType", "2");
        intent.putExtra("currentProjectId", item.getProjectId());
        intent.putExtra("sourceDirId", "-999");
        intent.putExtra("copyFileInfoId", item.getId());
        intent.setClass(mBaseContext, MyProjectInfoActivity.class);
        startActivity(intent);
    }


    private void allApprovalPerson(TaskInfo item) {
        // Reset on each open; the approval dialog is shown first and its list is filled when the
        // request returns.
        mAllApprovalMsg = new ArrayList<>();
        View mView = LayoutInflater.from(mBaseContext).inflate(R.layout.dialog_approval_person_info, null, false);
        RecyclerView mRecyclerView = mView.findViewById(R.id.recycler_view);
        TextView mTextView3 = mView.findViewById(R.id.textView3);
        ImageView mIV = mView.findViewById(R.id.approval_all_node_person_iv);
        mTextView3.setText("审批记录");
        mIV.setVisibility(View.VISIBLE);
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon opens a second dialog listing every approval node person for this
                // item's work template.
                showAllApprovalNodePersonDialog(item.getId(), item.getWorkTemplateId(), item.getProjectId());
            }
        });
        final Dialog jobNotifitionDialog = new Dialog(mBaseContext, R.style.DialogStyle);
        jobNotifitionDialog.setCanceledOnTouchOutside(true);
        jobNotifitionDialog.setContentView(mView);
        jobNotifitionDialog.show();
        Window jobsWindow = jobNotifitionDialog.getWindow();
        if (jobsWindow != null) {
            jobsWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = jobsWindow.getAttributes();
            jobsWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            // Dialog height is the screen height divided by 1.5, truncated; for example, 1920 px
            // gives 1280.
            lp.height = (int) ((double) getResources().getDisplayMetrics().heightPixels / 1.5);
            jobsWindow.setAttributes(lp);
        }
        // Type 3 items with a work template load batched records through getAllApprovalMsgList;
        // all others use the flat approval list.
        if ("3".equals(item.getInfoType()) && !TextUtils.isEmpty(item.getWorkTemplateId())) {
            getAllApprovalMsgList(item, mRecyclerView);
        } else {
            getApprovalMsgList(item, mRecyclerView);
        }
    }

    /**
     * Fills the given dialog list with the approval advices of one item; the dialog stays empty on
     * INVALID, error or missing data.
     */
    public void getApprovalMsgList(TaskInfo itemInfo, RecyclerView mRecyclerView) {
        PostRequest request = OkGo.post(Urls.GET_APPROVAL_MSG_LIST).tag(this);
        request.params("infoId", itemInfo.getId());
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mAllApprovalMsg = response.body().data.getApprovalAdvices();
                            ApprovalBatchMsgListAdapter approvalBatchMsgListAdapter = new ApprovalBatchMsgListAdapter(mAllApprovalMsg);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
                            mRecyclerView.setAdapter(approvalBatchMsgListAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Fills the dialog with batched approval records, flattened by handlerBatchList into one list
     * for ApprovalBatchMsgListAdapter.
     */
    public void getAllApprovalMsgList(TaskInfo itemInfo, RecyclerView mRecyclerView) {
        PostRequest request = OkGo.post(Urls.GET_ALL_APPROVAL_MSG_LIST).tag(this);
        request.params("infoId", itemInfo.getId());
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<BatchMsgList>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<BatchMsgList>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            List<RelatedInfo> list = handlerBatchList(response.body().data.getApprovalBatchMsgList());
                            ApprovalBatchMsgListAdapter approvalBatchMsgListAdapter = new ApprovalBatchMsgListAdapter(list);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
                            mRecyclerView.setAdapter(approvalBatchMsgListAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Flattens batches for display. A batch with related information contributes those rows tagged
     * with its batch number. Otherwise each node contributes its rows with batchNum counting down
     * from the node's size (3 rows get 3, 2, 1), and an empty node adds a placeholder row that
     * carries only the batch number. A null input gives an empty list.
     */
    private List<RelatedInfo> handlerBatchList(List<BatchMsgList.ApprovalBatchMsgListBean> approvalBatchMsgList) {
        List<RelatedInfo> mList = new ArrayList<>();
        if (approvalBatchMsgList == null) return mList;
        for (BatchMsgList.ApprovalBatchMsgListBean bean : approvalBatchMsgList) {
            if (!EmptyUtils.isNullOrEmpty(bean.getRelatedInformationList())) {
                for (RelatedInfo bean1 : bean.getRelatedInformationList()) {
                    bean1.setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                }
                mList.addAll(bean.getRelatedInformationList());
            } else {
                if (!EmptyUtils.isNullOrEmpty(bean.getRelatedNodeList())) {
                    for (BatchMsgList.ApprovalBatchMsgListBean.RelatedNodeListBean bean1 : bean.getRelatedNodeList()) {
                        if (bean1.getRelatedInfoVoList() == null) continue;
                        int batchNum = bean1.getRelatedInfoVoList().size();
                        for (RelatedInfo bean2 : bean1.getRelatedInfoVoList()) {
                            bean2.setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                            bean2.setBatchNum(String.valueOf(batchNum));
                            batchNum--;
                        }
                        if (bean1.getRelatedInfoVoList().size() > 0) {
                            mList.addAll(bean1.getRelatedInfoVoList());
                        } else {
                            RelatedInfo relatedInfo = new RelatedInfo();
                            relatedInfo.setWorkTemplateBatchNumber(String.valueOf(bean.getWorkTemplateBatchNumber()));
                            mList.add(relatedInfo);
                        }
                    }
                }
            }
        }
        return mList;
    }

    /**
     * Fetches the item's base info and splits its related rows into approvers (parType 0, addFlag
     * "1" when deleted, otherwise "0") and CC recipients (parType 1); after roles load, it opens
     * the retrial or opinion form with them.
     */
    private void getSampleBaseInfo(TaskInfo item, String type) {
        PostRequest request = OkGo.post(Urls.GET_SAMPLE_BASEINFO).tag(this);
        request.params("id", item.getId());
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            //有数据时执行
                            String operatorId = Preferences.getUserID();
                            ArrayList<RelatedInfo> mApprovalList = new ArrayList<>();
                            ArrayList<RelatedInfo> ccList = new ArrayList<>();
                            AllResourcesData data = response.body().data;
                            for (RelatedInfo bean : data.getRelatedInfo()) {
                                if ("0".equals(bean.getParType())) {
                                    bean.setIsDB(true);
                                    if ("1".equals(bean.getDelFlag())) {
                                        bean.setAddFlag("1");
                                    } else {
                                        bean.setAddFlag("0");
                                    }
                                    mApprovalList.add(bean);
                                }
                            }
                            for (RelatedInfo bean : data.getRelatedInfo()) {
                                // getParType() is dereferenced here, so every related row must
                                // carry a parType.
                                if (bean.getParType().equals("1")) {
                                    bean.setIsDB(true);
                                    ccList.add(bean);
                                }
                            }

                            getSelectProject(item, new OnMapRolesLoaded() {
                                @Override
                                public void onMapRolesLoaded(boolean isSuccess) {
                                    if (!isSuccess) return;
                                    // Retrial uses approval type "2", or "3" when the item has a
                                    // work template; opinion always uses "1" and also passes the
                                    // current user id.
                                    if ("retrial".equals(type)) {
                                        String approvalType = "2";
                                        if (!TextUtils.isEmpty(item.getWorkTemplateId())) {
                                            approvalType = "3";
                                        }
                                        ApprovalOpinionActivity.start(getActivity(),
                                                approvalType, item.getProjectId(),
                                                item.getProjectName(), item.getId(),
                                                item.getYunxinId(), mMapRoles,
                                                getOfficeProjectFlag(item), item.getTitle(),
                                                ccList, item.getWorkTemplateId(),
                                                mApprovalList, data, item.getCurrentBatchNumber(),
                                                false, "recentWorkList");
                                    } else if ("opinion".equals(type)) {
                                        ApprovalOpinionActivity.start(getActivity(),
                                                "1", item.getProjectId(),
                                                item.getProjectName(),
                                                operatorId, item.getId(),
                                                item.getYunxinId(), mMapRoles,
                                                getOfficeProjectFlag(item), item.getTitle(),
                                                data, true);
                                    }
                                }
                            });
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Maps an officeProjectFlag of "0" to view type "1"; any other value, null included, gives
     * "2".
     */
    private String getOfficeProjectFlag(TaskInfo item) {
        String viewType = "";
        if ("0".equals(item.getOfficeProjectFlag())) {
            viewType = "1";
        } else {
            viewType = "2";
        }
        return viewType;
    }

    /**
     * Rebuilt each time the approval-node dialog opens; they hold the flattened rows and the
     * server's batches.
     */
    private List<RelatedInfo> mAllApprovalUserList;
    private List<WorkTemplateBatch> mWorkTemplateBatchList;

    /**
     * Shows the approval-node dialog right away and fills it when the request returns. Each batch
     * adds its node people, tagged with node, batch id and batch number. A batch with nobody adds
     * one title-only placeholder, and preset approvers are then inserted after matching
     * placeholders.
     */
    private void showAllApprovalNodePersonDialog(String itemId, String itemWorkTemId, String itemProjectId) {
        mAllApprovalUserList = new ArrayList<>();
        mWorkTemplateBatchList = new ArrayList<>();
        View mWorkJobNotifitionView = View.inflate(mBaseContext, R.layout.dialog_approval_person_info, null);
        RecyclerView mWorkPersonRecyclerView = (RecyclerView) mWorkJobNotifitionView.findViewById(R.id.recycler_view);
        TextView mTextView3 = mWorkJobNotifitionView.findViewById(R.id.textView3);
        mTextView3.setText("审批人");
        final Dialog jobNotifitionDialog = new Dialog(mBaseContext, R.style.DialogStyle);
        jobNotifitionDialog.setCanceledOnTouchOutside(true);
        jobNotifitionDialog.setContentView(mWorkJobNotifitionView);
        jobNotifitionDialog.show();
        Window jobsWindow = jobNotifitionDialog.getWindow();
        if (jobsWindow != null) {
            jobsWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = jobsWindow.getAttributes();
            jobsWindow.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20),
                    0, getResources().getDimensionPixelSize(R.dimen.dp_20),
                    getResources().getDimensionPixelSize(R.dimen.dp_18));
            lp.width = ImageUtils.getScreenWidthPixels(getActivity());
            lp.height = (int) ((double) getResources().getDisplayMetrics().heightPixels / 1.5);
            jobsWindow.setAttributes(lp);
        }

        PostRequest request = OkGo.post(Urls.GET_ALL_TEMPLATE_USER).tag(this);
        request.params("infoId", itemId);
        request.params("workTemplateId", itemWorkTemId);
        request.params("projectId", itemProjectId);
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<ApprovalAllMsg>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalAllMsg>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mWorkTemplateBatchList = response.body().data.getWorkTemplateBatchList();
                            if (mWorkTemplateBatchList != null && mWorkTemplateBatchList.size() > 0) {
                                for (WorkTemplateBatch bean : mWorkTemplateBatchList) {
                                    List<RelatedNodeListBean> nodeList = bean.getRelatedNodeList();
                                    boolean isAdd = false;
                                    if (nodeList != null && nodeList.size() > 0) {
                                        for (RelatedNodeListBean bean2 : nodeList) {
                                            List<RelatedInfo> relatedInfoVoList = bean2.getRelatedInfoVoList();
                                            if (relatedInfoVoList != null && relatedInfoVoList.size() > 0) {
                                                for (RelatedInfo bean3 : relatedInfoVoList) {
                                                    bean3.setWorkTemplateNodeId(bean2.getId());
                                                    bean3.setBatchId(bean.getId());
                                                    bean3.setBatchNum(bean.getWorkTemplateBatchNumber());
                                                    bean3.setBatchNumber(bean.getWorkTemplateBatchNumber());
                                                    mAllApprovalUserList.add(bean3);
                                                    isAdd = true;
                                                }

                                            }
                                        }
                                    }
                                    if (!isAdd) {
                                        RelatedInfo info = new RelatedInfo();
                                        info.setIsJustBatchTitle(true);
                                        info.setBatchNumber(bean.getWorkTemplateBatchNumber());
                                        mAllApprovalUserList.add(info);
                                    }
                                }
                            }
                            List<RelatedInfo> presetApprovalList = response.body().data.getPresetApprovalList();
                            if (presetApprovalList != null) {
                                // Both loops run backwards. Inserting at j+1 therefore never moves
                                // an index not yet visited, and presets for the same batch end up
                                // in their original order: with presets a and b for batch "2", b
                                // is inserted after the placeholder first and a then goes in
                                // before it.
                                for (int i = presetApprovalList.size() - 1; i > -1; i--) {
                                    RelatedInfo temp = presetApprovalList.get(i);
                                    temp.setBatchNumber(temp.getWorkTemplateBatchNumber());
                                    for (int j = mAllApprovalUserList.size() - 1; j > -1; j--) {
                                        RelatedInfo mRelatedInfo = mAllApprovalUserList.get(j);
                                        // Matches on the preset's workTemplateBatchNumber, which
                                        // must be non-null, and only against placeholder rows.
                                        if (temp.getWorkTemplateBatchNumber().equals(mRelatedInfo.getBatchNumber()) && mRelatedInfo.isJustBatchTitle()) {
                                            //将批次假数据变成一条新数据
                                            temp.setBatchNum(temp.getWorkTemplateBatchNumber());
                                            temp.setBatchNumber(temp.getWorkTemplateBatchNumber());
                                            temp.setType("newPerson");
                                            temp.setUserName(temp.getParName());
                                            temp.setUserId(temp.getParId());
                                            mAllApprovalUserList.add(j + 1, temp);
                                        }
                                    }
                                }
                            }
                            ApprovalAllMsgAdapter approvalAllMsgAdapter = new ApprovalAllMsgAdapter(mAllApprovalUserList, true);
                            mWorkPersonRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
                            mWorkPersonRecyclerView.setAdapter(approvalAllMsgAdapter);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });

    }

    /**
     * Loads the current user's roles in the item's project, stores their English names as both key
     * and value in the shared mMapRoles, and sets the send title before reporting success. A
     * failing status reports false after a toast. An INVALID status or a null response calls no
     * callback, so the pending action is silently dropped.
     */
    public void getSelectProject(TaskInfo item, final OnMapRolesLoaded onMapRolesLoaded) {
        PostRequest request = OkGo.post(Urls.SELECT_PROJECT).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("projectId", item.getProjectId());
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        SP sp = response.body().data;
                        Intent intent = new Intent(mBaseContext, MyProjectInfoActivity.class);
                        Bundle bundle = new Bundle();
                        Map<String, String> map = new HashMap<>();
                        for (RoleList role : sp.getRoleList()) {
                            String enName = role.getEnname();
                            map.put(enName, enName);
                        }
                        MainActivity.setSendTitle(sp.getInvitePerson().getProjectName(), item.getTitle(), null);
                        // Replaces the map on the shared MapRoles object, so later screens and
                        // checks see this project's roles until the next call.
                        mMapRoles.setMap(map);
                        onMapRolesLoaded.onMapRolesLoaded(true);
                    } else {
                        setToastText(response.body().message);
                        onMapRolesLoaded.onMapRolesLoaded(false);
                    }
                }
            }
        });
    }

    /**
     * Callback for getSelectProject; callers continue only when it reports true.
     */
    public interface OnMapRolesLoaded {
        void onMapRolesLoaded(boolean isSuccess);
    }


    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the three filter entries of the approval popup to this fragment's onClick.
        if (layoutResId == R.layout.recent_work_popup_down) {
            view.findViewById(R.id.un_approval_tv).setOnClickListener(this);
            view.findViewById(R.id.read_tv).setOnClickListener(this);
            view.findViewById(R.id.approvaled_tv).setOnClickListener(this);
        }
    }


    public void showPop(View anchorView) {
        // Skips a second popup while one is showing; otherwise a new popup is built each time and
        // shown below the anchor, 20 px higher than the default drop-down position.
        if (mPopupWindow!=null && mPopupWindow.isShowing()) return;
        int xOff = 0;
        int yOff = -20;
        mPopupWindow = new CommonPopupWindow.Builder(mBaseContext)
                .setView(R.layout.recent_work_popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(anchorView,
                xOff, yOff);
    }

    /**
     * Sessions collected by cleanRecentMessagesCount; cleanAllUnreadCount reads it, so it must run
     * after that collection.
     */
    private List<RecentContact> loadedRecents;

    private void cleanRecentMessagesCount() {
        NIMClient.getService(MsgService.class)
                .queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> sessions, Throwable exception) {
                        // Does nothing when the query fails or returns no sessions.
                        if (code == ResponseCode.RES_SUCCESS && sessions != null && sessions.size() > 0) {
                            loadedRecents = new ArrayList<>();
                            for (int i = 0; i < sessions.size(); i++) {
                                RecentContact recent = sessions.get(i);
                                if (recent.getSessionType() == SessionTypeEnum.Team) {
                                    Team t = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
                                    // A team session whose team is not found through the NimUIKit
                                    // team provider is deleted from the recent list.
                                    if (t == null) {
                                        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                                    } else {
                                        String extServer = t.getExtServer();
                                        String teamType = "";
                                        try {
                                            // teamType is read from the team's extServer JSON; on
                                            // a JSONException it stays "", and only types 21 to 24
                                            // are kept.
                                            JSONObject jsonObject = new JSONObject(extServer);
                                            teamType = jsonObject.getString("teamType");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (recent.getSessionType() == SessionTypeEnum.Team && // 讨论组
                                                ("21".equals(teamType) || "22".equals(teamType) || "23".equals(teamType)
                                                        || "24".equals(teamType))) {
                                            loadedRecents.add(recent);
                                        }
                                    }
                                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {// 个人
                                    // Peer-to-peer sessions are kept only when their latest
                                    // message has the custom type.
                                    if (recent.getMsgType() == MsgTypeEnum.custom) {
                                        loadedRecents.add(recent);
                                    }
                                    List<String> idList = new ArrayList<>();
                                    idList.add(recent.getRecentMessageId());
                                    List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(idList);
                                    IMMessage msg = null;
                                    if (messages != null && messages.size() > 0) {
                                        msg = messages.get(0);
                                    }
                                }
                            }
                            // Runs only after every session has been inspected, on the same
                            // callback.
                            cleanAllUnreadCount();
                        }
                    }
                });

    }

    public void cleanAllUnreadCount() {
        // Clears each collected session, then sums their unread counts and refreshes the list only
        // when that sum is above zero.
        for (RecentContact recent : loadedRecents) {
            NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
        }
        int unreadNum = 0;
        for (RecentContact recent : loadedRecents) {
            unreadNum += recent.getUnreadCount();
        }
        if (unreadNum > 0) {
            refreshList();
        }
    }

    private Observer<Team> teamRemoveObserver;
    private Observer<List<Team>> teamUpdateObserver;

    public void setListType(String approvalSelectFlag) {
        mApprovalSelectFlag = approvalSelectFlag;
        if (TextUtils.isEmpty(mApprovalSelectFlag)){
            if ("approvalWorkList".equals(mListType)){
                todoFlag = "1";
            }else {
                todoFlag = "";
            }
        }else {
            todoFlag = "";
        }
        refreshList();
    }

    public String getListType(){
        // Returns the current approval filter, the same value sent as approvalSelectFlag.
        return mApprovalSelectFlag;
    }

    /**
     * Loads the item's full details and, when its source info carries a salary bill id, opens the
     * salary bills page in landscape. Without a bill id nothing opens.
     */
    public void getInfoById(TaskInfo data) {
        PostRequest request = OkGo.post(Urls.GET_INFO_BY_ID).tag(this);
        request.params("projectId", data.getProjectId());
        request.params("id", data.getId());
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(getActivity(), true) {
            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response == null) return;
                if ("INVALID".equals(response.body().status)) {
                    InvalidUtil util = new InvalidUtil(getActivity());
                    util.showDialog();
                    return;
                }
                if (!"SUCCESS".equals(response.body().status)) {
                    setToastText(response.body().message);
                    return;
                }
                if (response.body().data == null) return;
                AllResourcesData allBaseInfoBean = response.body().data;
                // getSourBasicInfo() is dereferenced, so a successful response must include source
                // info.
                if (!TextUtils.isEmpty(allBaseInfoBean.getSourBasicInfo().getSalaryBillId())) {
                    CommonWebViewLandscapeActivity.startActivity(getActivity(),
                            Urls.GET_SALARY_ALL_BILLS_INFO +
                                    "?operatorId=" + Preferences.getUserID() +
                                    "&payrollId=" + allBaseInfoBean.getSourBasicInfo().getSalaryBillId() +
                                    "&projectId=" + data.getProjectId(),
                            allBaseInfoBean.getSourBasicInfo().getTitle());
                }
            }
        });
    }
}
