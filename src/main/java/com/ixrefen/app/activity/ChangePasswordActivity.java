/*
 * Runs the change-password screen. Tapping confirm reads the three inputs and checks them in
 * order: old, new and confirm must be non-empty, new must equal confirm, and XCheckUtils.loginPas
 * must accept the value. Only when every check passes does setData post to Urls.CHANGE_PWD. A
 * SUCCESS status clears the inputs and closes the screen, and the server's message is toasted for
 * every non-null response. Requests are tagged with this activity so onDestroy can cancel any
 * still in flight.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;

public class ChangePasswordActivity extends TitleBaseFragmentActivity {
    private EditText mCurrentPassword, mNewPassword, mConfirmNewPassword;
    private Button mCancelBtn, mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initActionBar(getWindow().getDecorView(),"修改密码", R.drawable.ic_go_back, -1, -1);
        initView();
    }

    public void initView(){
        mCurrentPassword = (EditText) findViewById(R.id.current_pwd);
        mNewPassword = (EditText) findViewById(R.id.new_pwd);
        mConfirmNewPassword = (EditText) findViewById(R.id.confirm_new_pwd);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        // Cancel blanks all three inputs before closing, so no typed password stays in the views.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPassword.setText("");
                mNewPassword.setText("");
                mConfirmNewPassword.setText("");
                finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces counts as empty, and leading or
                // trailing spaces are never sent.
                String mOldPwd = mCurrentPassword.getText().toString().trim();
                String mNewPwd = mNewPassword.getText().toString().trim();
                String mConfirmPwd = mConfirmNewPassword.getText().toString().trim();
                if (mOldPwd.isEmpty()) {
                    setToastText("旧密码不可为空");
                    return;
                }
                if (mNewPwd.isEmpty()) {
                    setToastText("新密码不可为空");
                    return;
                }
                if (mConfirmPwd.isEmpty()) {
                    setToastText("确认新密码不可为空");
                    return;
                }
                // On a mismatch only the two new-password inputs are cleared; the old password
                // stays so just the new pair has to be typed again.
                if (!mNewPwd.equals(mConfirmPwd)) {
                    setToastText("新密码两次输入不一致请重新输入");
                    mNewPassword.setText("");
                    mConfirmNewPassword.setText("");
                    return;
                }
                // The check runs on the confirm value, which at this point equals the new
                // password.
                boolean check = XCheckUtils.loginPas(mConfirmPwd);
                if (!check) {
                    setToastText("密码不能含有非法字符");
                    return;
                }
                setData(Preferences.getUserMobile(), mOldPwd, mNewPwd);
            }
        });
    }
    private void setData(String id, String oldPwd, String newPwd){
        // Sends operatorId from Preferences.getUserID() with oldPassword and newPassword as form
        // parameters.
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.CHANGE_PWD)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("oldPassword",oldPwd)
                .params("newPassword",newPwd);
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "提交数据中...") {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    // Any other status leaves the inputs and screen as they are; the message toast
                    // on the next line shows in both cases, after finish() too.
                    if ("SUCCESS".equals(response.body().status)) {
                        mCurrentPassword.setText("");
                        mNewPassword.setText("");
                        mConfirmNewPassword.setText("");
                        finish();
                    }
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
    protected void onDestroy() {
        super.onDestroy();
        // cancelTag(this) drops requests tagged in setData, so their callbacks do not reach a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
