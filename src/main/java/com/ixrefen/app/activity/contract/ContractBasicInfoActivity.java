/*
 * Hosts a fragment that loads one contract, lists its related persons and lets the user add one
 * more through a company picker. The activity only sets the title and back button and adds
 * InfoFragment once, handing it the launch extras as arguments. The fragment loads from initData
 * and keeps the loaded contract in mContract. On a picker result it merges the chosen user's id
 * into the existing ids and posts the full list; on success it sets RESULT_OK on the activity and
 * reloads. A pick that arrives before the contract has loaded is parked and replayed by show().
 */
package com.ixrefen.app.activity.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.base.BaseFragments;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CompanyInvitePersonBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.contract.ContractBasicInfoModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * A contract's basic info (GET_CONTRACT_INFO): number, title, project and its contact persons. A
 * contact person of a contract company is added through ContractSelectCompanyActivity and saved
 * with UPDATE_CONTRACT_RELATED_USER.
 */
public class ContractBasicInfoActivity extends BaseActivity {
    /**
     * Launchers see this code in onActivityResult. RESULT_OK comes back when a related person was
     * saved.
     */
    public static final int REQUEST_CODE = 63;

    /**
     * Each argument is stored under its own name, and onCreate hands all of them to InfoFragment,
     * which reads contractId and projectId.
     */
    public static void startActivityForResult(Activity activity, String contractId, String projectId, String title, String moldId,
                                              String viewType, MapRoles mapRoles, String fromType, String type, String operatorId,
                                              String projectName) {
        Intent intent = new Intent(activity, ContractBasicInfoActivity.class);
        intent.putExtra("contractId", contractId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("title", title);
        intent.putExtra("moldId", moldId);
        intent.putExtra("viewType", viewType);
        intent.putExtra("mapRoles", mapRoles);
        intent.putExtra("fromType", fromType);
        intent.putExtra("type", type);
        intent.putExtra("operatorId", operatorId);
        intent.putExtra("projectName", projectName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_basic_info);
        ((TextView) findViewById(R.id.base_title_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.base_back_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.base_back_iv).setOnClickListener(v -> finish());
        // Adding only when there is no saved state avoids a second InfoFragment after recreation,
        // since the fragment manager restores the first one itself.
        if (savedInstanceState == null) {
            InfoFragment fragment = new InfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.contract_info_frame, fragment).commit();
        }
    }

    /** The info itself; the company picker answers it (request code 1). */
    public static class InfoFragment extends BaseFragments {
        /**
         * Stays null until the first load succeeds. Both the picker button and the result handler
         * depend on it.
         */
        private ContractBasicInfoModel.ContractBean mContract;
        /**
         * Holds a picker result that came back while mContract was still null. show() replays it
         * once and then clears it.
         */
        private CompanyInvitePersonBean.InvitePersonListBean mPendingPerson;
        private View mView;

        @Override
        protected int setLayout() {
            return R.layout.fragment_contract_basic_info;
        }

        @Override
        protected void initView(View view) {
            mView = view;
            view.findViewById(R.id.contract_select_company_tv).setOnClickListener(v -> {
                if (mContract != null) {
                    // The picker is started from the fragment, and the current related persons are
                    // passed along with the project.
                    ContractSelectCompanyActivity.startActivity(this, Preferences.getUserID(), requireArguments().getString("projectId"),
                            mContract.getRelatedInfoVoList(), getString(R.string.contract_select_company));
                }
            });
        }

        @Override
        protected void initData() {
            load();
        }

        @Override
        protected void initEvents() {
        }

        private void load() {
            OkGo.<CommonResponse<ContractBasicInfoModel>>post(Urls.GET_CONTRACT_INFO)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("contractId", requireArguments().getString("contractId"))
                    .execute(new JsonDialogCallBack<CommonResponse<ContractBasicInfoModel>>(mContext) {
                        @Override
                        public void onSuccess(Response<CommonResponse<ContractBasicInfoModel>> response) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                show(response.body().data.getContract());
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    });
        }

        private void show(ContractBasicInfoModel.ContractBean contract) {
            mContract = contract;
            ((TextView) mView.findViewById(R.id.contract_number_tv)).setText(contract.getNumber());
            ((TextView) mView.findViewById(R.id.contract_title_tv)).setText(contract.getTitle());
            ((TextView) mView.findViewById(R.id.contract_project_tv)).setText(contract.getProjectName());
            LinearLayout persons = mView.findViewById(R.id.contract_related_ll);
            // Rows are rebuilt from scratch on each load, so the reload after a save shows the
            // updated list without duplicates.
            persons.removeAllViews();
            for (ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean person : contract.getRelatedInfoVoList()) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_contract_related_person, persons, false);
                row.setText(person.getUserName() + "  " + person.getJob());
                persons.addView(row);
            }
            if (mPendingPerson != null) {
                Intent pending = new Intent().putExtra(ContractSelectCompanyActivity.INVITE_PERSON, mPendingPerson);
                // The field is cleared before the replay. The replayed call reaches
                // onActivityResult with mContract now set, and a later reload then finds nothing
                // pending, so the same person is not saved twice.
                mPendingPerson = null;
                onActivityResult(1, Activity.RESULT_OK, pending);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 1 with RESULT_OK and non-null data counts. Any other result,
            // including a cancelled pick, is ignored.
            if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            CompanyInvitePersonBean.InvitePersonListBean chosen =
                    (CompanyInvitePersonBean.InvitePersonListBean) data.getSerializableExtra(ContractSelectCompanyActivity.INVITE_PERSON);
            if (mContract == null) {
                mPendingPerson = chosen;
                return;
            }
            // The ids sent are the whole resulting set, the existing persons plus the chosen one,
            // in list order.
            List<String> ids = new ArrayList<>();
            for (ContractBasicInfoModel.ContractBean.RelatedInfoVoListBean person : mContract.getRelatedInfoVoList()) {
                ids.add(person.getUserId());
            }
            // A chosen user who is already related is not added again. For example, existing ids
            // [a, b] and a pick of b still send "a,b", and the request goes out anyway.
            if (!ids.contains(chosen.getUser().getId())) {
                ids.add(chosen.getUser().getId());
            }
            OkGo.<CommonResponse<Void>>post(Urls.UPDATE_CONTRACT_RELATED_USER)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("contractId", mContract.getId())
                    .params("relatedUserIds", String.join(",", ids))
                    .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Void>> response) {
                            if ("SUCCESS".equals(response.body().status)) {
                                // RESULT_OK on the host activity tells its launcher that the
                                // persons changed. load() then redraws them through show().
                                getActivity().setResult(Activity.RESULT_OK);
                                load();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            OkGo.getInstance().cancelTag(this);
        }
    }
}
