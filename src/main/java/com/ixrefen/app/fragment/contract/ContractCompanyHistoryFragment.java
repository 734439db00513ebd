/*
 * Shows the related-record history of one contract company and launches the screens that add to it
 * or open its entries. initData reads the company id, title, project id and name, and a MapRoles
 * object from the arguments, then posts the company id to the edit-record endpoint. On success a
 * fresh adapter is bound to the records. The header button starts record creation with type "1". A
 * row's icon opens that record with type "2", and a row's content opens the contract detail
 * screen. A result with request code 61 repeats the request.
 */
package com.ixrefen.app.fragment.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.contract.ContractBasicInfoActivity;
import com.ixrefen.app.activity.contract.CreateHistoryRecordActivity;
import com.ixrefen.app.adapter.ContractCompanyHistoryAdapter;
import com.ixrefen.app.base.BaseFragments;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.contract.ContractCompanyRelatedListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑记录
 * <p>
 * A simple {@link BaseFragments} subclass.
 */
public class ContractCompanyHistoryFragment extends BaseFragments {

    /**
     * Argument keys written by newInstance and read in initData. The "mapRoles" key is a literal
     * in both places and must stay identical.
     */
    public static final String CONTRACT_COMPANY_ID = "contractCompanyId";
    public static final String TITLE = "title";
    public static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "PROJECT_NAME";
    private ContractCompanyRelatedListModel mModel;
    private String mContractCompanyId;
    private String title;
    private RecyclerView mHistoryRc;
    private ContractCompanyHistoryAdapter mAdapter;
    private TextView mHistoryRecordTv;
    private String mProjectId, mProjectName;
    /**
     * Set just before each launch: "1" for a new record from the header button and "2" for an
     * existing row's icon.
     */
    private String mType;
    private MapRoles mMapRoles;


    /**
     * Puts all five values into the arguments Bundle, with mapRoles stored as Serializable, so
     * they survive recreation of the fragment.
     */
    public static ContractCompanyHistoryFragment newInstance(String id, String title, String projectId, MapRoles mapRoles, String projectName) {
        Bundle args = new Bundle();
        args.putString(CONTRACT_COMPANY_ID, id);
        args.putString(TITLE, title);
        args.putString(PROJECT_ID, projectId);
        args.putString(PROJECT_NAME, projectName);
        args.putSerializable("mapRoles", mapRoles);
        ContractCompanyHistoryFragment fragment = new ContractCompanyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_company_history;
    }

    @Override
    protected void initView(View view) {
        mHistoryRc = (RecyclerView) view.findViewById(R.id.history_rc);
        mHistoryRecordTv = (TextView) view.findViewById(R.id.history_record_tv);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Without arguments, every field stays null and the request is sent with a null company
        // id.
        if (getArguments() != null) {
            mContractCompanyId = getArguments().getString(CONTRACT_COMPANY_ID);
            title = getArguments().getString(TITLE);
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mMapRoles = (MapRoles) getArguments().getSerializable("mapRoles");
        }
        getRequestDate();
        // The header button passes the company id, title, project id and project name with type
        // "1".
        mHistoryRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "1";
                CreateHistoryRecordActivity.startCreateActivity(ContractCompanyHistoryFragment.this, mContractCompanyId, title, mType, mProjectId, mProjectName);
            }
        });

    }

    private void getRequestDate() {
        // The request is tagged with this fragment so onDestroy can cancel it; it is also reissued
        // from onActivityResult.
        PostRequest request = OkGo.<CommonResponse<ContractCompanyRelatedListModel>>post(Urls.GET_CONTRACT_COMPANY_EDIT_RECORD)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("contractCompanyId", mContractCompanyId);
        request.execute(new JsonDialogCallBack<CommonResponse<ContractCompanyRelatedListModel>>(mContext, true) {
            @Override
            public void onSuccess(Response<CommonResponse<ContractCompanyRelatedListModel>> response) {
                if (response != null) {
                    // Status handling matches the basic-info page: "INVALID" shows a dialog,
                    // "SUCCESS" binds data, and anything else shows the server message.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(ContractCompanyHistoryFragment.this.getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mModel = response.body().data;
                            // The adapter gets a copy of the list, but the click handlers index
                            // mModel's list by position, so both must keep the same order.
                            List<ContractCompanyRelatedListModel.ContractCompanyRelatedRecordListBean> list = new ArrayList<>();
                            list.clear();
                            list.addAll(mModel.getContractCompanyRelatedRecordList());

                            // A new adapter and layout manager are built on every successful
                            // response, so a reload replaces the previous adapter and its
                            // listener.
                            mAdapter = new ContractCompanyHistoryAdapter(getContext(),null);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            mHistoryRc.setLayoutManager(linearLayoutManager);
                            mHistoryRc.setAdapter(mAdapter);
                            mAdapter.setNewData(list);
                            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Dispatches on the clicked child view's id; clicks on other
                                    // children fall through and do nothing.
                                    switch (view.getId()) {
                                        case R.id.item_history_iv:
                                            mType = "2";
                                            // Opens the clicked record using its company id and
                                            // record id, with type "2".
                                            CreateHistoryRecordActivity.startActivity(ContractCompanyHistoryFragment.this, mModel.getContractCompanyRelatedRecordList().get(position).getContractCompanyId(),
                                                    mModel.getContractCompanyRelatedRecordList().get(position).getId(), title, mType);
                                            break;
                                        case R.id.item_history_content:
                                            // Opens the contract detail for the clicked row,
                                            // passing its contract id, title, type, operator id
                                            // and project name alongside the fixed values "", "1"
                                            // and "2".
                                            ContractBasicInfoActivity.startActivityForResult(getActivity(), mModel.getContractCompanyRelatedRecordList().get(position).getContractId(), mProjectId, mModel.getContractCompanyRelatedRecordList().get(position).getTitle(), "", "1", mMapRoles, "2",
                                                    mModel.getContractCompanyRelatedRecordList().get(position).getType(),mModel.getContractCompanyRelatedRecordList().get(position).getOperatorId(),mModel.getContractCompanyRelatedRecordList().get(position).getProjectName());
                                            LogUtils.d("ContractCompanyHistoryF","应该跳转到合同详细界面");
                                            break;
                                    }

                                }
                            });
                        }
                    } else {
                        setToastText(response.body().message);
                    }

                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("ContractCompanyHistoryF","requestCode:" + requestCode);
        // Reloads only for request code 61; resultCode is not checked, so the list is refetched
        // whatever the other screen returned.
        if (requestCode == 61) {
            getRequestDate();
        }
    }

    /**
     * Cancels any request still tagged with this fragment so that its callback does not run after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
