/*
 * Shows the about screen with a back button and fills the version label from this app's installed
 * package info; the two right-hand title actions do nothing.
 */
package com.ixrefen.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;

/**
 * 关于：应用名称与版本
 */
public class AboutYuShiJiActivity extends TitleBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initActionBar(getWindow().getDecorView(), "关于", R.drawable.ic_go_back, -1, -1);
        TextView versionTv = findViewById(R.id.about_version_tv);
        try {
            // The package looked up is this app's own. If the lookup throws NameNotFoundException,
            // it is only logged and the label keeps whatever the layout gave it.
            versionTv.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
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
