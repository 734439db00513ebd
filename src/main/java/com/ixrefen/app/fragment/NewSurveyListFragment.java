/*
 * Shows a table of projects for one headquarters value, loaded from the server with OkGo: a fixed
 * left column of sort numbers and a horizontally scrolling right area holding the other fields.
 * The "isSurvey" argument picks the mode. Survey mode shows the contract-content column and sets
 * no click handling. List mode reports the title and permission to the hosting
 * MyCompanyInfoActivity, may ask the parent MyCompanyProjectListFragment to show its tabs, and
 * lets taps open an edit screen or a project screen. The root view is inflated once and reused;
 * getData runs on first inflation, on every onResume and after any activity result. A successful
 * response carrying data rebuilds both adapters from projectListInfos after a 200 ms delay, and
 * onDestroy cancels requests tagged with this fragment.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.EditMyCompanyProjectActivity;
import com.ixrefen.app.activity.MyCompanyInfoActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.customExcelRecycle.MyListView;
import com.ixrefen.app.utils.customExcelRecycle.SyncHorizontalScrollView;
import com.ixrefen.app.utils.customExcelRecycle.adapter.TableAbsCommonAdapter;
import com.ixrefen.app.utils.customExcelRecycle.adapter.TableAbsViewHolder;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.greendao.bean.UserRoleList;
import com.ixrefen.greendao.dao.GreenDaoUtils;
import com.ixrefen.greendao.gen.UserRoleListDao;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CompanyProjectListInfo;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.OfficeRoleList;
import com.ixrefen.model.ProjectListInfo;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板一：
 * 公司项目列表 / 项目现场勘察列表
 */
public class NewSurveyListFragment extends BaseFragment {

    /**
     * Minimum gap in milliseconds between two accepted taps, checked against lastClickTime. For
     * example, taps at 5000 and 5800 ms keep only the first, because 800 is not above 1000; a tap
     * at 6100 ms would be accepted.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    //请求时是否显示加载对话框
    private boolean showDialog = true;

    /**
     * Set when the fragment is attached, but setUI replaces it with the application context before
     * it builds the adapters.
     */
    private Context mContext;

    /**
     * Empty-state layout. setUI and setUserVisibleHint set it to the opposite visibility of
     * llExcelTitleRoot, so only one of the two shows at a time.
     */
    private RelativeLayout rlProjectMan;
    /**
     * Argument key for the headquarters value. The same literal is also used as the request
     * parameter name and as the edit screen's extra key.
     */
    private static final String HEADQUARTERS = "headquarters";
    /**
     * Read from the arguments in onCreate. It stays null if the fragment was built without
     * arguments.
     */
    private String mHeadquarters;

    /**
     * Header cell of the contract-content column. It must have the same visibility as the matching
     * cell in each row, or the header and the body columns no longer line up.
     */
    private TextView tv_table_content_right_item6_spare;

    /**
     * 是否现场勘察
     */
    private boolean mIsSurvey = false;
    /**
     * Header root of the table. Its visibility also marks whether rows are currently shown, which
     * setUserVisibleHint reads.
     */
    private LinearLayout llExcelTitleRoot;
    private MyListView leftListView;
    private MyListView rightListView;
    /**
     * The title and content scroll views are linked to each other in initExcelTable, so the header
     * row and the body share one horizontal scroll.
     */
    private SyncHorizontalScrollView titleHorScv;
    private SyncHorizontalScrollView contentHorScv;
    /**
     * Header text views keyed by their resource id, filled in initExcelTable.
     */
    private SparseArray<TextView> mTitleTvArray;

    /**
     * Both adapters get the same projectListInfos list. The left one binds only the sort number
     * and the right one binds the rest, so they must always receive identical data to keep each
     * row's halves aligned.
     */
    private TableAbsCommonAdapter<ProjectListInfo> mLeftAdapter,
            mRightAdapter;

    /**
     * Cached root view. It outlives onCreateView calls, so the table and its data stay when the
     * fragment's view is rebuilt, for example inside a pager.
     */
    private View view;

