/*
 * Loads the template groups on create and adds each group's plans as its sub items, so the adapter
 * can show two levels. On confirm, it joins the ticked plan ids into one request. Each reply is
 * handled the same way: INVALID shows the InvalidUtil dialog, SUCCESS acts, and any other status
 * toasts the server's message. Both requests use this activity as their tag, and onDestroy cancels
 * them by that tag.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixrefen.R;
import com.ixrefen.app.adapter.AddPlanFromTemplateAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.TemplatePlanLevelOne;
import com.ixrefen.model.TemplatePlanLevelTwo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

/**
 * 从模板导入: the plan templates (GET_IMPORT_PLAN_LIST) by group, a group ticking all its plans. Confirm
 * imports the ticked plans into the plan category moldId (IMPORT_PLAN_TEMPLATE) and returns RESULT_OK
 * under request code 38, as the import from a Project file does.
 */
public class AddPlanFromTemplateActivity extends TitleBaseFragmentActivity {
    private AddPlanFromTemplateAdapter mAdapter;

    /**
     * The caller must match its result on 38. The two extras are read back by onCreate and
     * importTemplates.
     */
    public static void startActivity(Activity activity, String projectId, String moldId) {
        Intent intent = new Intent(activity, AddPlanFromTemplateActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("moldId", moldId);
        activity.startActivityForResult(intent, 38);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_folder_activity);
        initActionBar(getWindow().getDecorView(), "从模板导入", R.drawable.ic_go_back, -1, -1);
        // Starts empty; it is filled only when the template request returns SUCCESS with non-null
        // data.
        mAdapter = new AddPlanFromTemplateAdapter(new ArrayList<>());
        RecyclerView templates = findViewById(R.id.folder_list_rv);
        templates.setLayoutManager(new LinearLayoutManager(this));
        templates.setAdapter(mAdapter);
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
        findViewById(R.id.confirm_btn).setOnClickListener(v -> importTemplates());
        OkGo.<CommonResponse<ArrayList<TemplatePlanLevelOne>>>post(Urls.GET_IMPORT_PLAN_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", getIntent().getStringExtra("projectId"))
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<TemplatePlanLevelOne>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<TemplatePlanLevelOne>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddPlanFromTemplateActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            // A group expands into its plans (its sub items).
                            for (TemplatePlanLevelOne group : response.body().data) {
                                // The null check is part of the loop condition, so a group without
                                // a son list simply gets no sub items. For example, sons A then B
                                // are added as sub items A then B, in list order.
                                for (int i = 0; group.getSonList() != null && i < group.getSonList().size(); i++) {
                                    group.addSubItem(group.getSonList().get(i));
                                }
                            }
                            // Only the top-level groups are handed over; the sub items added above
                            // travel with them.
                            mAdapter.setNewData(new ArrayList<MultiItemEntity>(response.body().data));
                        } else {
                            // A non-success status leaves the list empty and shows the server's
                            // message instead.
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /** The ticked plans' ids, comma-separated, imported into the category. */
    private void importTemplates() {
        StringBuilder ids = new StringBuilder();
        // Plan entries that sit in the data are skipped by the instanceof check, so each plan is
        // read exactly once, through its group's son list.
        for (MultiItemEntity item : mAdapter.getData()) {
            if (item instanceof TemplatePlanLevelOne && ((TemplatePlanLevelOne) item).getSonList() != null) {
                for (TemplatePlanLevelTwo plan : ((TemplatePlanLevelOne) item).getSonList()) {
                    if (plan.isChecked()) {
                        // A separator is added only once the builder already holds text, so ticks
                        // on ids 5, 7 and 9 give "5,7,9".
                        ids.append(ids.length() == 0 ? "" : ",").append(plan.getId());
                    }
                }
            }
        }
        // If nothing is ticked, it stops here with a toast and sends no request.
        if (ids.length() == 0) {
            setToastText("请选择模板计划");
            return;
        }
        // This request has the same tag as the list request, so onDestroy cancels it too.
        OkGo.<CommonResponse<Void>>post(Urls.IMPORT_PLAN_TEMPLATE).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", getIntent().getStringExtra("projectId"))
                .params("moldId", getIntent().getStringExtra("moldId"))
                .params("ids", ids.toString())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddPlanFromTemplateActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // The result is set before finish, so the caller receives RESULT_OK
                            // instead of the default cancel.
                            setResult(RESULT_OK);
                            setToastText("导入成功");
                            finish();
                        } else {
                            // On failure the screen stays open and the ticks are kept, so confirm
                            // can be pressed again.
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

    @Override
    public void onRight2ButtonClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still running under this activity's tag.
        OkGo.getInstance().cancelTag(this);
    }
}
