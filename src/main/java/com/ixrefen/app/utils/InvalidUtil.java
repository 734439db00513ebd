/*
 * Shows a prompt that cannot be cancelled, saying the login has expired. Its only button clears
 * the saved login state, calls MainActivity.logout for the held activity and then finishes that
 * activity.
 */
package com.ixrefen.app.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;

/**
 * 登录失效（服务器返回INVALID）时提示并退出登录
 */
public class InvalidUtil {
    private final Activity mActivity;

    public InvalidUtil(Activity activity) {
        mActivity = activity;
    }

    public void showDialog() {
        // No dialog is shown without a live activity, because the dialog needs one to attach to.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("提  示")
                .setMessage("登录已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确        认", (dialog, which) -> {
                    dialog.dismiss();
                    Preferences.removeLoginState();
                    MainActivity.logout(mActivity, false);
                    mActivity.finish();
                })
                .show();
    }
}
