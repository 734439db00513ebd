package com.ixrefen.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrefen.R;

/**
 * The page the uni-app engine shows while it opens a mini program (the splash class handed to
 * DCUniMPSDK.openUniMP): a plain "加载中…".
 */
public class UniTransitionalPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_transitional_page);
    }
}
