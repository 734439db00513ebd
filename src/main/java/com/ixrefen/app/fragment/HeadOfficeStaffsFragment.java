/*
 * Shows a company's staff in one of two modes chosen by mSearchText: when it is empty, a
 * department list with the staff in no department; otherwise the staff matching the search text.
 * Both loads pass through answered() and show(). A department's staff load only when the adapter
 * calls onExpandOrCollapseListOnClickListener, which adds them as sub-items and expands the row.
 * The host drives reloads through searchTextByBeyBoard, upDatePermission, setMyCompanyName and
 * onActivityResult, and all requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.MyCompanyInfoActivity;
import com.ixrefen.app.adapter.HeadOfficeStaffsAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SuperUser;
import com.ixrefen.model.SuperUserLevelOne;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff of a company by department: one row per department (its staff load when it is
 * opened), then the staff in no department under "其他人员". A search from the host shows the
 * matching staff instead.
 */
public class HeadOfficeStaffsFragment extends BaseFragment implements HeadOfficeStaffsAdapter.ExpandOrCollapseListOnClickListener {
    /**
     * Protected so that subclasses read the same argument keys.
     */
    protected static final String HEADQUARTERS = "headquarters";
    protected static final String MY_COMPANY_NAME = "myCompanyName";

    protected String mHeadquarters;
    protected String mMyCompanyName;
    /**
     * "" means not searching; it is never null, since searchTextByBeyBoard maps null to "".
     */
    private String mSearchText = "";
    private HeadOfficeStaffsAdapter mAdapter;
    private TextView mEmptyTv;

    public static HeadOfficeStaffsFragment newInstance(String headquarters, String myCompanyName) {
        HeadOfficeStaffsFragment fragment = new HeadOfficeStaffsFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        args.putString(MY_COMPANY_NAME, myCompanyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
            mMyCompanyName = getArguments().getString(MY_COMPANY_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_office_staffs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyTv = view.findViewById(R.id.staff_empty_tv);
        RecyclerView recyclerView = view.findViewById(R.id.staff_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the permission is set on the adapter before any data arrives.
        mAdapter = new HeadOfficeStaffsAdapter(new ArrayList<MultiItemEntity>());
        mAdapter.setExpandOrCollapseListOnClickListener(this);
        // Goes through the overridable hasPermission, so a subclass that returns false hides the
        // row menus.
        mAdapter.setPermission(hasPermission());
        recyclerView.setAdapter(mAdapter);
        getData();
    }

    /** Whether the user may manage these staff (shows the row menus): the company page decides. */
    protected boolean hasPermission() {
        // Reads a static field at call time, so later changes reach the adapter only when the host
        // calls upDatePermission.
        return MyCompanyInfoActivity.permission;
    }

    /** The departments and the staff in none, or the staff matching the search text. */
    public void getData() {
        // An empty search text, or a null one, selects department mode.
        if (TextUtils.isEmpty(mSearchText)) {
            OkGo.<CommonResponse<List<SuperUserLevelOne>>>post(Urls.SELECT_SUPER_USER_CONTAIN_CATEGORY)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("headquarters", mHeadquarters)
                    .execute(new JsonDialogCallBack<CommonResponse<List<SuperUserLevelOne>>>(getActivity(), false) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<SuperUserLevelOne>>> response) {
                            if (answered(response)) {
                                // Counts the rows whose showType is "2"; for example, a list with
                                // four departments and three such rows passes 3 to setTypeNum.
                                int others = 0;
                                for (SuperUserLevelOne row : response.body().data) {
                                    if ("2".equals(row.getShowType())) {
                                        others++;
                                    }
                                }
                                // Set before the new data so the adapter already has the count
                                // when it binds the rows.
                                mAdapter.setTypeNum(others);
                                show(new ArrayList<MultiItemEntity>(response.body().data));
                            }
                        }
                    });
        } else {
            // Captured so the toast names the text this request was made for, even if the search
            // text changes before the answer arrives.
            final String searchText = mSearchText;
            OkGo.<CommonResponse<List<SuperUser>>>post(Urls.SELECT_SUPER_USER)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("headquarters", mHeadquarters)
                    .params("searchName", searchText)
                    .execute(new JsonDialogCallBack<CommonResponse<List<SuperUser>>>(getActivity(), false) {
                        @Override
                        public void onSuccess(Response<CommonResponse<List<SuperUser>>> response) {
                            if (answered(response)) {
                                // An empty result both shows the toast and, through show(), the
                                // empty view.
                                if (response.body().data.isEmpty()) {
                                    setToastText("“" + mMyCompanyName + "”中没有与“" + searchText + "”相符的员工");
                                }
                                show(new ArrayList<MultiItemEntity>(response.body().data));
                            }
                        }
                    });
        }
    }

    /** True for SUCCESS with data; INVALID opens the login dialog, other answers show their message. */
    private boolean answered(Response<? extends CommonResponse<?>> response) {
        // SUCCESS with null data returns false without any message, because only non-SUCCESS
        // answers show a toast; for example, an ERROR status shows its message and also returns
        // false.
        if (response == null || getActivity() == null) {
            return false;
        }
        if ("INVALID".equals(response.body().status)) {
            new InvalidUtil(getActivity()).showDialog();
        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
            return true;
        } else if (!"SUCCESS".equals(response.body().status)) {
            setToastText(response.body().message);
        }
        return false;
    }

    private void show(List<MultiItemEntity> rows) {
        // Replaces all rows, and the empty view is shown exactly when there are none.
        mAdapter.setNewData(rows);
        mEmptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A department opened for the first time: its staff load, then it expands. */
    @Override
    public void onExpandOrCollapseListOnClickListener(final int position, String categoryId, boolean isExpanded) {
        // Loads the staff of one department; position refers to the adapter row that was tapped.
        OkGo.<CommonResponse<List<SuperUser>>>post(Urls.GET_CATEGORY_USER_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mHeadquarters)
                .params("categoryId", categoryId)
                .execute(new JsonDialogCallBack<CommonResponse<List<SuperUser>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<SuperUser>>> response) {
                        // The row at position must still be a department, because a reload or a
                        // search may have replaced the list before the answer arrives.
                        if (answered(response) && mAdapter.getItem(position) instanceof SuperUserLevelOne) {
                            SuperUserLevelOne department = (SuperUserLevelOne) mAdapter.getItem(position);
                            for (SuperUser user : response.body().data) {
                                department.addSubItem(user);
                            }
                            // A department with no staff is not expanded; its row is only redrawn.
                            if (department.hasSubItem()) {
                                mAdapter.expand(position, true);
                            } else {
                                mAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                });
    }

    /** Called by the host on the search key, and with "" when the search is cleared or closed. */
    public void searchTextByBeyBoard(String text) {
        // Stored even before the view exists; onViewCreated's first getData then uses it.
        mSearchText = text == null ? "" : text;
        if (mAdapter != null) {
            getData();
        }
    }

    /** Called by the host when its permission is known or changes. */
    public void upDatePermission() {
        if (mAdapter != null) {
            mAdapter.setPermission(hasPermission());
        }
    }

    /** The company was renamed on the company page. */
    public void setMyCompanyName(String myCompanyName) {
        // Only stored; it is used in the next no-match search toast.
        mMyCompanyName = myCompanyName;
    }

    /** Staff were added or edited (results the host hands on): reload. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any result, whatever the request and result codes are.
        if (mAdapter != null) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the department, search and category requests still in flight, so none of their
        // callbacks touch the adapter afterwards.
        OkGo.getInstance().cancelTag(this);
    }
}
