/*
 * Lists the companies in the project of the headquarters passed to newInstance, loading them when
 * the view is created and handing them to AllCompanyAdapter. Tapping a company's staff-count view
 * starts a second request for the user's roles in that project, turns the roles into a MapRoles
 * and opens ShowCompanyInvitePersonListActivity with them. mCompanyList is the same list the
 * adapter shows, so a click position indexes the right company. Both requests are tagged with the
 * fragment and cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.ShowCompanyInvitePersonListActivity;
import com.ixrefen.app.adapter.AllCompanyAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.InviteCompanyModel;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All companies taking part in the company's office project (its "云项目站"). Tapping a company's
 * staff count opens that company's staff in the project.
 */
public class AllCompanyFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Argument key under which newInstance stores the headquarters id and onCreate reads it back.
     */
    private static final String HEADQUARTERS = "headquarters";
    private String mHeadquarters;
    private AllCompanyAdapter mAdapter;
    /**
     * Replaced by the server's list on each successful load, and the same list goes to the
     * adapter.
     */
    private List<InviteCompanyModel.InviteCompanyList> mCompanyList = new ArrayList<>();

    /**
     * The headquarters travels in the arguments, so a fragment the system recreates still gets it
     * back in onCreate.
     */
    public static AllCompanyFragment newInstance(String headquarters) {
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        AllCompanyFragment fragment = new AllCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_company, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; rows appear once getData succeeds.
        mAdapter = new AllCompanyAdapter(null);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);
        getData();
    }

    /** Loads the companies again (also after the company was renamed). */
    public void getData() {
        // A host may call getData before the view exists; then nothing is sent, and onViewCreated
        // does the first load itself.
        if (mAdapter == null) {
            return;
        }
        OkGo.<CommonResponse<InviteCompanyModel>>post(Urls.OFFICE_INVITE_COMPANY_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mHeadquarters)
                .execute(new JsonDialogCallBack<CommonResponse<InviteCompanyModel>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<InviteCompanyModel>> response) {
                        // A null activity means the fragment has been detached, and the answer is
                        // dropped.
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        // INVALID opens the InvalidUtil dialog; SUCCESS with null data keeps the
                        // current list; any other status shows the server's message.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                mCompanyList = response.body().data.getInviteCompanyList();
                                mAdapter.setNewData(mCompanyList);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the staff-count view reacts; clicks on the row's other child views are ignored.
        if (view.getId() == R.id.itemproStaffNum) {
            InviteCompanyModel.InviteCompanyList company = mCompanyList.get(position);
            openCompanyStaff(company.getProjectId(), company.getHeadquartersId());
        }
    }

    /** The user's roles in the project decide what the staff screen allows, so they load first. */
    private void openCompanyStaff(final String projectId, final String companyId) {
        // The SP answer carries the user's roles in this project, whether the user is a second
        // user, and the project name, all of which the staff screen receives.
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            SP sp = response.body().data;
                            Map<String, String> map = new HashMap<>();
                            // Each role's English name is both key and value, so the map acts as a
                            // set of role names, and repeated roles collapse to one entry.
                            for (RoleList role : sp.getRoleList()) {
                                map.put(role.getEnname(), role.getEnname());
                            }
                            MapRoles mapRoles = new MapRoles();
                            mapRoles.setMap(map);
                            // projectId and companyId are the values captured when the tap was
                            // handled, not values re-read from the list when the answer arrives.
                            ShowCompanyInvitePersonListActivity.start(getActivity(), projectId, companyId,
                                    sp.getIsSecondUser(), mapRoles, sp.getProjectName());
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both kinds of request still in flight, so no callback runs after the fragment is
        // gone.
        OkGo.getInstance().cancelTag(this);
    }
}
