/*
 * Shows one hidden-danger record as a list of related questions, with footer sections for the
 * rectification suggestion, the review and the reply report, and lets the user add, edit, delete,
 * reply to, turn into tasks and publish those questions. onRefresh posts the record id to the
 * server, stores the returned questions and basic info in fields, and setUI then fills the footer
 * and shows or hides each edit control from the status and role fields. The role fields come from
 * a sticky TaskInfoEvent received after onCreate registers with EventBus, so they are set before
 * any response is handled. Screens opened from here return through onActivityResult, which reloads
 * the data on RESULT_OK; publishing ends the screen through finishThisView.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.AddDeficiencyActivity;
import com.ixrefen.app.activity.AddSuggestionActivity;
import com.ixrefen.app.activity.CreateTaskActivity;
import com.ixrefen.app.activity.DeficiencyDetailsActivity;
import com.ixrefen.app.activity.EditDraftTaskActivity;
import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.adapter.DeficiencyContentAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.listener.HidingScrollListener;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.event.TaskInfoEvent;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.DeficiencyBasicInfoBean;
import com.ixrefen.model.DeficiencyContentModel;
import com.ixrefen.model.DeficiencyQuestionBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.ReplyBasicInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 隐患内容
 */

public class DeficiencyContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument bundle keys shared by newInstance and onCreate; fromWhere is written and read with
     * a literal key instead.
     */
    private static final String VIEW_TYPE = "viewType";
    private static final String INFO_ID = "infoId";
    private static final String PROJECT_ID = "projectId";
    private static final String TID = "tid";
    private static final String PROJECT_NAME = "projectName";
    private static final String ROLES_MAP = "map";
    /**
     * Held per fragment. After recreation it is taken from the host in onAttach when the host
     * implements the listener.
     */
    private onScrollToDeficiencyDetailsAtyListner mListner;
    private String mViewType;
    private String mInfoId = "";
    private String mProjectId = "";
    private String mTid = "";
    private ImageView mAddDeficiency;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private DeficiencyContentAdapter mAdapter;
    private TextView mSuggestionTv;
    private ImageView mAddSuggestionIv;
    private LinearLayout mDeficiencySuggestionLl;
    private LinearLayout mAddDeficiencyLl;
    private TextView mSuggestionCreateDateTv;
    private LinearLayout mReviewLl;
    private LinearLayout mReviewContentLl;
    private TextView mReviewTv;
    private ImageView mAddReviewIv;
    private TextView mReviewCreateDateTv;
    private LinearLayout mReplyReportLl;
    private LinearLayout mReplyReportContentLl;
    private TextView mReplyReportTv;
    private ImageView mAddReplyReportIv;
    /**
     * Set from the sticky event; setUI treats "1" as enough to allow draft editing and review
     * entry whatever the person flags say.
     */
    private String mCurrType;
    /**
     * Record status from the sticky event; setUI switches on it, with "0", "1" and "2" handled.
     */
    private String mStatusFlag;
    /**
     * Rows shown by the adapter; replaced on each refresh and checked by publishDeficiency before
     * publishing is allowed.
     */
    private List<DeficiencyQuestionBean> mDeficiencyQuestions;
    private DeficiencyBasicInfoBean mDeficiencyBasicInfo;
    private String mSuggestion;
    private String mReview;
    private String mReplyReport;
    private DeficiencyContentModel mDeficiencyContent;
    private CustomDialog mDialog;
    private Context mContext;
    private TextView mReplyReportCreateDateTv;
    /**
     * Minimum gap in milliseconds between two accepted publish confirmations.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted publish confirmation; starting at 0 lets the first confirmation
     * through.
     */
    private long mLastClickTime = 0;
    private Button mPublishDeficiencyBtn;
    private LinearLayoutManager mLayoutManager;
    private boolean isPerson1 = false;//是否是整改责任人
    private boolean isPerson2 = false;//是否是整改负责人
    private boolean isPerson3 = false;//是否是汇报人
    private boolean isDelete1 = false;//是否被整改责任人删除
    private boolean isDelete2 = false;//是否被整改负责人删除
    private boolean isDelete3 = false;//是否被汇报人删除
    private TaskInfoEvent mInfoEvent;
    private LinearLayout mPublishDeficiencyLl;
    private String mType = "";//标识进入新增采用页面之前从哪点击进入的
    private String mFromWhere;//标识从哪个页面跳转过来的
    private String mProjectName;
    /**
     * Role map passed on to task creation and task details screens; travels in the argument bundle
     * as a Serializable.
     */
    private MapRoles mMapRoles;


    /**
     * The listener is stored on the fragment. All other values go into the arguments bundle and are
     * read back in onCreate.
     */
    public static DeficiencyContentFragment newInstance(onScrollToDeficiencyDetailsAtyListner listner, String infoId,
                                                        String projectId, String tid, MapRoles roles, String projectName,
                                                        String viewType, String fromWhere) {
        // The listener cannot go into the bundle, so it is set on the instance and lost if the
        // system recreates the fragment; onAttach covers that case.
        DeficiencyContentFragment fragment = new DeficiencyContentFragment();
        fragment.mListner = listner;
        Bundle args = new Bundle();
        args.putSerializable(ROLES_MAP, roles);
        args.putString(INFO_ID, infoId);
        args.putString(PROJECT_ID, projectId);
        args.putString(TID, tid);
        args.putString(PROJECT_NAME, projectName);
        args.putString(VIEW_TYPE, viewType);
        args.putString("fromWhere", fromWhere);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        // A listener from newInstance wins; the host is only used when none was given and it
        // implements the interface.
        if (mListner == null && context instanceof onScrollToDeficiencyDetailsAtyListner) {
            mListner = (onScrollToDeficiencyDetailsAtyListner) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id stays at its field default, so requests are sent with empty
        // ids.
        if (getArguments() != null) {
            mViewType = getArguments().getString(VIEW_TYPE);
            mInfoId = getArguments().getString(INFO_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mTid = getArguments().getString(TID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mFromWhere = getArguments().getString("fromWhere");
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES_MAP);
        }
        // Registering here delivers any sticky TaskInfoEvent at once, so the role flags are filled
        // before onActivityCreated starts the first load.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取项目角色
     */
    @Subscribe(sticky = true)
    public void taskInfoEvent(TaskInfoEvent event) {
        // Each flag is copied into a field because setUI reads them later, when a response
        // arrives, and the adapter gets the whole event.
        mCurrType = event.getCurrType();//当前组件判断当前人员是否是群主或群管理身份标识
        mStatusFlag = event.getStatusFlag();//隐患状态标识
        isPerson1 = event.isPerson1();//是否是整改责任人
        isPerson2 = event.isPerson2();//是否是整改负责人
        isPerson3 = event.isPerson3();//是否是汇报人
        isDelete1 = event.isDelete1();//是否被整改责任人删除
        isDelete2 = event.isDelete2();//是否被整改负责人删除
        isDelete3 = event.isDelete3();//是否被汇报人删除
        mInfoEvent = event;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deficiency_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the views in the fragment layout are bound here; the footer views are bound in
        // onActivityCreated once the footer is inflated.
        mAddDeficiencyLl = (LinearLayout) view.findViewById(R.id.add_deficiency_ll);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.deficiency_rv);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mAddDeficiency = (ImageView) view.findViewById(R.id.add_deficiency_iv);
        mPublishDeficiencyBtn = (Button) view.findViewById(R.id.publish_deficiency_btn);
        mPublishDeficiencyLl = (LinearLayout) view.findViewById(R.id.publish_deficiency_ll);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the adapter are set here because the adapter and footer need the host
        // context and the views from onViewCreated.
        mAddDeficiency.setOnClickListener(this);
        mPublishDeficiencyBtn.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        // The adapter starts with no rows; onRefresh fills it.
        mAdapter = new DeficiencyContentAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Shows the spinner and starts the first load; setUI touches the footer views bound
        // further down, so the response must be handled after this method has finished.
        setRefreshing(true);
        onRefresh();
        // 给adapter添加一个HeaderView
        LinearLayout headerView = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_50));
        headerView.setLayoutParams(layoutParams);
        headerView.setBackgroundColor(Color.WHITE);
        mAdapter.addHeaderView(headerView);
        // Inflated against the list's parent for layout params but not attached, since the adapter
        // places it after the last question row.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_deficiency_suggestion, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(footerView);
        //整改意见
        mSuggestionTv = (TextView) footerView.findViewById(R.id.deficiency_suggestion_tv);
        mAddSuggestionIv = (ImageView) footerView.findViewById(R.id.add_suggestion_iv);
        mDeficiencySuggestionLl = (LinearLayout) footerView.findViewById(R.id.deficiency_suggestion_ll);
        mSuggestionCreateDateTv = (TextView) footerView.findViewById(R.id.suggestion_create_date_tv);
        //审核信息
        mReviewLl = (LinearLayout) footerView.findViewById(R.id.review_ll);
        mReviewContentLl = (LinearLayout) footerView.findViewById(R.id.review_content_ll);
        mReviewTv = (TextView) footerView.findViewById(R.id.review_content_tv);
        mAddReviewIv = (ImageView) footerView.findViewById(R.id.add_review_iv);
        mReviewCreateDateTv = (TextView) footerView.findViewById(R.id.review_create_date_tv);
        //回复报告
        mReplyReportLl = (LinearLayout) footerView.findViewById(R.id.reply_report_ll);
        mReplyReportContentLl = (LinearLayout) footerView.findViewById(R.id.reply_report_content_ll);
        mReplyReportTv = (TextView) footerView.findViewById(R.id.reply_report_content_tv);
        mAddReplyReportIv = (ImageView) footerView.findViewById(R.id.add_reply_report_iv);
        mReplyReportCreateDateTv = (TextView) footerView.findViewById(R.id.reply_report_create_date_tv);

        // These icons share onClick with the add and publish buttons, which tells them apart by
        // view id.
        mAddSuggestionIv.setOnClickListener(this);
        mAddReviewIv.setOnClickListener(this);
        mAddReplyReportIv.setOnClickListener(this);
        mSwipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);
        mSwipeRefresh.setOnRefreshListener(this);
        // Scrolling in one direction slides the add bar out of sight and the other brings it back.
        mRecyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        initData();
    }

    private void initData() {
        // When the suggestion text can scroll itself, the parent list is told not to steal the
        // gesture; ACTION_UP hands control back. Returning false lets the TextView's own scrolling
        // still get the event.
        mSuggestionTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (canVerticalScroll(mSuggestionTv)) {
                    mSuggestionTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mSuggestionTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Same gesture hand-off for the review text; the reply report text has no such listener.
        mReviewTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (canVerticalScroll(mReviewTv)) {
                    mReviewTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mReviewTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Without a scrolling movement method the text views would not scroll their own content,
        // and the touch hand-off above would have nothing to allow.
        mSuggestionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mReviewTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void hideViews() {
        // Moves the bar up by its own height, so a 150 px bar ends at translationY -150 and is
        // fully above its place.
        mAddDeficiencyLl.animate().translationY(-mAddDeficiencyLl.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        // Returns the bar to its laid-out position.
        mAddDeficiencyLl.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void onRefresh() {
        // Reset before the request, so if the call fails the list stays empty and publishing is
        // refused until a load succeeds.
        mDeficiencyQuestions = new ArrayList<>();
        // Tagged with this fragment so onDestroy can cancel it.
        PostRequest<CommonResponse<DeficiencyContentModel>> request = OkGo.<CommonResponse<DeficiencyContentModel>>post(Urls.GET_DEFICIENCY_CONTENT)
                .tag(this)
                .params("infoId", mInfoId)
                .params("operatorId", Preferences.getUserID());

        request.execute(new JsonDialogCallBack<CommonResponse<DeficiencyContentModel>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<DeficiencyContentModel>> response) {
                if (response != null) {
                    // "INVALID" opens the InvalidUtil dialog, "SUCCESS" loads the data, any other
                    // status shows the server message.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mDeficiencyContent = response.body().data;
                            // The question list and basic info are kept in fields because onClick,
                            // onItemChildClick and publishDeficiency read them later.
                            mDeficiencyQuestions = mDeficiencyContent.getRelatedQuestionList();
                            mAdapter.setNewData(mDeficiencyQuestions);
                            mDeficiencyBasicInfo = mDeficiencyContent.getBasicInfo();
                            mSuggestion = mDeficiencyBasicInfo.getSuggestion();
                            mReview = mDeficiencyBasicInfo.getReview();
                            mReplyReport = mDeficiencyBasicInfo.getReplyReport();
                            // The adapter gets the same role event the fragment holds, together
                            // with the new rows.
                            mAdapter.setInfoEvent(mInfoEvent);
                            // Only a return from adding a question ("1") scrolls. With the header
                            // at adapter position 0, questions sit at 1 to n, so for 3 questions
                            // position 3 is the last one, shown dp_50 below the top. mType is
                            // cleared so later refreshes keep the user's position.
                            if ("1".equals(mType) && !mDeficiencyQuestions.isEmpty()) {
                                int i = mDeficiencyQuestions.size();
                                mLayoutManager.scrollToPositionWithOffset(i, getResources().getDimensionPixelOffset(R.dimen.dp_50));
                                mType = "";
                            }
                            // Called for every successful load, so the footer and controls follow
                            // the latest data and role flags.
                            setUI();
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the spinner always stops.
                setRefreshing(false);
            }
        });
    }

    private void setUI() {
        // Each footer section is filled only when its text is present; the line under it is the
        // user name and date joined by one space, e.g. "Li 2020-01-02".
        String date;
        if (XCheckUtils.isNotNull(mSuggestion)) {
            date = mDeficiencyBasicInfo.getSuggestionUserName() + " " + mDeficiencyBasicInfo.getSuggestionDate();
            mDeficiencySuggestionLl.setVisibility(View.VISIBLE);
            mSuggestionTv.setText(mSuggestion);
            mSuggestionCreateDateTv.setText(date);
        }
        if (XCheckUtils.isNotNull(mReplyReport)) {
            date = mDeficiencyBasicInfo.getReplyReportUserName() + " " + mDeficiencyBasicInfo.getReplyReportDate();
            mReplyReportTv.setText(mReplyReport);
            mReplyReportCreateDateTv.setText(date);
            mReplyReportLl.setVisibility(View.VISIBLE);
            mReplyReportContentLl.setVisibility(View.VISIBLE);
        }
        if (XCheckUtils.isNotNull(mReview)) {
            date = mDeficiencyBasicInfo.getReviewUserName() + " " + mDeficiencyBasicInfo.getReviewDate();
            mReviewTv.setText(mReview);
            mReviewCreateDateTv.setText(date);
            mReviewLl.setVisibility(View.VISIBLE);
            mReviewContentLl.setVisibility(View.VISIBLE);
        }
        // Status decides who may act: "0" allows adding, publishing and suggestion editing, "1"
        // allows review and reply report entry, "2" changes nothing here.
        switch (mStatusFlag) {
            case "0"://0-草稿
                // Allowed when mCurrType is "1" or when person1 has not been deleted; everyone
                // else gets the add icon hidden but still taking space, and the publish bar
                // removed.
                if ("1".equals(mCurrType) || (isPerson1 && !isDelete1)) {
                    mAddDeficiency.setVisibility(View.VISIBLE);
                    mPublishDeficiencyLl.setVisibility(View.VISIBLE);
                    // The same icon adds or edits; it switches to the edit drawable when a
                    // suggestion already exists.
                    if (XCheckUtils.isNotNull(mSuggestion)) {
                        mAddSuggestionIv.setVisibility(View.VISIBLE);
                        mAddSuggestionIv.setImageResource(R.drawable.ic_edit_blue);
                    } else {
                        mAddSuggestionIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAddDeficiency.setVisibility(View.INVISIBLE);
                    mPublishDeficiencyLl.setVisibility(View.GONE);
                    mAddSuggestionIv.setVisibility(View.INVISIBLE);

                }
                break;
            case "1"://1-整改
                // Review entry follows the same rule as draft editing; an empty review hides the
                // content box and leaves only the add icon.
                if ("1".equals(mCurrType) || (isPerson1 && !isDelete1)) {
                    mReviewLl.setVisibility(View.VISIBLE);
                    if (XCheckUtils.isNotNull(mReview)) {
                        mAddReviewIv.setVisibility(View.VISIBLE);
                        mAddReviewIv.setImageResource(R.drawable.ic_edit_blue);
                        mReviewContentLl.setVisibility(View.VISIBLE);

                    } else {
                        mAddReviewIv.setVisibility(View.VISIBLE);
                        mReviewContentLl.setVisibility(View.GONE);
                    }
                } else {
                    mAddReviewIv.setVisibility(View.GONE);

                }
                // Reply report entry is allowed only for person3 who has not been deleted,
                // independent of mCurrType.
                if (isPerson3 && !isDelete3) {
                    mReplyReportLl.setVisibility(View.VISIBLE);
                    if (XCheckUtils.isNotNull(mReplyReport)) {
                        mAddReplyReportIv.setVisibility(View.VISIBLE);
                        mAddReplyReportIv.setImageResource(R.drawable.ic_edit_blue);
                        mReplyReportContentLl.setVisibility(View.VISIBLE);
                    } else {
                        mAddReplyReportIv.setVisibility(View.VISIBLE);
                        mReplyReportContentLl.setVisibility(View.GONE);
                    }
                } else {
                    mAddReplyReportIv.setVisibility(View.GONE);
                }
                break;
            case "2"://2-审核
                break;
        }

    }

    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change until the view's queue runs it, so the spinner state is
        // applied even when called during setup.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_deficiency_iv://添加隐患
                // Marks the add flow so the refresh after it returns scrolls to the new last
                // question.
                mType = "1";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, "", mTid, mType);
                break;
            case R.id.add_suggestion_iv://添加整改意见
                // The first argument chooses the kind of text: "1" suggestion, "2" review, "3"
                // reply report; the current text is passed so it can be edited.
                AddSuggestionActivity.startActivity(this, "1", mInfoId, mSuggestion, mProjectId);
                break;
            case R.id.add_review_iv://添加审核信息
                AddSuggestionActivity.startActivity(this, "2", mInfoId, mReview, mProjectId);
                break;
            case R.id.add_reply_report_iv://添加回复报告
                AddSuggestionActivity.startActivity(this, "3", mInfoId, mReplyReport, mProjectId);
                break;
            case R.id.publish_deficiency_btn:
                // Publishing runs its checks and confirmation before any request is sent.
                publishDeficiency();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used directly as an index into the rows the adapter shows.
        DeficiencyQuestionBean item = (DeficiencyQuestionBean) adapter.getItem(position);
        // The item id is the question id used for reply, delete and task linking.
        String id = item.getId();
        switch (view.getId()) {
            case R.id.open_task_tv:
                startTaskActivity(item);
                break;
            case R.id.create_task_tv://点击创建任务跳转到创建新任务界面
                // Titles number questions from 1, so the row at position 0 yields the record title
                // plus "-整改问题1".
                int number = position + 1;
                String title = mDeficiencyBasicInfo.getTitle() + "-整改问题" + number;
                CreateTaskActivity.startActivity(this, mProjectId, mMapRoles, item,
                        mInfoId, id, mSuggestion, title, mProjectName, mViewType);
                break;
            //回复问题
            case R.id.reply_question_tv:
                // "3" marks the reply flow and "2" below the edit flow; neither triggers the
                // scroll in onRefresh.
                mType = "3";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, id, mTid, mType);
                break;
            case R.id.delete_deficiency_tv:
                // Deletion asks for confirmation first.
                deleteDeficiency(id);
                break;
            case R.id.edit_deficiency_tv:
                mType = "2";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, mTid,
                        item, mType);
                break;
        }
    }

    //跳转到任务详情界面（包含任务草稿）
    private void startTaskActivity(DeficiencyQuestionBean bean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The reply info decides which screen opens: infoType "1" opens task details and "5" opens
        // the draft task editor.
        ReplyBasicInformation reply = bean.getReplyBasicInformation();
        String infoType = reply.getInfoType();//1、任务消息；5、任务草稿
        String flag = reply.getStatusFlag();
        String id = reply.getId();
        if ("1".equals(infoType)) {//任务消息
            intent = new Intent(getActivity(), TaskDetailsActivity.class);
            String operatorId = reply.getOperatorId();// 创建人ID
            String userId = Preferences.getUserID();// 用户id
            // currType is "1" when the logged-in user created the task and "2" otherwise.
            String currType = "1";
            if (!userId.equals(operatorId)) {
                currType = "2";
            }
            bundle.putString("currType", currType);
            bundle.putString("tid", reply.getYunxinId());
            bundle.putString("title", reply.getTitle());
        } else if ("5".equals(infoType)) {//任务草稿
            intent = new Intent(getActivity(), EditDraftTaskActivity.class);
        }
        // These extras go to both screens; only task details also gets currType, tid and title.
        bundle.putString("flag", flag);
        bundle.putString("projectId", mProjectId);// 项目ID
        bundle.putString("projectName", mProjectName);// 项目名称
        bundle.putString("id", id);
        bundle.putSerializable("map", mMapRoles);
        bundle.putString("infoType", infoType);
        intent.putExtras(bundle);
        // Request code 16 brings the result back to onActivityResult, which reloads on RESULT_OK.
        startActivityForResult(intent, 16);
    }

    private void deleteDeficiency(final String id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage("此问题被删除后将无法恢复，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The builder's listeners dismiss through the stored field, which the
                        // create call below assigns before the dialog is shown.
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                // The request starts only after the dialog is gone.
                deleteRelatedQuestion(id);
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    private void deleteRelatedQuestion(String id) {
        // Tagged with this fragment so onDestroy cancels it with the others.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.DELETE_RELATED_QUESTION).tag(this)
                .params("questionId", id)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setToastText(response.body().message);
                        // A successful delete reloads the whole record so the list, footer and
                        // controls match the server.
                        onRefresh();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    private void publishDeficiency() {
        // Three checks in order: at least one question, a rectification suggestion, and at least
        // one related person from the details activity.
        if (mDeficiencyQuestions == null || mDeficiencyQuestions.isEmpty()) {
            setToastText("请先添加问题及隐患，再下发!");
            return;
        }
        if (!XCheckUtils.isNotNull(mSuggestion)) {
            setToastText("请填写整改意见，再下发!");
            return;
        }
        // The shared flag on the details activity is set before the related person check, so it is
        // set even when publishing stops there.
        DeficiencyDetailsActivity.mHasChanged = true;
        if (DeficiencyDetailsActivity.mRelatedInfoList == null || DeficiencyDetailsActivity.mRelatedInfoList.size() == 0) {
            setToastText("至少包含一个整改人!");
            // With no related person the host is asked to scroll to where people are added.
            mListner.onScrollToDeficiencyDetailsAtyListener();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage("下发后，该项工作所有信息将不能被修改，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // Confirmations less than a second apart are dropped: last accepted at 4000 ms and
                // a new one at 4600 ms gives 600, not over 1000, so nothing is sent.
                if (currentTimeMillis - mLastClickTime > MIN_CLICK_DELAY_TIME) {
                    dialog.dismiss();
                    mLastClickTime = currentTimeMillis;
                    submitPublishData();
                }
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 发布隐患的接口
     */
    private void submitPublishData() {
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.PUBLISH_RELATED_QUESTION).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoId", mInfoId)
                .params("projectId", mProjectId);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // On success the host gets RESULT_OK before the screens close.
                        setToastText(response.body().message);
                        getActivity().setResult(Activity.RESULT_OK);
                        finishThisView();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public interface onScrollToDeficiencyDetailsAtyListner {
        void onScrollToDeficiencyDetailsAtyListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any listed request code with RESULT_OK reloads the record; 16 comes from
        // startTaskActivity, and other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    onRefresh();
                    break;
                case 13:
                    onRefresh();
                    break;
                case 14:
                    onRefresh();
                    break;
                case 15:
                    onRefresh();
                    break;
                case 16:
                    onRefresh();
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment so no callback touches its views after
        // destroy, then stops receiving events.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    public void finishThisView() {
        // When opened from the recent contacts list or a notification, every activity in
        // MainActivity's recorded list is finished; otherwise only the host activity closes.
        if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
            //从最近会话列表或通知点击进来的，关闭记录的所有Activity
            for (int i = 0; i < MainActivity.contactToBaseInfoActivities.size(); i++) {
                MainActivity.contactToBaseInfoActivities.get(i).finish();
            }
        } else {
            getActivity().finish();
        }
    }
}
