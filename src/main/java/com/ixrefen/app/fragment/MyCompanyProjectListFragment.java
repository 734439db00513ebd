/*
 * Shows a company's projects in a child table fragment, with a two-tab bar that switches between
 * that table and a list of hidden projects fetched from the server. onCreate reads the
 * headquarters argument, then onViewCreated builds the hidden-list adapter and the tabs, and adds
 * the table under TABLE_TAG only if it is not already there. Choosing the second tab hides the
 * table container, shows the list and requests the hidden projects again. setShowTabLayout makes
 * the tab bar visible, activity results are passed on to the table, and onDestroy cancels requests
 * tagged with the fragment.
 */
package com.ixrefen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.ProjectListInfo;

import java.util.List;

/**
 * The projects page of a company: the project table (NewSurveyListFragment). When the user has
 * hidden some of the company's projects, tabs offer the list of those hidden projects too.
 */
public class MyCompanyProjectListFragment extends BaseFragment {
    /**
     * Bundle key for the headquarters argument, read back in onCreate and passed both to the table
     * and to the hidden-project request.
     */
    private static final String HEADQUARTERS = "headquarters";
    /**
     * Tag the child table is added under and later found by, both for the add-once check and for
     * forwarding activity results.
     */
    private static final String TABLE_TAG = "projectTable";
    private String mHeadquarters;
    private TabLayout mTabLayout;
    private View mTableContainer;
    private ListView mHiddenListView;
    private QuickAdapter<ProjectListInfo> mHiddenAdapter;

    /**
     * Stores headquarters in the arguments, so the value is still there when the system recreates
     * the fragment.
     */
    public static MyCompanyProjectListFragment newInstance(String headquarters) {
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        MyCompanyProjectListFragment fragment = new MyCompanyProjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mHeadquarters stays null, and that null is passed on to the table and
        // to the request.
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_company_project_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.project_tab_layout);
        mTableContainer = view.findViewById(R.id.project_table_container);
        mHiddenListView = view.findViewById(R.id.hidden_project_lv);
        // Each hidden ProjectListInfo is shown as its project name and its company name.
        mHiddenAdapter = new QuickAdapter<ProjectListInfo>(getActivity(), R.layout.item_hidden_project) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProjectListInfo item) {
                helper.setText(R.id.hidden_project_name_tv, item.getProjectName());
                helper.setText(R.id.hidden_project_company_tv, item.getCompanyName());
            }
        };
        mHiddenListView.setAdapter(mHiddenAdapter);
        // The order of adding fixes the positions: 0 is the table and 1 the hidden list, which
        // onTabSelected checks by index. Tab 0 is already selected by the first addTab, before the
        // listener exists, so the starting visibilities come from the layout.
        mTabLayout.addTab(mTabLayout.newTab().setText("项目列表"));
        mTabLayout.addTab(mTabLayout.newTab().setText("隐藏项目"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: choosing tab 1 gives hidden true, so the container goes GONE, the list
                // becomes VISIBLE and a request runs; choosing tab 0 reverses the visibilities and
                // sends no request.
                boolean hidden = tab.getPosition() == 1;
                mTableContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
                mHiddenListView.setVisibility(hidden ? View.VISIBLE : View.GONE);
                if (hidden) {
                    // The list is fetched again on every switch to this tab, so it shows changes
                    // since the last visit.
                    getHiddenProjects();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After recreation the child fragment manager restores the table itself, so the tag check
        // stops a second copy from being added to the container.
        if (getChildFragmentManager().findFragmentByTag(TABLE_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.project_table_container, NewSurveyListFragment.newInstance(mHeadquarters), TABLE_TAG)
                    .commit();
        }
    }

    /** The table reports hidden projects: the tabs show. */
    public void setShowTabLayout() {
        // The field is null before onViewCreated, so an earlier call is dropped rather than
        // remembered.
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getHiddenProjects() {
        // Tagged with this fragment so that onDestroy can cancel it.
        OkGo.<CommonResponse<List<ProjectListInfo>>>post(Urls.GET_HIDE_PROJECT_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mHeadquarters)
                .execute(new JsonDialogCallBack<CommonResponse<List<ProjectListInfo>>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ProjectListInfo>>> response) {
                        // The result is skipped once the fragment has no activity, because both
                        // the dialog and the toast need one.
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        // "INVALID" shows the InvalidUtil dialog, "SUCCESS" replaces the list, and
                        // any other status shows the server's message as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // A success with null data leaves the previous list in place.
                            if (response.body().data != null) {
                                mHiddenAdapter.replaceAll(response.body().data);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /** Results the company page hands on (a project added or edited) go to the table. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child fragment manager is queried only while the fragment is added. When detached,
        // the result goes no further.
        Fragment table = isAdded() ? getChildFragmentManager().findFragmentByTag(TABLE_TAG) : null;
        if (table != null) {
            table.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any hidden-project request still in flight, so its callback does not run on a
        // destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