    //当前用户是否具有正确的权限
    private boolean permission = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NewSurveyListFragment.
     */
    public static NewSurveyListFragment newInstance(String headquarters) {
        // List-mode factory. It puts no "isSurvey" entry, so onCreate reads the default false.
        NewSurveyListFragment fragment = new NewSurveyListFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory that also sets the mode; passing true selects survey mode.
     */
    public static NewSurveyListFragment newInstance(String headquarters, boolean isSurvey) {
        NewSurveyListFragment fragment = new NewSurveyListFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        args.putBoolean("isSurvey", isSurvey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until setUI overwrites it with the application context.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mHeadquarters stays null and mIsSurvey stays false.
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
            mIsSurvey = getArguments().getBoolean("isSurvey", false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so this.view is already set. On a rebuilt view it looks up the
        // header and list views again on the cached root.
        initView();
    }

    /**
     * Pager adapters call this when the page changes. It sets showDialog so that only the visible
     * page shows a loading dialog on its next request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
        // The null check skips the sync before initExcelTable has run. Once llExcelTitleRoot is
        // set, rlProjectMan is set too, because onCreateView assigns it first.
        if (isVisibleToUser && llExcelTitleRoot != null) {//true当前显示
            int visibility = llExcelTitleRoot.getVisibility();
            if (visibility == View.VISIBLE) {
                rlProjectMan.setVisibility(View.GONE);
            } else if (visibility == View.GONE) {
                rlProjectMan.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (null != this.view) {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again. Otherwise adding it to the new container
            // would throw.
            ViewParent parent = this.view.getParent();
            if (parent instanceof ViewManager)
                ((ViewManager) parent).removeView(this.view);
        } else {
            // attachToRoot is false because the framework attaches the returned view itself.
            this.view = inflater.inflate(R.layout.fragment_new_survey_list, container, false);
            //暂无项目布局id
            rlProjectMan = this.view.findViewById(R.id.rlProjectMan);
            // Hidden until setUI knows whether any projects came back.
            rlProjectMan.setVisibility(View.GONE);
            // First load with false, so the activity title is not set. onResume follows and calls
            // getData(true), so the first display sends two requests.
            getData(false);
        }

        return this.view;
    }

    private void initView() {
        // Builds only the table header and list references; rows come later from setUI.
        initExcelTable(view);
    }

    /**
     * Fills the header cells and links the scroll views. It can run again on the cached view,
     * which is why the header container is cleared before inflating.
     */
    private void initExcelTable(View v) {
        llExcelTitleRoot = v.findViewById(R.id.llExcelTitleRoot);
        ((TextView) v.findViewById(R.id.tv_table_title_left)).setText("序号");
        titleHorScv = v.findViewById(R.id.title_horsv);
        LinearLayout rightTitleContainer = v
                .findViewById(R.id.right_title_container);
        rightTitleContainer.removeAllViews();
        // With a non-null root, inflate attaches the layout to rightTitleContainer and returns
        // that container, so the lookups below search its new children.
        View rightTitleView = getLayoutInflater().inflate(
                R.layout.table_right_title_survey, rightTitleContainer);
        TextView tvTitle = rightTitleView.findViewById(R.id.tv_table_title_1);
        tv_table_content_right_item6_spare = rightTitleView.findViewById(R.id.tv_table_content_right_item6_spare);
        // Matches the row cells, which convert shows or hides by the same flag.
        if (mIsSurvey) {
            tv_table_content_right_item6_spare.setVisibility(View.VISIBLE);
        } else {
            tv_table_content_right_item6_spare.setVisibility(View.GONE);
        }

        // The left and right list views are filled by separate adapters over the same data.
        leftListView = v.findViewById(R.id.left_container_listview);
        contentHorScv = v.findViewById(R.id.content_horsv);
        rightListView = v.findViewById(R.id.right_container_listview);

        // The pairing is set in both directions, because either the header or the body can be the
        // one the user drags.
        titleHorScv.setScrollView(contentHorScv);
        contentHorScv.setScrollView(titleHorScv);

        mTitleTvArray = new SparseArray<>();
        for (int i = 0; i <= 20; i++) {
            try {
                Field field = R.id.class.getField("tv_table_title_0");
                int resId = field.getInt(new R.id());
                TextView textView = (TextView) v.findViewById(resId);
                int key = resId;
                mTitleTvArray.put(key, textView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the headquarters value, the current user id and statusFlag "1". isResult is true when
     * called from onResume or onActivityResult, and only then is the host activity's title
     * updated. showDialog is read when the request is built, so it reflects the last visibility
     * hint.
     */
    private void getData(boolean isResult) {
        PostRequest<CommonResponse<CompanyProjectListInfo>> postRequest = OkGo.<CommonResponse<CompanyProjectListInfo>>post(Urls.GET_PROJECT_LIST_INFO)
                .tag(this)
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID())
                .params("statusFlag", "1")
        ;
        // The callback is built with getActivity() and showDialog, so the loading dialog appears
        // only when this page was last reported visible.
        postRequest.execute(new JsonDialogCallBack<CommonResponse<CompanyProjectListInfo>>(getActivity(), showDialog) {
            @Override
            public void onSuccess(Response<CommonResponse<CompanyProjectListInfo>> response) {
                // A null response means the body could not be parsed, so nothing changes.
                if (response == null) {//解析出错的情况
                    return;
                }
                if ("INVALID".equals(response.body().status)) {//返回的status == INVALID,说明toke过期了
                    new InvalidUtil(getActivity()).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    // A SUCCESS status with null data leaves the table as it was.
                    if (response.body().data != null) {
                        CompanyProjectListInfo officeRoleList = response.body().data;
                        List<OfficeRoleList> list = officeRoleList.getOfficeRoleList();
                        // Replaces the shared list that the click listeners and getSelectProject
                        // index by position. The list may be null, and setUI treats null as empty.
                        projectListInfos = officeRoleList.getProjectList();
                        // These steps cast the host to MyCompanyInfoActivity and the parent to
                        // MyCompanyProjectListFragment, so they run only in list mode.
                        if (!mIsSurvey) {
                            if (isResult && getActivity() != null) {
                                ((MyCompanyInfoActivity) getActivity()).setTitle(officeRoleList.getOffice().getName());
                            }
                            // A positive count of hidden projects asks the parent fragment to show
                            // its tab layout.
                            if (response.body().data.getHideProjectCounts() > 0) {
                                if(getParentFragment()!=null) {
                                    ((MyCompanyProjectListFragment) getParentFragment()).setShowTabLayout();
                                }
                            }
                            // Permission is true only when the office role list is non-empty. For
                            // example, an empty or null list gives false, and tapping a row then
                            // does nothing.
                            permission = (list != null && !list.isEmpty());
                            if (getActivity() != null) {
                                ((MyCompanyInfoActivity) getActivity()).setPermission(permission);
                            }
                        }
                        // new Handler() binds to the looper of the calling thread. The runnable
                        // reads the projectListInfos field when it runs, so if two responses land
                        // within 200 ms, both runs render the newer list.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                setUI(projectListInfos);
                            }
                        }, 200);
                    }
                } else {
                    // Any status other than INVALID or SUCCESS shows the server's message as a
                    // toast.
                    setToastText(response.body().message);
                }
            }
        });
    }

    //项目列表数据
    List<ProjectListInfo> projectListInfos = new ArrayList<>();

    /**
     * A non-empty list shows the table, builds fresh adapters and listeners, and hands both
     * adapters the same list. A null or empty list shows the empty state and hides the table,
     * leaving the old adapters attached but hidden.
     */
    private void setUI(final List<ProjectListInfo> projectListInfos) {
        mContext = BaseApplication.getContext();
        if (null != projectListInfos && projectListInfos.size() > 0) {
            rlProjectMan.setVisibility(View.GONE);
            llExcelTitleRoot.setVisibility(View.VISIBLE);
            // The left column binds only the sort number of each row.
            mLeftAdapter = new TableAbsCommonAdapter<ProjectListInfo>(mContext,
                    R.layout.table_left_item_survey) {
                @Override
                public void convert(TableAbsViewHolder holder, ProjectListInfo item,
                                    int position) {
                    TextView tvLeft = holder.getView(R.id.tv_table_content_item_left);
                    tvLeft.setText(item.getSortNum());
                }
            };

            // Rows are recycled, so every visibility and colour that can differ between rows is
            // set on each call to convert. This keeps a reused row from keeping the state of an
            // earlier one.
            mRightAdapter = new TableAbsCommonAdapter<ProjectListInfo>(mContext,
                    R.layout.table_right_item_survey) {
                @Override
                public void convert(final TableAbsViewHolder helper, final ProjectListInfo item, int position) {
                    TextView tv_table_content_right_item0 = helper.getView(R.id.tv_table_content_right_item0);
                    TextView tv_table_content_right_item1 = helper.getView(R.id.tv_table_content_right_item1);
                    TextView tv_table_content_right_item2 = helper.getView(R.id.tv_table_content_right_item2);
                    TextView tv_table_content_right_item3 = helper.getView(R.id.tv_table_content_right_item3);
                    TextView tv_table_content_right_item4 = helper.getView(R.id.tv_table_content_right_item4);
                    TextView tv_table_content_right_item5 = helper.getView(R.id.tv_table_content_right_item5);
                    TextView tv_table_content_right_item6 = helper.getView(R.id.tv_table_content_right_item6);
                    TextView tv_table_content_right_item6_spare = helper.getView(R.id.tv_table_content_right_item6_spare);
                    TextView tv_table_content_right_item7 = helper.getView(R.id.tv_table_content_right_item7);
                    TextView tv_table_content_right_item7_add_phone = helper.getView(R.id.tv_table_content_right_item7_add_phone);
                    TextView tv_table_content_right_item8 = helper.getView(R.id.tv_table_content_right_item8);
                    TextView tv_table_content_right_item9 = helper.getView(R.id.tv_table_content_right_item9);
                    TextView tv_table_content_right_item10 = helper.getView(R.id.tv_table_content_right_item10);

                    tv_table_content_right_item0.setText(item.getProjectName());
                    tv_table_content_right_item1.setText(item.getNumber());

                    // dateToString reformats each non-empty value from DEFAULT_TIME_PATTERN to
                    // DEFAULT_DATE_PATTERN, and the two are then joined. With start S and end E
                    // the cell shows "S ~ E". With only a start it shows "S ~ ", with only an end
                    // " ~ E", and with neither it is empty.
                    String startString = "";
                    if (item.getStartTime() != null && !TextUtils.isEmpty(item.getStartTime())) {
                        startString = DateTimeUtil.dateToString(item.getStartTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                    }
                    String endString = "";
                    if (item.getEndTime() != null && !TextUtils.isEmpty(item.getEndTime())) {
                        endString = DateTimeUtil.dateToString(item.getEndTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
                    }
                    startString = startString + (TextUtils.isEmpty(startString) && TextUtils.isEmpty(endString) ? "" : " ~ ") + endString;
                    tv_table_content_right_item2.setText(startString);
                    tv_table_content_right_item3.setText(item.getProjectType());
                    tv_table_content_right_item4.setText(item.getProjectAddress());
                    tv_table_content_right_item5.setText(item.getDevelopers());
                    tv_table_content_right_item6.setText(item.getCompanyName());
                    // Always filled; the mode branch below decides whether the cell is shown.
                    tv_table_content_right_item6_spare.setText(item.getContractContent());
                    String str = item.getChargeName() + "      <font color='#0062ff'>" + item.getChargeMobile() + "</font> ";
                    tv_table_content_right_item7.setText(item.getChargeName());
                    tv_table_content_right_item7_add_phone.setText(item.getChargeMobile());
                    tv_table_content_right_item8.setText(item.getStageDictName());
                    tv_table_content_right_item9.setText(item.getOperatorName());
                    tv_table_content_right_item10.setText(item.getCreateDate());
                    tv_table_content_right_item7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("121", "拨打电话?");
                        }
                    });

                    //现场勘察时显示承包内容一列；项目列表时隐藏该列，并可点击项目名称进入项目
                    if (mIsSurvey) {
                        // Survey mode shows the contract-content cell and sets no click handler on
                        // the name.
                        tv_table_content_right_item0.setTextColor(ContextCompat.getColor(getActivity(), R.color.default_blak_color));
                        tv_table_content_right_item6_spare.setVisibility(View.VISIBLE);

                    } else {
                        tv_table_content_right_item6_spare.setVisibility(View.GONE);
                        // In list mode the name opens the project screen, but only for rows whose
                        // owner flag is "1". It shares the one-second debounce with the row taps.
                        tv_table_content_right_item0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!"1".equals(item.getIsOwnerProject())) {
                                    return;
                                }
                                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                                if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                    lastClickTime = currentTimeMillis;
                                    // The adapter position is passed on, and getSelectProject uses
                                    // it to index projectListInfos.
                                    getSelectProject(item.getId(), item.getProjectName(), helper.getPosition());
                                }
                            }
                        });
                    }
                    // This runs after the mode branch in both modes, so the final name colour
                    // depends only on the owner flag: theme blue for "1", and the default colour
                    // for any other value, including null.
                    if ("1".equals(item.getIsOwnerProject())) {
                        tv_table_content_right_item0.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_blue));
                    } else {
                        tv_table_content_right_item0.setTextColor(ContextCompat.getColor(getActivity(), R.color.default_blak_color));
                    }
                }
            };

            // Each setUI call attaches freshly built adapters, which replaces any previous ones.
            leftListView.setAdapter(mLeftAdapter);
            rightListView.setAdapter(mRightAdapter);

            // Row taps act only in list mode with permission, and only after the debounce gap. The
            // position indexes projectListInfos, the same list the adapters hold, so the row and
            // its data match.
            leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!mIsSurvey && permission) {
                        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTimeMillis;
                            ProjectListInfo projectListInfo = projectListInfos.get(position);
                            initdialogWindow(mHeadquarters,
                                    projectListInfo.getId(),
                                    projectListInfo.getProjectName(),
                                    projectListInfo.getProjectType(),
                                    projectListInfo.getCompanyId(),
                                    projectListInfo.getCompanyName(),
                                    projectListInfo.getContractContent(),
                                    projectListInfo.getChargeId(),
                                    projectListInfo.getChargeName(),
                                    projectListInfo.getChargeMobile(),
                                    projectListInfo.getManagerId(),
                                    projectListInfo.getManagerName(),
                                    projectListInfo.getManagerMobile(),
                                    projectListInfo.getNumber(),
                                    projectListInfo.getStartTime(),
                                    projectListInfo.getEndDate(),
                                    projectListInfo.getProjectAddress(),
                                    projectListInfo.getDevelopers(),
                                    projectListInfo.getOperatorName(),
                                    projectListInfo.getCreateDate(),
                                    projectListInfo.getStageDictId(),
                                    projectListInfo.getStageDictName());
                        }
                    }
                }
            });

            // Same handling as the left column, so tapping either half of a row opens the same
            // edit screen.
            rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!mIsSurvey && permission) {
                        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTimeMillis;
                            ProjectListInfo projectListInfo = projectListInfos.get(position);
                            initdialogWindow(mHeadquarters,
                                    projectListInfo.getId(),
                                    projectListInfo.getProjectName(),
                                    projectListInfo.getProjectType(),
                                    projectListInfo.getCompanyId(),
                                    projectListInfo.getCompanyName(),
                                    projectListInfo.getContractContent(),
                                    projectListInfo.getChargeId(),
                                    projectListInfo.getChargeName(),
                                    projectListInfo.getChargeMobile(),
                                    projectListInfo.getManagerId(),
                                    projectListInfo.getManagerName(),
                                    projectListInfo.getManagerMobile(),
                                    projectListInfo.getNumber(),
                                    projectListInfo.getStartTime(),
                                    projectListInfo.getEndDate(),
                                    projectListInfo.getProjectAddress(),
                                    projectListInfo.getDevelopers(),
                                    projectListInfo.getOperatorName(),
                                    projectListInfo.getCreateDate(),
                                    projectListInfo.getStageDictId(),
                                    projectListInfo.getStageDictName());
                        }
                    }
                }
            });

            // Both adapters get the same list with the same flag, which keeps the left and right
            // rows in step.
            mLeftAdapter.addData((ArrayList<ProjectListInfo>) projectListInfos, false);
            mRightAdapter.addData((ArrayList<ProjectListInfo>) projectListInfos, false);
        } else {
            // Null or empty list: only the empty-state layout is shown.
            rlProjectMan.setVisibility(View.VISIBLE);
            llExcelTitleRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the name click and both row-click handlers. A tap on one within a second of an
     * accepted tap on another is ignored.
     */
    private long lastClickTime = 0;

    /**
     * Copies the row's fields into extras under fixed keys and starts EditMyCompanyProjectActivity
     * with request code 1. When that screen returns, onActivityResult reloads the list whatever
     * the result code is.
     */
    private void initdialogWindow(String headquarters,
                                  String projectId,
                                  String projectName,
                                  String projectType,
                                  String companyId,
                                  String companyName,
                                  String contractContent,
                                  String chargeId,
                                  String chargeName,
                                  String chargeMobile,
                                  String managerId,
                                  String managerName,
                                  String managerMobile,
                                  String number,
                                  String startDate,
                                  String endDate,
                                  String projectAddress,
                                  String developers,
                                  String operatorName,
                                  String createDate,
                                  String stageDictId,
                                  String stageDictName) {
        Intent intent = new Intent(getActivity(), EditMyCompanyProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("headquarters", headquarters);
        bundle.putString("companyName", companyName);
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);
        bundle.putString("projectType", projectType);
        bundle.putString("companyId", companyId);
        bundle.putString("contractContent", contractContent);
        bundle.putString("chargeId", chargeId);
        bundle.putString("chargeName", chargeName);
        bundle.putString("chargeMobile", chargeMobile);
        bundle.putString("managerId", managerId);
        bundle.putString("managerName", managerName);
        bundle.putString("managerMobile", managerMobile);
        bundle.putString("number", number);
        bundle.putString("startDate", startDate);
        bundle.putString("endDate", endDate);
        bundle.putString("projectAddress", projectAddress);
        bundle.putString("developers", developers);
        bundle.putString("operatorName", operatorName);
        bundle.putString("createDate", createDate);
        bundle.putString("stageDictId", stageDictId);
        bundle.putString("stageDictName", stageDictName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 选择项目
     */
    public void getSelectProject(final String projectId, final String projectName, final int position) {
        // Asks the server for the selected project's details for the current user. Because of the
        // tag, onDestroy cancels this request too.
        PostRequest<CommonResponse<SP>> postRequest = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId);
        // false: no loading dialog for this request.
        postRequest.execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response == null) {//解析出错的情况
                    return;
                }

                if ("INVALID".equals(response.body().status)) {//返回的status == INVALID,说明toke过期了
                    new InvalidUtil(getActivity()).showDialog();
                } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                    SP sp = response.body().data;
                    Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("spData", sp);
                    // position must still index the current projectListInfos. A reload that
                    // changes the list between the tap and the response would pair the project
                    // with another row's users.
                    bundle.putSerializable("projectLabelUserList", (Serializable) projectListInfos.get(position).getLabelUserList());
                    bundle.putString("projectId", projectId);
                    bundle.putString("projectName", projectName);
                    if(sp.getDefaultModule()!=null && !TextUtils.isEmpty(sp.getDefaultModule().getType())) {
                        bundle.putString("defaultViewType", sp.getDefaultModule().getType());
                    }
                    bundle.putSerializable("myOfficeInfo", response.body().data.getMyOfficeInfo());
                    bundle.putSerializable("isOfficeProjectUser", response.body().data.getIsOfficeProjectUser());
                    bundle.putString("isSecondUser", sp.getIsSecondUser());
                    Map<String, String> map = new HashMap<>();
                    // Reads sp.getRoleList() without a null check, so this path expects the server
                    // to send a role list.
                    for (int i = 0; i < sp.getRoleList().size(); i++) {
                        RoleList roleList = sp.getRoleList().get(i);
                        map.put(roleList.getEnname(), roleList.getEnname());
                    }
                    MapRoles mapRoles = new MapRoles();
                    mapRoles.setMap(map);
                    bundle.putSerializable("map", mapRoles);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Any other status, or SUCCESS without data, falls back to roles cached in the
                    // local GreenDao database.
                    setIntent(projectId, projectName);
                }
            }
        });
    }

    /**
     * Builds the same "map" extra from UserRoleList rows that match this project and the current
     * user. No SP data is passed, so the project screen gets only the id, the name and the role
     * map.
     */
    private void setIntent(String projectId, String projectName) {
        List<UserRoleList> projects = GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao().queryBuilder().where(UserRoleListDao.Properties.ProjectId.eq(projectId),
                UserRoleListDao.Properties.UserId.eq(Preferences.getUserID())).list();

        Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);

        Map<String, String> map = new HashMap<>();
        // With a null or empty query result, the map is empty but is still passed.
        if (projects != null) {
            for (int i = 0; i < projects.size(); i++) {
                UserRoleList userRoleList = projects.get(i);
                map.put(userRoleList.getEnname(), userRoleList.getEnname());
            }
        }
        MapRoles mapRoles = new MapRoles();
        mapRoles.setMap(map);
        bundle.putSerializable("map", mapRoles);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads with a title update for any request or result code. onResume usually follows
        // when the fragment comes back, which loads the list again.
        super.onActivityResult(requestCode, resultCode, data);
        getData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this fragment, both the list load and the project
        // selection, so no callback runs on a destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list and the host title each time the fragment resumes.
        getData(true);
    }
}
