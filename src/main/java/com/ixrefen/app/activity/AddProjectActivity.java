/*
 * Builds the create-project form, checks only the name, then posts params() to url() and finishes
 * with savedResult() when the reply is SUCCESS. screenTitle, params, url and savedResult are
 * protected hooks. A subclass can override them to reuse the same layout, validation and submit
 * flow with another request and result code. Every reply message is toasted, and INVALID shows the
 * InvalidUtil dialog instead.
 */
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
 * Creates a project of the company ("headquarters", shown as "companyName"). On success it
 * returns result code 3, which the company page hands to its project page. The edit screen
 * (EditMyCompanyProjectActivity) is this form with the project's fields filled in.
 */
public class AddProjectActivity extends TitleBaseFragmentActivity {
    /**
     * The company id from the "headquarters" extra, sent with every submit; it is null when the
     * extra is absent.
     */
    private String mHeadquarters;
    /**
     * These are protected, so a subclass can read them and fill them in.
     */
    protected EditText mNameEt, mNumberEt, mTypeEt, mAddressEt, mDevelopersEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company_project);
        mHeadquarters = getIntent().getStringExtra("headquarters");
        // screenTitle() is called here, inside onCreate, so an override must not rely on anything
        // a subclass sets after super.onCreate.
        initActionBar(getWindow().getDecorView(), screenTitle(), R.drawable.ic_go_back, -1, -1);
        ((TextView) findViewById(R.id.project_company_tv)).setText(getIntent().getStringExtra("companyName"));
        mNameEt = findViewById(R.id.project_name_et);
        mNumberEt = findViewById(R.id.project_number_et);
        mTypeEt = findViewById(R.id.project_type_et);
        mAddressEt = findViewById(R.id.project_address_et);
        mDevelopersEt = findViewById(R.id.project_developers_et);
        findViewById(R.id.project_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is validated: it must pass isNotNull and must not match
                // isHtmlHead. The other four fields may be left blank.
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

    protected String screenTitle() {
        return "新建项目";
    }

    /** The form's fields as the server takes them. */
    protected HttpParams params() {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("headquarters", mHeadquarters);
        // Each value is trimmed before sending, so a blank optional field goes as an empty string.
        params.put("projectName", mNameEt.getText().toString().trim());
        params.put("number", mNumberEt.getText().toString().trim());
        params.put("projectType", mTypeEt.getText().toString().trim());
        params.put("projectAddress", mAddressEt.getText().toString().trim());
        params.put("developers", mDevelopersEt.getText().toString().trim());
        return params;
    }

    protected String url() {
        return Urls.CREATE_PROJECT;
    }

    protected int savedResult() {
        return 3;
    }

    private void submit() {
        // A progress dialog with the given text shows while the request runs. The tag lets
        // onDestroy cancel it.
        OkGo.<CommonResponse<Void>>post(url()).tag(this).params(params())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // A null response is ignored: no toast and no result.
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddProjectActivity.this).showDialog();
                            return;
                        }
                        // The server message is toasted on every non-INVALID reply; only SUCCESS
                        // goes on to set the result and close.
                        setToastText(response.body().message);
                        if ("SUCCESS".equals(response.body().status)) {
                            // Here this is 3, a plain result code rather than RESULT_OK, so the
                            // caller must compare against that value.
                            setResult(savedResult());
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the submit if it is still running when the screen is destroyed.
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
