package com.ixrefen.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.MessageExclusiveDictionaryFragment;
import com.ixrefen.app.fragment.contract.MessageExclusiveContractFragment;
import com.ixrefen.model.MapRoles;

/**
 * 项目主页：当前项目的工作、资料等
 */
public class MyProjectInfoActivity extends BaseActivity {
    /** 当前项目中本人的角色 */
    public static MapRoles mapRoles;
    public static String projectId;
    public static String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_info);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        projectId = extras.getString("projectId");
        mapRoles = (MapRoles) extras.getSerializable("map");
        ((TextView) findViewById(R.id.project_title_tv)).setText(extras.getString("projectName"));
        findViewById(R.id.project_back_iv).setOnClickListener(v -> finish());
        // 共享文件夹：数据字典、合同
        String projectName = extras.getString("projectName");
        findViewById(R.id.project_dictionary_tv).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.project_content_frame, MessageExclusiveDictionaryFragment.newInstance(projectId, mapRoles, null, projectName)).commit());
        findViewById(R.id.project_contract_tv).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.project_content_frame, MessageExclusiveContractFragment.newInstance(projectId, mapRoles, null, projectName)).commit());
    }
}
