/*
 * Lists the works linked to one work. start() packs the work id, project and roles into the
 * intent; onCreate reads the id and project back, builds the list adapter and requests the list
 * once. A SUCCESS response refills the adapter wholesale and toggles an empty-state label. An
 * INVALID status shows InvalidUtil's dialog instead, and any other status only shows the server's
 * message.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.TaskInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 关联工作：the works linked to one work (WORK_LIST_CONNECT_WORK_LIST), with their status and date.
 */
public class WorkListConnectWorkActivity extends BaseActivity {
    private String mWorkId;
    private String mProjectId;
    private QuickAdapter<TaskInfo> mAdapter;
    private TextView mEmptyTv;

    /**
     * @param viewType    the caller's view type (管理标识), kept for the work screens opened from here
     * @param mapRoles    the operator's roles in the project
     */
    public static void start(Context context, String workId, String viewType, String projectId, String projectName, MapRoles mapRoles) {
        Intent intent = new Intent(context, WorkListConnectWorkActivity.class);
        intent.putExtra("id", workId);
        intent.putExtra("viewType", viewType);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("map", mapRoles);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list_connect_work);
        mWorkId = getIntent().getStringExtra("id");
        mProjectId = getIntent().getStringExtra("projectId");
        findViewById(R.id.connect_back_iv).setOnClickListener(v -> finish());
        String projectName = getIntent().getStringExtra("projectName");
        ((TextView) findViewById(R.id.connect_subtitle_tv)).setText(TextUtils.isEmpty(projectName) ? "" : projectName);
        mEmptyTv = findViewById(R.id.connect_empty_tv);
        ListView listView = findViewById(R.id.connect_work_lv);
        mAdapter = new QuickAdapter<TaskInfo>(this, R.layout.item_work_connect) {
            @Override
            protected void convert(BaseAdapterHelper helper, TaskInfo item) {
                helper.setText(R.id.connect_title_tv, item.getTitle());
                // Each part is left out when empty, and the two separating spaces are added only
                // when a name exists. For example, name "A" and date "D" give "A  D", and a
                // missing name gives just "D".
                helper.setText(R.id.connect_info_tv, (TextUtils.isEmpty(item.getOperatorName()) ? "" : item.getOperatorName() + "  ")
                        + (TextUtils.isEmpty(item.getUpdateDate()) ? "" : item.getUpdateDate()));
            }
        };
        listView.setAdapter(mAdapter);
        getConnectWorkList();
    }

    private void getConnectWorkList() {
        // The request sends the logged-in user id, this work as basicInfoId and the project. It is
        // tagged with the activity so onDestroy can cancel it if the screen closes first.
        OkGo.<CommonResponse<List<TaskInfo>>>post(Urls.WORK_LIST_CONNECT_WORK_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("basicInfoId", mWorkId)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<List<TaskInfo>>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<TaskInfo>>> response) {
                        // INVALID is checked first and ends the handling, so the list and the
                        // empty label are not touched.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(WorkListConnectWorkActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // Clearing before adding makes each successful response replace the
                            // rows rather than append to them. A null data leaves the list empty.
                            mAdapter.clear();
                            if (response.body().data != null) {
                                mAdapter.addAll(response.body().data);
                            }
                            // The label follows the adapter count after the refill, so it appears
                            // for both a null and an empty list and hides again once rows exist.
                            mEmptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // Any other status keeps the previous rows and label as they were and
                            // only shows the message.
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
