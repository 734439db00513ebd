/*
 * Shows a project's positions in an expandable list fetched from the server. Arguments from
 * newInstance are read in onCreate and the list view is found in onViewCreated. onActivityCreated
 * then starts the request in setData and installs the group-click rule in elMethod, so both run
 * only after the view exists. A successful reply replaces mAllPositions and attaches a new
 * LocationTagAdapter built from it. onDestroy cancels the request through the fragment tag it was
 * sent with.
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
import com.ixrefen.app.adapter.LocationTagAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllPosition;
import com.ixrefen.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目位置标签
 */

public class ProjectLocationTagFragment extends BaseFragment {

    private static final String PROJECT_ID = "projectId";

    private String mProjectId;
    private String mSourceDirId;

    private ExpandableListView mListView;
    private Context mContext;
    private List<AllPosition> mAllPositions;
    private LocationTagAdapter mAdapter;
    /**
     * Last visibility hint received, or true if none came first; its value when setData runs is
     * what the request callback is given.
     */
    private boolean showDialog=true;



    /**
     * @return A new instance of fragment .
     */
    public static ProjectLocationTagFragment newInstance(String projectId,String sourceDirId) {
        ProjectLocationTagFragment fragment = new ProjectLocationTagFragment();
        Bundle args = new Bundle();
        // The source directory id goes under a literal key, so onCreate must read it back with the
        // same string.
        args.putString("sourceDirId",sourceDirId);
        args.putString(PROJECT_ID, projectId);
        fragment.setArguments(args);
        return fragment;
    }


    public ProjectLocationTagFragment() {
        // Required empty public constructor
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog=isVisibleToUser;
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
            // Absent keys fall back to empty strings, so the request then posts an empty project
            // id rather than null.
            mProjectId = getArguments().getString(PROJECT_ID,"");
            mSourceDirId=getArguments().getString("sourceDirId","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_project_location_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView =  view.findViewById(R.id.expandable_lv);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData runs before elMethod, so mAllPositions is already a non-null, empty list by the
        // time the click listener can fire.
        setData();
        elMethod();
    }

    public void elMethod() {
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group whose getcNum is null or "0" never
                // expands; any other value leaves the normal expand and collapse in place.
                if (mAllPositions.get(groupPosition).getcNum() == null ||"0".equals( mAllPositions.get(groupPosition).getcNum())) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setData() {
        // Reset before the request so the group listener never indexes a null list while the reply
        // is pending.
        mAllPositions=new ArrayList<>();
        OkGo.<CommonResponse<ArrayList<AllPosition>>>post(Urls.GET_ALL_POSITION)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AllPosition>>>(getActivity(),showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AllPosition>>> response) {
                        if (response != null) {
                            // The status picks the branch: "INVALID" shows InvalidUtil's dialog,
                            // "SUCCESS" with data rebuilds the list, and any other status toasts
                            // the server's message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // A successful reply with null data keeps the empty list and sets
                                // no adapter.
                                if (response.body().data != null) {

                                    mAllPositions = response.body().data;
                                    mAdapter=new LocationTagAdapter(mContext,mAllPositions);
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
        // Cancels the request tagged with this fragment in setData, so no reply arrives after
        // destruction to touch the released views.
        OkGo.getInstance().cancelTag(this);
    }
}
