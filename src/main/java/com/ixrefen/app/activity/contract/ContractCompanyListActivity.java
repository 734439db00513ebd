/*
 * Shows the companies of one contract folder and a toggleable statistics chart above them.
 * startActivity packs the title, folder id, project id, roles and project name as extras, which
 * onCreate, the row click and the chart toggle all read back from the intent. onCreate sets up an
 * empty list, then posts one request tagged with this activity; a successful reply fills the
 * adapter. A tapped row opens CreateContractCompanyActivity with that company's id and name plus
 * the project extras, and onDestroy cancels any request still pending.
 */
package com.ixrefen.app.activity.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.SurveyWebViewFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The companies of one contract folder (GET_CONTRACT_COMPANY_LIST), titled with the folder's name; the
 * chart icon shows the folder's contract statistics chart above them.
 */
public class ContractCompanyListActivity extends TitleBaseFragmentActivity {

    /** One company of a contract folder as the list shows it. */
    public static class ContractCompany implements Serializable {
        /**
         * Company id, passed on to the company page when its row is tapped; name and chargeName
         * are the two texts each row shows.
         */
        private String id;
        private String name;
        private String chargeName;
    }

    /**
     * Built in onCreate and empty until the list request succeeds, so the list shows nothing
     * before then.
     */
    private QuickAdapter<ContractCompany> mAdapter;

    /**
     * The extra keys written here must match the ones read in onCreate, the row click and
     * onRight2ButtonClick; mapRoles travels as a Serializable extra.
     */
    public static void startActivity(Activity activity, String title, String dirId, String projectId, MapRoles mapRoles,
                                     String projectName) {
        Intent intent = new Intent(activity, ContractCompanyListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("dirId", dirId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("mapRoles", mapRoles);
        intent.putExtra("projectName", projectName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_company_list);
        // The title is the one passed to startActivity.
        initActionBar(getWindow().getDecorView(), getIntent().getStringExtra("title"), R.drawable.ic_go_back, -1, R.drawable.ic_chart);
        // Each row binds only the company name and the person in charge.
        mAdapter = new QuickAdapter<ContractCompany>(this, R.layout.item_contract_company) {
            @Override
            protected void convert(BaseAdapterHelper helper, ContractCompany item) {
                helper.setText(R.id.company_name_tv, item.name);
                helper.setText(R.id.charge_name_tv, item.chargeName);
            }
        };
        ((ListView) findViewById(R.id.company_lv)).setAdapter(mAdapter);
        // A company opens with its basic info and history.
        ((ListView) findViewById(R.id.company_lv)).setOnItemClickListener((parent, view, position, id) ->
                CreateContractCompanyActivity.startActivity(this, mAdapter.getItem(position).id, mAdapter.getItem(position).name,
                        getIntent().getStringExtra("projectId"), (MapRoles) getIntent().getSerializableExtra("mapRoles"),
                        getIntent().getStringExtra("projectName")));
        // The tag(this) here is what onDestroy cancels by; operatorId comes from the stored user,
        // while dirId and projectId come from the launching extras.
        OkGo.<CommonResponse<ArrayList<ContractCompany>>>post(Urls.GET_CONTRACT_COMPANY_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", getIntent().getStringExtra("dirId"))
                .params("projectId", getIntent().getStringExtra("projectId"))
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<ContractCompany>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<ContractCompany>>> response) {
                        // INVALID opens the InvalidUtil dialog. SUCCESS with a data list fills the
                        // rows. Any other case, including SUCCESS with null data, shows the server
                        // message as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(ContractCompanyListActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            // replaceAll swaps in the whole reply, so the rows always equal the
                            // last successful response.
                            mAdapter.replaceAll(response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    /** 合同统计图 (SURVEY_CHART) of the folder's companies above the list, or hidden again. */
    @Override
    public void onRight2ButtonClick() {
        // The visibility is read before it is flipped. Example: the container is GONE, so a new
        // chart fragment replaces any earlier one and the container becomes VISIBLE. On the next
        // tap it is VISIBLE, so no transaction runs and it becomes GONE. Each showing therefore
        // reloads the chart.
        View chart = findViewById(R.id.contract_chart_fl);
        if (chart.getVisibility() == View.GONE) {
            // The chart address is built by string concatenation from the user id, project id and
            // folder id.
            getSupportFragmentManager().beginTransaction().replace(R.id.contract_chart_fl, SurveyWebViewFragment.start(Urls.SURVEY_CHART
                    + "?operatorId=" + Preferences.getUserID() + "&projectId=" + getIntent().getStringExtra("projectId")
                    + "&dirId=" + getIntent().getStringExtra("dirId"))).commit();
        }
        chart.setVisibility(chart.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches tag(this) on the request, so a reply arriving after the activity is
        // destroyed does not reach its callback.
        OkGo.getInstance().cancelTag(this);
    }
}
