/*
 * Shows a project's type labels in an expandable list loaded from the server. onCreate reads the
 * project id from the arguments and onViewCreated finds the list view. onActivityCreated then
 * calls setData to post the request and elMethod to add the group-click rule, in that order. The
 * reply's list becomes mAllLabels and a new TypeTagAdapter is attached. onDestroy cancels the
 * pending request through its fragment tag.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.TypeTagAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllLabel;
import com.ixrefen.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目类型标签
 */

public class ProjectTypeTagFragment extends BaseFragment {

    private static final String PROJECT_ID = "projectId";

    private String mProjectId;

    private ExpandableListView mListView;
    private List<AllLabel> mAllLabels;
    private Context mContext;
    private TypeTagAdapter mAdapter;
    /**
     * Set from the visibility hint and true by default; whatever it holds when setData runs is
     * passed to the request callback.
     */
    private boolean showDidalog=true;

    /**
     * @return A new instance of fragment .
     */
    public static ProjectTypeTagFragment newInstance(String projectId) {
        ProjectTypeTagFragment fragment = new ProjectTypeTagFragment();
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDidalog=isVisibleToUser;
    }



    public ProjectTypeTagFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without a stored id this falls back to an empty string, which is then posted as
            // projectId.
            mProjectId = getArguments().getString(PROJECT_ID,"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_project_lxbq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView =  view.findViewById(R.id.expandableListView1);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts before the listener is installed; setData has already replaced
        // mAllLabels with an empty list, so the listener never sees null.
        setData();
        elMethod();
    }

    public void elMethod() {
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group whose getcNum is null or "0" has its click consumed by returning true
                // and so never expands; other groups expand and collapse normally.
                if (mAllLabels.get(groupPosition).getcNum() == null || "0".equals(mAllLabels.get(groupPosition).getcNum())) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setData() {
        // Emptied first so group clicks index a valid list until the server's list replaces it.
        mAllLabels=new ArrayList<>();
        OkGo.<CommonResponse<ArrayList<AllLabel>>>post(Urls.GET_ALL_LABEL)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AllLabel>>>(getActivity(),showDidalog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AllLabel>>> response) {
                        if (response != null) {
                            // "INVALID" shows InvalidUtil's dialog, "SUCCESS" with non-null data
                            // swaps in a new adapter, and any other status shows the server's
                            // message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // Both the field and the adapter take the server's list, so
                                    // later group clicks read the same entries the list displays.
                                    mAllLabels = response.body().data;
                                    mAdapter =new TypeTagAdapter(mContext,mAllLabels);
                                    mListView.setAdapter(mAdapter);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the request tagged in setData so its callback cannot run against a destroyed view.
        OkGo.getInstance().cancelTag(this);
    }
}
