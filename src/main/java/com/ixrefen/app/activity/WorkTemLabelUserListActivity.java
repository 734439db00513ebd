/*
 * Shows a checkable list of works, loaded once from the server, and returns the ticked ones to
 * whichever activity or fragment started it. The selection lives in mSelected, keyed by work id.
 * Each tap toggles an entry and redraws the list, and every row's checkbox is derived from that
 * map on each bind. confirm() walks the selection in tick order to build comma-joined extras and
 * finishes with RESULT_OK. The back button finishes without setting a result.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SourBasicInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 工作模板 statistics: the project's works made from a template (GET_WORK_TEM_LABEL_UER_LIST, of the kind
 * infoFlag), ticked to be counted with the new work. Confirm returns them: the template of the first
 * as statisticsParentWorkTemplateId (none ticked returns it empty, which clears the statistics), their
 * templates, ids and titles joined by ",".
 */
public class WorkTemLabelUserListActivity extends TitleBaseFragmentActivity {
    /**
     * Both start overloads use this request code, so the caller's onActivityResult must match 89
     * to read the result.
     */
    private static final int REQUEST_STATISTICS = 89;

    /**
     * LinkedHashMap keeps insertion order, which makes the first ticked work the source of
     * statisticsParentWorkTemplateId. Unticking and reticking a work moves it to the end.
     */
    private final Map<String, SourBasicInfo> mSelected = new LinkedHashMap<>();
    private QuickAdapter<SourBasicInfo> mAdapter;

    public static void start(Activity activity, String projectId, String projectName, String infoFlag) {
        activity.startActivityForResult(intent(activity, projectId, projectName, infoFlag), REQUEST_STATISTICS);
    }

    public static void start(Fragment fragment, String projectId, String projectName, String infoFlag) {
        // Starting through the fragment routes the result to that fragment's onActivityResult
        // rather than the host activity's.
        fragment.startActivityForResult(intent(fragment.getContext(), projectId, projectName, infoFlag), REQUEST_STATISTICS);
    }

    private static Intent intent(Context context, String projectId, String projectName, String infoFlag) {
        return new Intent(context, WorkTemLabelUserListActivity.class).putExtra("projectId", projectId)
                .putExtra("projectName", projectName).putExtra("infoFlag", infoFlag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "工作模板", R.drawable.ic_go_back, -1, -1);
        mAdapter = new QuickAdapter<SourBasicInfo>(this, R.layout.item_select_partaker) {
            @Override
            protected void convert(BaseAdapterHelper helper, SourBasicInfo item) {
                helper.setText(R.id.user_name_tv, item.getTitle());
                helper.setText(R.id.company_name_tv, item.getWorkTemplateTitle());
                // Rows are recycled, so the checked state and both click listeners are set again
                // on every bind for the current item.
                helper.setChecked(R.id.select_cb, mSelected.containsKey(item.getId()));
                helper.setOnClickListener(R.id.select_cb, v -> toggle(item));
                helper.getView().setOnClickListener(v -> toggle(item));
            }
        };
        ((ListView) findViewById(R.id.partaker_lv)).setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
        // The list request sends the operator, plus the project and infoFlag taken from the
        // intent. It is tagged with the activity so onDestroy can cancel it.
        OkGo.<CommonResponse<ArrayList<SourBasicInfo>>>post(Urls.GET_WORK_TEM_LABEL_UER_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", getIntent().getStringExtra("projectId"))
                .params("infoFlag", getIntent().getStringExtra("infoFlag"))
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SourBasicInfo>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SourBasicInfo>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(WorkTemLabelUserListActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            mAdapter.replaceAll(response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void toggle(SourBasicInfo work) {
        // remove returns the previous value. A non-null result means the work was ticked and is
        // now unticked, and only a null result adds it.
        if (mSelected.remove(work.getId()) == null) {
            mSelected.put(work.getId(), work);
        }
        // All rows are redrawn because convert reads each checkbox state from mSelected.
        mAdapter.notifyDataSetChanged();
    }

    private void confirm() {
        ArrayList<String> templates = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        // The four lists are filled in the same loop, so position i in each one refers to the same
        // work.
        for (SourBasicInfo work : mSelected.values()) {
            templates.add(work.getWorkTemplateId());
            ids.add(work.getId());
            names.add(work.getTitle());
            types.add(work.getInfoType());
        }
        Intent intent = new Intent();
        // For example, ticking works with templates T1 and then T2 gives a parent of T1 and
        // statisticsWorkTemplateIds "T1,T2". Ticking none gives "" here and in every joined extra.
        intent.putExtra("statisticsParentWorkTemplateId", templates.isEmpty() ? "" : templates.get(0));
        intent.putExtra("statisticsTypes", TextUtils.join(",", types));
        intent.putExtra("statisticsWorkTemplateIds", TextUtils.join(",", templates));
        intent.putExtra("statisticsRelatedInfoIds", TextUtils.join(",", ids));
        intent.putExtra("baseInfo", "1");
        intent.putExtra("names", TextUtils.join(",", names));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
