/*
 * Loads the works of one template and lets the user pick exactly one by tapping a row or its
 * checkbox. The pick is returned at once with RESULT_OK, with no confirm step, which is why the
 * shared layout's confirm button is hidden. The row chosen before, passed in as preBaseInfoId, is
 * shown checked, and tapping it again simply returns it again.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetRelatedColumnList;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 取自上个环节: the works of a pre-template (GET_WORK_TEMPLATE_ID_LIST, workTemplateId), the one chosen
 * before ("preBaseInfoId") marked. A tap returns that work: its column contents ("relatedColumnList"),
 * its files ("data"), the template ("workTemplateId"), the work ("preBaseInfoId") and its title
 * ("selectTaskTitle").
 */
public class WorkTempIdListActivity extends TitleBaseFragmentActivity {
    /** A work of the pre-template as the list gives it. */
    public static class PreWork implements Serializable {
        /**
         * These fields have no setters. The outer class reads them directly, which Java permits
         * for private members of a nested class.
         */
        private String id;
        private String title;
        private ArrayList<GetRelatedColumnList.RelatedColumnListBean> relatedColumnList;
        private GetRelatedColumnList data;
    }

    private String mWorkTemplateId;
    private String mPreBaseInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "取自上个环节", R.drawable.ic_go_back, -1, -1);
        // This screen reuses the partaker-selection layout, whose confirm button has no role here.
        findViewById(R.id.confirm_btn).setVisibility(android.view.View.GONE);
        mWorkTemplateId = getIntent().getStringExtra("workTemplateId");
        mPreBaseInfoId = getIntent().getStringExtra("preBaseInfoId");
        QuickAdapter<PreWork> adapter = new QuickAdapter<PreWork>(this, R.layout.item_select_partaker) {
            @Override
            protected void convert(BaseAdapterHelper helper, PreWork item) {
                helper.setText(R.id.user_name_tv, item.title);
                helper.setText(R.id.company_name_tv, "");
                // The id is compared null-safely, so a null id or a null preBaseInfoId leaves the
                // box unchecked.
                helper.setChecked(R.id.select_cb, item.id != null && item.id.equals(mPreBaseInfoId));
                // The checkbox and the whole row both call choose(), so either one finishes the
                // screen immediately.
                helper.setOnClickListener(R.id.select_cb, v -> choose(item));
                helper.getView().setOnClickListener(v -> choose(item));
            }
        };
        ((ListView) findViewById(R.id.partaker_lv)).setAdapter(adapter);
        OkGo.<CommonResponse<ArrayList<PreWork>>>post(Urls.GET_WORK_TEMPLATE_ID_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("workTemplateId", mWorkTemplateId)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<PreWork>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<PreWork>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(WorkTempIdListActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            // replaceAll swaps the adapter's rows for the new list. A SUCCESS with
                            // null data falls through to the message branch.
                            adapter.replaceAll(response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void choose(PreWork work) {
        Intent intent = new Intent();
        // A missing column list is sent as an empty list, so the receiver always gets a non-null
        // value. The "data" extra, by contrast, may be null.
        intent.putExtra("relatedColumnList", work.relatedColumnList == null ? new ArrayList<>() : work.relatedColumnList);
        intent.putExtra("data", work.data);
        // The template id is echoed from the launch intent, not taken from the chosen work.
        intent.putExtra("workTemplateId", mWorkTemplateId);
        intent.putExtra("preBaseInfoId", work.id);
        intent.putExtra("selectTaskTitle", work.title);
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
