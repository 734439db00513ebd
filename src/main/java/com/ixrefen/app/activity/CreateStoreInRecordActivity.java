/*
 * Collects a name and optional remarks for a new store-in record in the warehouse given by the
 * "model" extra. It posts them to CREATE_STORE_IN_INFO with the model's project and warehouse ids.
 * A blank name is refused with a toast before any request. On SUCCESS the screen returns RESULT_OK
 * and closes; INVALID shows InvalidUtil's dialog, and other statuses toast the server message and
 * leave the form open.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.intentModel.IntentStoreInModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 新建入库单：a store-in record in the chosen warehouse (CREATE_STORE_IN_INFO). RESULT_OK once saved.
 */
public class CreateStoreInRecordActivity extends BaseActivity {
    private IntentStoreInModel mModel;
    private EditText mNameEt;
    private EditText mRemarksEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_store_in_record);
        // The "model" extra is required: its store name shows at once and its ids are used on
        // save.
        mModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        ((TextView) findViewById(R.id.store_in_warehouse_tv)).setText(mModel.getStoreName());
        mNameEt = findViewById(R.id.store_in_name_et);
        mRemarksEt = findViewById(R.id.store_in_remarks_et);
        findViewById(R.id.store_in_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.store_in_save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        // The name is trimmed, so spaces alone count as empty.
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            setToastText("请输入入库单名称");
            return;
        }
        OkGo.<CommonResponse<Object>>post(Urls.CREATE_STORE_IN_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mModel.getProjectId())
                .params("warehouseId", mModel.getStoreId())
                .params("name", name)
                .params("remarks", mRemarksEt.getText().toString().trim())
                .execute(new JsonDialogCallBack<CommonResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Object>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateStoreInRecordActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // RESULT_OK is set before finish so the opener receives it.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the save request if the screen is destroyed before the answer.
        OkGo.getInstance().cancelTag(this);
    }
}
