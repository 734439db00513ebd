package com.ixrefen.app.activity;

import android.os.Bundle;

import com.lzy.okgo.model.HttpParams;
import com.ixrefen.app.utils.Urls;

/**
 * Edits one project of the company: the project table passes every field as a string extra;
 * the editable ones are saved with UPDATE_PROJECT_INFO and the screen closes with RESULT_OK.
 */
public class EditMyCompanyProjectActivity extends AddProjectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mNameEt.setText(extras.getString("projectName"));
        mNumberEt.setText(extras.getString("number"));
        mTypeEt.setText(extras.getString("projectType"));
        mAddressEt.setText(extras.getString("projectAddress"));
        mDevelopersEt.setText(extras.getString("developers"));
    }

    @Override
    protected String screenTitle() {
        return "编辑项目";
    }

    @Override
    protected HttpParams params() {
        HttpParams params = super.params();
        params.put("projectId", getIntent().getStringExtra("projectId"));
        return params;
    }

    @Override
    protected String url() {
        return Urls.UPDATE_PROJECT_INFO;
    }

    @Override
    protected int savedResult() {
        return RESULT_OK;
    }
}
