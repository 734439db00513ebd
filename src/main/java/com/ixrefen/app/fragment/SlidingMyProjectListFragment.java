/*
 * Lists the user's projects from GET_PROJECT_LIST. On a tap it requests the user's roles for that
 * project with SELECT_PROJECT, then opens MyProjectInfoActivity. The list request starts in
 * onViewCreated, after onCreateView has built mAdapter, so its callback can fill the adapter. The
 * role names become a MapRoles passed in the intent together with the SP data, the project id and
 * the project's label list. Both requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.ProjectListInfo;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面内容：我的项目列表
 */
public class SlidingMyProjectListFragment extends BaseFragment {
    private BaseQuickAdapter<ProjectListInfo, BaseViewHolder> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_project_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.project_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list, which the project request later replaces.
        mAdapter = new BaseQuickAdapter<ProjectListInfo, BaseViewHolder>(R.layout.item_my_project, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectListInfo item) {
                helper.setText(R.id.project_name_tv, item.getProjectName());
            }
        };
        // The item is read from the adapter at tap time, so the project matches the data shown at
        // that moment.
        mAdapter.setOnItemClickListener((adapter, v, position) -> getSelectProject(mAdapter.getItem(position)));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so mAdapter is set when the callback arrives.
        getProjectList();
    }

    private void getProjectList() {
        OkGo.<CommonResponse<List<ProjectListInfo>>>post(Urls.GET_PROJECT_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<List<ProjectListInfo>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ProjectListInfo>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // setNewData replaces the whole list with the server's data.
                            mAdapter.setNewData(response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * 取得本人在该项目中的角色后打开项目主页
     */
    private void getSelectProject(ProjectListInfo project) {
        // Tagged like the list request, so onDestroy cancels whichever of the two is still
        // pending.
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", project.getId())
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            SP sp = response.body().data;
                            Map<String, String> map = new HashMap<>();
                            // Each role's enname becomes both key and value, so the map works as a
                            // set of role names. Example: roles "a", "b" and "a" give {a=a, b=b},
                            // since a repeated name keeps one entry.
                            for (RoleList role : sp.getRoleList()) {
                                map.put(role.getEnname(), role.getEnname());
                            }
                            MapRoles mapRoles = new MapRoles();
                            mapRoles.setMap(map);
                            Intent intent = new Intent(getActivity(), MyProjectInfoActivity.class);
                            intent.putExtra("spData", sp);
                            // The project id comes from the tapped list item, while the project
                            // name comes from the SELECT_PROJECT response.
                            intent.putExtra("projectId", project.getId());
                            intent.putExtra("projectName", sp.getProjectName());
                            intent.putExtra("map", mapRoles);
                            // The cast selects the Serializable overload of putExtra for the label
                            // list.
                            intent.putExtra("projectLabelUserList", (java.io.Serializable) project.getLabelUserList());
                            startActivity(intent);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list or project request still pending for this fragment, so no callback runs
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
