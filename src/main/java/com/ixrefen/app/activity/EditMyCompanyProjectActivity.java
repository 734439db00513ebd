package com.ixrefen.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;

/**
 * Edits one project of the company: the project table passes every field as a string extra;
 * the editable ones are saved with UPDATE_PROJECT_INFO and the screen closes with RESULT_OK.
 */
public class EditMyCompanyProjectActivity extends TitleBaseFragmentActivity {
    private String mHeadquarters, mProjectId;
    private EditText mNameEt, mNumberEt, mTypeEt, mAddressEt, mDevelopersEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company_project);
        Bundle extras = getIntent().getExtras();
        mHeadquarters = extras.getString("headquarters");
        mProjectId = extras.getString("projectId");
        initActionBar(getWindow().getDecorView(), "编辑项目", R.drawable.ic_go_back, -1, -1);
        ((TextView) findViewById(R.id.project_company_tv)).setText(extras.getString("companyName"));
        mNameEt = findViewById(R.id.project_name_et);
        mNumberEt = findViewById(R.id.project_number_et);
        mTypeEt = findViewById(R.id.project_type_et);
        mAddressEt = findViewById(R.id.project_address_et);
        mDevelopersEt = findViewById(R.id.project_developers_et);
        mNameEt.setText(extras.getString("projectName"));
        mNumberEt.setText(extras.getString("number"));
        mTypeEt.setText(extras.getString("projectType"));
        mAddressEt.setText(extras.getString("projectAddress"));
        mDevelopersEt.setText(extras.getString("developers"));
        findViewById(R.id.project_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XCheckUtils.isNotNull(mNameEt.getText().toString())) {
                    setToastText("项目名称不能为空");
                } else if (XCheckUtils.isHtmlHead(mNameEt.getText().toString())) {
                    setToastText("项目名称不能含有非法字符");
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("headquarters", mHeadquarters);
        params.put("projectId", mProjectId);
        params.put("projectName", mNameEt.getText().toString().trim());
        params.put("number", mNumberEt.getText().toString().trim());
        params.put("projectType", mTypeEt.getText().toString().trim());
        params.put("projectAddress", mAddressEt.getText().toString().trim());
        params.put("developers", mDevelopersEt.getText().toString().trim());
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_PROJECT_INFO).tag(this).params(params)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(EditMyCompanyProjectActivity.this).showDialog();
                            return;
                        }
                        setToastText(response.body().message);
                        if ("SUCCESS".equals(response.body().status)) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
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
}
