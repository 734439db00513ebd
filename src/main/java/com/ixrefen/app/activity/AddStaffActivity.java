/*
 * Collects name, mobile, department and job. submit validates name and mobile, then posts all four
 * with the operator id and the company id. Every non-INVALID reply message is toasted; only
 * SUCCESS sets the result and closes, while INVALID shows the InvalidUtil dialog instead.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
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
 * Adds a staff member to the company ("headquarters"): name, mobile, department and job. On
 * success it returns result code 4, which the company page hands to its staff page.
 */
public class AddStaffActivity extends TitleBaseFragmentActivity {
    /**
     * Read from the "headquarters" extra; it is null when the extra is missing.
     */
    private String mHeadquarters;
    private EditText mNameEt, mMobileEt, mDepartmentEt, mJobEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        mHeadquarters = getIntent().getStringExtra("headquarters");
        initActionBar(getWindow().getDecorView(), "添加员工", R.drawable.ic_go_back, -1, -1);
        mNameEt = findViewById(R.id.staff_name_et);
        mMobileEt = findViewById(R.id.staff_mobile_et);
        mDepartmentEt = findViewById(R.id.staff_department_et);
        mJobEt = findViewById(R.id.staff_job_et);
        findViewById(R.id.add_staff_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Name and mobile are trimmed before they are checked and before they are sent.
        String name = mNameEt.getText().toString().trim();
        String mobile = mMobileEt.getText().toString().trim();
        if (!XCheckUtils.isNotNull(name)) {
            setToastText("姓名不能为空");
            return;
        }
        // The mobile must pass isMobileNO. Department and job are not checked and may be sent
        // empty.
        if (!XCheckUtils.isMobileNO(mobile)) {
            setToastText("联系电话格式不规范");
            return;
        }
        // Tagged with this activity so onDestroy can cancel it.
        OkGo.<CommonResponse<Void>>post(Urls.CREATE_SUPER_USER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", mHeadquarters)
                .params("userName", name)
                .params("userMobile", mobile)
                .params("department", mDepartmentEt.getText().toString().trim())
                .params("job", mJobEt.getText().toString().trim())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "数据提交中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // A null response is ignored without a message.
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddStaffActivity.this).showDialog();
                            return;
                        }
                        setToastText(response.body().message);
                        if ("SUCCESS".equals(response.body().status)) {
                            // A plain result code of 4, not RESULT_OK; the caller must match on
                            // that value.
                            setResult(4);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the create request if it is still pending when the screen is destroyed.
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
