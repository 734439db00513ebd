/*
 * Shows the work items of one flow-chart node in a pull-to-refresh list. start stores the raw
 * message and project settings as arguments, and onCreateView reads them back. onViewCreated
 * parses the node id out of the message's "keyId" field, sets up the views, creates the adapter
 * and posts the request. A successful response hands the item list to the adapter and attaches it
 * to the RecyclerView. Pulling down repeats the request when the network flag is set, and
 * otherwise only ends the refresh animation.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrefen.R;
import com.ixrefen.app.adapter.FlowAllWorkListAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.FlowAllWorkListBean;
import com.ixrefen.model.MapRoles;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowAllWorkListFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    Context mContext;
    private ImageView mBaseBackIv;
    private TextView mBaseTitleTv;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private FlowAllWorkListAdapter mMyAdapter;
    private String mWebMsg;
    private String mProjectId;
    private String mProjectName;
    private String mKeyId;
    private MapRoles mMapRoles;
    private String mViewType;

    /**
     * content is a JSON string that must hold a "keyId" field; the other values are passed through
     * to the adapter.
     */
    public static FlowAllWorkListFragment start(String content, String projectId, String projectName, MapRoles mapRoles, String viewType) {
        FlowAllWorkListFragment fragment = new FlowAllWorkListFragment();
        Bundle args = new Bundle();
        args.putString("webMsg", content);
        args.putString("projectId", projectId);
        args.putString("projectName", projectName);
        args.putSerializable("mapRoles", mapRoles);
        args.putString("viewType", viewType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects the arguments Bundle set by start; the values are read here, before the view is
        // inflated.
        Bundle arguments = getArguments();
        mWebMsg = arguments.getString("webMsg");
        mProjectId = arguments.getString("projectId");
        mProjectName = arguments.getString("projectName");
        mMapRoles = (MapRoles) arguments.getSerializable("mapRoles");
        mViewType = arguments.getString("viewType");
        View view = inflater.inflate(R.layout.fragment_all_work_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initIntent();
        initView(view);
        initData();
    }

    /**
     * For a message such as {"keyId":12}, mKeyId becomes "12". If the string is not JSON or has no
     * keyId, the exception is only printed and mKeyId stays null, which is then posted as
     * flowChartNodeId.
     */
    private void initIntent() {
        try {
            JSONObject jsonObject = new JSONObject(mWebMsg);
            mKeyId = String.valueOf(jsonObject.get("keyId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView(View moduleView) {
        mRefreshLayout = moduleView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is disabled, so pulling down is the only way to refresh; the whole list is
        // reloaded each time.
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView = moduleView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void initData() {
        // The adapter is created here but attached to the RecyclerView only after the first
        // successful response, so the list stays empty until then.
        mMyAdapter = new FlowAllWorkListAdapter(mContext, mProjectId, mProjectName, mMapRoles, mViewType);
        getAllJobList();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getAllJobList() {
        OkGo.<CommonResponse<FlowAllWorkListBean>>post(Urls.FLOW_CHART_ALL_WORKS).tag(this)
                .params("flowChartNodeId", mKeyId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<FlowAllWorkListBean>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<FlowAllWorkListBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // Replaces the adapter data with the response's basic info
                                    // list and re-attaches the adapter on each successful load.
                                    mMyAdapter.setData(response.body().data.getBasicInfoList());
                                    mRecyclerView.setAdapter(mMyAdapter);

                                    // Ends the refresh and marks load-more as finished with no
                                    // more data. The offline branch of onRefresh runs the same
                                    // sequence.
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.setNoMoreData(false);
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    mRefreshLayout.finishLoadMore(true);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                    // Runs after success or failure alike, so the refresh indicator always stops
                    // even when onSuccess did not reach its own finishRefresh.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Redraws the current rows without a new request; it relies on initData having already created
     * mMyAdapter.
     */
    public void refreshUnreadStatus() {
        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // HAVE_NET is the inherited network flag. Without a network no request is sent, and the
        // refresh state is closed at once.
        if (HAVE_NET) {
            getAllJobList();
        } else {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(false);
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            mRefreshLayout.finishLoadMore(true);
        }
    }
}
