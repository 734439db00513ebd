/*
 * Shows a list of persons to choose from and returns the one the user taps to the fragment that
 * opened the screen. startActivity packs the operator id, title, project id and a related-info
 * list into the intent. onCreate reads the extras, builds the title bar, then calls getData, which
 * posts the project and operator ids. A successful response is handed to showPersons, which fills
 * the RecyclerView. A tap sets RESULT_OK with the chosen person under INVITE_PERSON and closes the
 * screen.
 */
package com.ixrefen.app.activity.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CompanyInvitePersonBean;
import com.ixrefen.model.SelectCompanyPerson;
import com.ixrefen.model.contract.ContractBasicInfoModel;

import java.io.Serializable;
import java.util.List;

public class ContractSelectCompanyActivity extends BaseActivity {
    /**
     * These intent extra keys are shared by startActivity and onCreate, so both sides must use the
     * same strings.
     */
    public static final String TITLE = "title";
    public static final String OPERATOR_ID = "operatorId";
    public static final String PROJECTID = "projectId";
    public static final String RELATEDINFOVOLISTBEANS = "relatedInfoVoListBeans";
    /** The chosen person goes back to the caller under this key. */
    public static final String INVITE_PERSON = "invitePerson";
    private TextView mTitleTv;
    private ImageView mTitleIv;
    private String mTitle;
    private String mOperatorId;
    private RecyclerView mContractSelectRv;
    private String mProjectId;

    /**
     * The screen is started from the fragment, so the result comes back to that fragment's
     * onActivityResult with request code 1. The cast to Serializable only succeeds if the list's
     * runtime class is serializable (ArrayList is); otherwise it throws ClassCastException.
     */
    public static void startActivity(Fragment fragment, String operId,
                                     String projectId,
                                     List<ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean> providSupp,String title) {
        Intent intent = new Intent(fragment.getActivity(), ContractSelectCompanyActivity.class);
        intent.putExtra(OPERATOR_ID, operId);
        intent.putExtra(TITLE, title);
        intent.putExtra(PROJECTID, projectId);
        intent.putExtra(RELATEDINFOVOLISTBEANS, (Serializable) providSupp);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_select);
        // Any extra the caller did not put comes back as null here.
        mTitle = getIntent().getStringExtra(TITLE);
        mOperatorId = getIntent().getStringExtra(OPERATOR_ID);
        mProjectId = getIntent().getStringExtra(PROJECTID);
        // setView must run first: it creates the RecyclerView and its layout manager, which
        // showPersons later uses when the response arrives.
        setView();
        setData();
    }

    private void setView() {
        mContractSelectRv = findViewById(R.id.contract_select_rv);
        mContractSelectRv.setLayoutManager(new LinearLayoutManager(this));
        mTitleIv = findViewById(R.id.base_back_iv);
        mTitleTv = findViewById(R.id.base_title_tv);
        mTitleTv.setText(mTitle);
        mTitleIv.setVisibility(View.VISIBLE);
        // Leaving through the back arrow sets no result, so the caller receives RESULT_CANCELED.
        mTitleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setData() {
        getData();
    }

    private void showPop(View view) {
    }

    /** Lists the persons to choose from; a tap returns that person to the caller. */
    private void showPersons(List<CompanyInvitePersonBean.InvitePersonListBean> persons) {
        // A new adapter is built for each successful response. It replaces whatever list was shown
        // before.
        BaseQuickAdapter<CompanyInvitePersonBean.InvitePersonListBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<CompanyInvitePersonBean.InvitePersonListBean, BaseViewHolder>(R.layout.item_contract_select_person, persons) {
                    @Override
                    protected void convert(BaseViewHolder helper, CompanyInvitePersonBean.InvitePersonListBean item) {
                        helper.setText(R.id.person_name_tv, item.getUser().getName());
                        // The second line joins department and job with a space, so "Finance" and
                        // "Clerk" give "Finance Clerk".
                        helper.setText(R.id.person_job_tv, item.getDepartment() + " " + item.getJob());
                    }
                };
        // The position indexes the same persons list the adapter was built from, so the returned
        // bean is the tapped row.
        adapter.setOnItemClickListener((a, view, position) -> {
            // putExtra accepts the bean only because its type is Serializable or Parcelable, which
            // lets the caller read it back.
            setResult(RESULT_OK, new Intent().putExtra(INVITE_PERSON, persons.get(position)));
            finish();
        });
        mContractSelectRv.setAdapter(adapter);
    }

    public void getData() {
        // The request is tagged with this activity and always sends fromFlag "1" along with the
        // two ids.
        OkGo.<CommonResponse<SelectCompanyPerson>>post(Urls.SELECT_COMPANY_PERSON_CONTAIN_CATEGORY)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", mOperatorId)
                .params("fromFlag", "1")
                .execute(new JsonDialogCallBack<CommonResponse<SelectCompanyPerson>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SelectCompanyPerson>> response) {
                        if (response != null) {
                            // There are three outcomes: "INVALID" opens the InvalidUtil dialog,
                            // "SUCCESS" shows the list, and any other status shows the server
                            // message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(ContractSelectCompanyActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // A successful response without data shows nothing, and the list
                                // stays empty.
                                if (response.body().data != null) {
                                    showPersons(response.body().data.getInvitePersonList());
                                }
                            }

                            else {
                                setToastText(response.body().message);
                            }

                        }

                    }
                });
    }
}
