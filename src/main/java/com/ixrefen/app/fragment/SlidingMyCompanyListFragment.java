/*
 * Shows the user's company list and opens a company's detail screen when a row is tapped. The
 * adapter starts empty in onActivityCreated. getData posts the operator ID to the office-list
 * endpoint on every onResume, and also on an OK result for request code 31. The response status
 * decides between the list, a no-data image, the InvalidUtil dialog or a toast. mMyCompanyModel
 * holds the same list the adapter shows, so tapped positions index into it. Requests are tagged
 * with the fragment and cancelled in onDestroy.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixrefen.R;
import com.ixrefen.app.activity.MyCompanyInfoActivity;
import com.ixrefen.app.adapter.MyCompanyListAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MyCompanyModel;

import java.util.ArrayList;
import java.util.List;

public class SlidingMyCompanyListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private List<MyCompanyModel> mMyCompanyModel;
    private MyCompanyListAdapter mAdapter;
    private ImageView mNotDataIv;
    private Context mContext;

    /**
     * Returns an instance with an empty argument bundle; this class reads no arguments.
     */
    public static SlidingMyCompanyListFragment newInstance() {
        Bundle args = new Bundle();
        SlidingMyCompanyListFragment fragment = new SlidingMyCompanyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_company, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mNotDataIv = (ImageView) view.findViewById(R.id.note_data_iv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list starts empty and the adapter gets null data, so rows appear only after getData
        // succeeds. Load-more is turned off because getData sends no paging parameters and
        // receives the whole list at once.
        mMyCompanyModel = new ArrayList<>();
        mAdapter = new MyCompanyListAdapter(null);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void getData() {
        // Tagging the request with this fragment lets onDestroy cancel it through cancelTag.
        PostRequest<CommonResponse<List<MyCompanyModel>>> request = OkGo.<CommonResponse<List<MyCompanyModel>>>post(Urls.GET_OFFICE_LIST_INFO).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<List<MyCompanyModel>>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<List<MyCompanyModel>>> response) {
                if (response != null) {
                    // An INVALID status opens InvalidUtil's dialog and leaves the list and the
                    // no-data image as they were.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(SlidingMyCompanyListFragment.this.getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // A new list replaces the old one and is the same object passed to
                            // setNewData, so the positions onItemClick receives line up with the
                            // rows.
                            mMyCompanyModel = new ArrayList<>();
                            mMyCompanyModel.addAll(response.body().data);
                            if (mMyCompanyModel != null && !mMyCompanyModel.isEmpty()) {
                                mNotDataIv.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mAdapter.setNewData(mMyCompanyModel);
                            } else {
                                mNotDataIv.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            mNotDataIv.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any status other than INVALID or SUCCESS shows the server's message as a
                        // toast.
                        SlidingMyCompanyListFragment.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Sets the shared manage flag to "1" before the detail screen opens.
        ManageCompanyUtils.getSingleton().setManageFlag("1");
        Intent intent = new Intent(getActivity(), MyCompanyInfoActivity.class);
        Bundle bundle = new Bundle();
        // Company fields come from mMyCompanyModel at the clicked position; the operator ID and
        // name come from Preferences.
        bundle.putString("myCompanyName", mMyCompanyModel.get(position).getCompanyName());
        bundle.putString("operatorId", Preferences.getUserID());
        bundle.putString("operatorName", Preferences.getUserName());
        bundle.putString("headquarters", mMyCompanyModel.get(position).getHeadquarters());
        bundle.putString("hasOfficeProject", mMyCompanyModel.get(position).getHasOfficeProject());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 31 triggers a reload; every other result is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 31) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again after returning from the detail
        // screen.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any getData request still pending, so its callback does not touch the views of a
        // destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
