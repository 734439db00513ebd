/*
 * Shows the change record of one task as an expandable list. newInstance stores the task id and
 * info type as arguments, and onCreate reads them back. onViewCreated finds the list, and
 * onActivityCreated wraps an empty model in the adapter and sends the request. A successful
 * response replaces the model, joins its grouped cc and execution status lists into single lists,
 * and passes the model to the adapter. update() repeats the request, and onDestroy cancels the
 * requests tagged with this fragment.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.TaskNodeRecordAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.InfoStatusList;
import com.ixrefen.model.TaskNodeRecordModel;

import java.util.ArrayList;
import java.util.List;

public class TaskNodeRecordFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ID = "infoId";
    private static final String INFO_TYPE = "infoType";
    private Context mContext;
    private String mId, mInfoType;
    private ExpandableListView mExpandableListView;
    private TaskNodeRecordAdapter mAdapter;
    private TaskNodeRecordModel mTaskNodeRecordModel;

    public TaskNodeRecordFragment() {
        // Required empty public constructor
    }

    public static TaskNodeRecordFragment newInstance(String id, String infoType) {
        TaskNodeRecordFragment fragment = new TaskNodeRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        bundle.putString(INFO_TYPE, infoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Keeps the attached context for the request callback's dialog.
        this.mContext = mContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mId and mInfoType stay null.
        if (getArguments() != null) {
            mId = getArguments().getString(ID);
            mInfoType = getArguments().getString(INFO_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_node_record, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpandableListView = view.findViewById(R.id.expandableListView1);
    }

    /**
     * Runs after onViewCreated, so mExpandableListView is already set here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTaskNodeRecordModel = new TaskNodeRecordModel();
        // The adapter starts with an empty model so the list can be shown before the data arrives.
        mAdapter = new TaskNodeRecordAdapter(getActivity(), mTaskNodeRecordModel, mInfoType);
        mExpandableListView.setGroupIndicator(null);//隐藏前面的箭头图标
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //滑动到展开的分组位置
                if (groupPosition != 0) {
                    mExpandableListView.setSelectedGroup(groupPosition);
                }
            }

        });
        getData();

    }

    private void getData() {
        PostRequest<CommonResponse<TaskNodeRecordModel>> request
                = OkGo.<CommonResponse<TaskNodeRecordModel>>post(Urls.SELECT_RECORD_CHANGES).tag(this);
        // Only the task id and the operator are sent; mInfoType is used by the adapter alone.
        request.params("infoId", mId);
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<TaskNodeRecordModel>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<TaskNodeRecordModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // A null payload returns early and leaves the adapter's model unchanged.
                        if (response.body().data == null) return;
                        mTaskNodeRecordModel = response.body().data;
                        //把分组的抄送状态和执行状态各自合并成一个list
                        List<List<InfoStatusList>> ccStatusList = mTaskNodeRecordModel.getCcStatusList();
                        List<InfoStatusList> ccStatus = new ArrayList<>();
                        // Joins the groups in order, so [[a, b], [c]] becomes [a, b, c]; a null
                        // outer list would throw here.
                        for (List<InfoStatusList> ccStatusLists : ccStatusList) {
                            ccStatus.addAll(ccStatusLists);
                        }
                        mTaskNodeRecordModel.setCcStatus(ccStatus);
                        List<List<InfoStatusList>> exeStatusList = mTaskNodeRecordModel.getExeStatusList();
                        List<InfoStatusList> exeStatus = new ArrayList<>();
                        for (List<InfoStatusList> exeStatusLists : exeStatusList) {
                            exeStatus.addAll(exeStatusLists);
                        }
                        mTaskNodeRecordModel.setExeStatus(exeStatus);

                        // Gives the adapter the new model object, which replaces the empty one
                        // created in onActivityCreated.
                        mAdapter.UpDate(mTaskNodeRecordModel);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    /**
     * Public entry point that reloads the record with the same id.
     */
    public void update() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment, so none of their callbacks run after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
