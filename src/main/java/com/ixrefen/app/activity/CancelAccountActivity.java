/*
 * Deletes the signed-in user's account. A confirm dialog guards the button, and
 * CANCEL_USER_ACCOUNT is posted with the user id only after confirming. On SUCCESS the saved login
 * state is removed, MainActivity.logout runs and the screen closes. INVALID shows InvalidUtil's
 * dialog, and any other status toasts the server message.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 注销账号：确认后注销并退出登录
 */
public class CancelAccountActivity extends TitleBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initActionBar(getWindow().getDecorView(), "注销账号", R.drawable.ic_go_back, -1, -1);
        findViewById(R.id.cancel_account_btn).setOnClickListener(v -> new CustomDialog.Builder(this)
                .setTitle("提  示")
                .setMessage("注销后账号将无法登录，确认注销吗？")
                .setNegativeButton("取        消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确        认", (dialog, which) -> {
                    dialog.dismiss();
                    cancelAccount();
                }).create().show());
    }

    private void cancelAccount() {
        // Tagged with this activity so onDestroy can cancel the request if the screen goes away
        // before the answer.
        OkGo.<CommonResponse<Void>>post(Urls.CANCEL_USER_ACCOUNT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(CancelAccountActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            Preferences.removeLoginState();
                            MainActivity.logout(CancelAccountActivity.this, false);
                            finish();
                        } else {
                            // Any status other than INVALID or SUCCESS, a missing one included,
                            // only toasts the server's message and keeps the account.
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged in cancelAccount so its callback does not run against a
        // destroyed activity.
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
