/*
 * Shows a single alert with one confirm button and finishes the activity once the alert is
 * dismissed by any means, so the activity lasts only as long as its dialog.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * 离线工作后回到前台时的透明提示页
 */
public class TranslucentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("提  示")
                .setMessage("网络已恢复，离线期间的数据请及时同步")
                .setPositiveButton("确        认", (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
