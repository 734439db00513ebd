/*
 * Shows the child companies of a headquarters id in a RecyclerView and opens detail screens from
 * item taps. The id comes in through the arguments, and after the activity is created getData
 * posts it with the user id and fills the adapter on a SUCCESS reply. A tap on the staff-count
 * view opens that company's person list. A tap on the name of an office-project company fetches
 * the project with getSelectProject and starts the project info screen with a bundle built from
 * the reply. Every request is tagged with this fragment, so onDestroy cancels any that are still
 * running.
 */
package com.ixrefen.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.ChildCompanyPersonListActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildCompanyListFragment extends BaseFragment implements
                                                           BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView mRecyclerView;
    private AllCompanyAdapter mAdapter;
    private List<InviteCompanyModel.InviteCompanyList> mCompanyList;
    /**
     * Argument key holding the headquarters id, which getData sends as "cId" and the project
     * screen receives as "headquarters".
     */
    private static final String HEADQUARTERS = "headquarters";
    private String mHeadquarters;
    private Context mContext;
    /**
     * Passed to JsonDialogCallBack in getData and follows setUserVisibleHint, so the loading
     * dialog is shown only while the fragment is the visible page.
     */
    private boolean showDialog = true;


    /**
     * @return A new instance of ChildCompanyListFragment.
     */
    public static ChildCompanyListFragment newInstance(String headquarters) {
        //设置参数
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        //实例化
        ChildCompanyListFragment fragment = new ChildCompanyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the LinearLayoutManager created in onActivityCreated.
        mContext = context;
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
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_company, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no data, so no item can be tapped before getData's reply fills
        // both the adapter and mCompanyList.
        mCompanyList = new ArrayList<>();
        mAdapter = new AllCompanyAdapter(null);
        mAdapter.setAdapterType("2");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        getData();
    }

    public void getData() {
        // INVALID shows the invalid-session dialog, SUCCESS with data replaces the list, and any
        // other status shows the server message; SUCCESS without data leaves the old list in
        // place.
        PostRequest mRequest = OkGo.<CommonResponse<InviteCompanyModel>>post(Urls.GET_CHILD_COMPANY_LIST)
                .tag(this);
        mRequest.params("cId", mHeadquarters);
        mRequest.params("operatorId", Preferences.getUserID());
        mRequest.execute(new JsonDialogCallBack<CommonResponse<InviteCompanyModel>>(getActivity(), showDialog) {
            @Override
            public void onSuccess(Response<CommonResponse<InviteCompanyModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {

                            mCompanyList = response.body().data.getInviteCompanyList();
                            // Each sort number goes up by one, so "0" becomes "1"; getSortNum must
                            // be an integer string, or parseInt throws NumberFormatException.
                            for (int i = 0; i < mCompanyList.size(); i++) {
                                InviteCompanyModel.InviteCompanyList inviteCompanyList = mCompanyList.get(i);
                                inviteCompanyList.setSortNum(String.valueOf(Integer.parseInt(inviteCompanyList.getSortNum()) + 1));
                            }
                            // The adapter gets the same list that onItemChildClick indexes by
                            // position, so adapter positions and list positions match.
                            mAdapter.setNewData(mCompanyList);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

        });

    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The staff-count view opens the person list for that row's headquarters id and company
        // name; the name view opens the project only when getIsOfficeProjectCompany is "1".
        switch (view.getId()) {
            case R.id.itemproStaffNum:
                ChildCompanyPersonListActivity.start(this,
                        mCompanyList.get(position).getHeadquartersId(), mCompanyList.get(position).getCompanyName());
                break;
            case R.id.itemName:
                InviteCompanyModel.InviteCompanyList inviteCompanyList = mCompanyList.get(position);
                if ("1".equals(inviteCompanyList.getIsOfficeProjectCompany()))
                    getSelectProject(inviteCompanyList.getProjectId(),position);
                break;
        }
    }

    public void getSelectProject(String projectId, int position) {
        // Runs without a loading dialog; only SUCCESS with data leads anywhere, and other statuses
        // except INVALID are ignored silently.
        PostRequest request = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            SP sp = response.body().data;
                            Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("spData", sp);
                            // The label user list is cast to Serializable, so its runtime type
                            // must implement it, or the cast throws ClassCastException.
                            bundle.putSerializable("projectLabelUserList", (Serializable) mCompanyList.get(position).getLabelUserList());
                            bundle.putString("projectId", projectId);
                            bundle.putString("projectName", sp.getProjectName());
                            bundle.putString("viewType", "2");
                            bundle.putString("headquarters", mHeadquarters);
                            // defaultViewType is added only when the default module and its type
                            // are present, so the receiver must allow it to be missing.
                            if (sp.getDefaultModule() != null && !TextUtils.isEmpty(sp.getDefaultModule().getType())) {
                                bundle.putString("defaultViewType", sp.getDefaultModule().getType());
                            }
                            bundle.putSerializable("myOfficeInfo", response.body().data.getMyOfficeInfo());
                            bundle.putSerializable("isOfficeProjectUser", response.body().data.getIsOfficeProjectUser());
                            bundle.putString("isSecondUser", sp.getIsSecondUser());
                            // Keys and values are both the role's English name, so the map acts as
                            // a set and duplicate roles collapse into one entry; getRoleList must
                            // not be null.
                            Map<String, String> map = new HashMap<>();
                            for (RoleList roleList : sp.getRoleList()) {
                                map.put(roleList.getEnname(), roleList.getEnname());
                            }
                            MapRoles mapRoles = new MapRoles();
                            mapRoles.setMap(map);
                            bundle.putSerializable("map", mapRoles);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    }
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback runs against a destroyed
        // fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
