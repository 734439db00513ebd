/*
 * Hosts one PlanTypeBasicInfoFragment that does the creation work for a plan, contract or
 * purchase-contract category. The launcher passes the project, roles map, type id and view type as
 * extras, and these are forwarded unchanged to the fragment's factory. The type id also picks the
 * header title and icon, and the back icon finishes the screen.
 */
package com.ixrefen.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.PlanTypeBasicInfoFragment;
import com.ixrefen.app.utils.permissionUtils.PermissionUtils;
import com.ixrefen.model.MapRoles;

public class CreatePlanTypeActivity extends BaseActivity implements View.OnClickListener{

    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "map";
    public static final String TYPE_ID = "type";
    public static final String MOLD_ID = "moldId";
    public static final String VIEW_TYPE = "viewType";
    public static final String FRAGMENTS_TAG = "android:support:fragments";

    /**
     * Started for request code 21, so the calling fragment can react when this screen returns.
     */
    public static void startActivity(final Fragment fragment, String projectName, String projectId,
                                     MapRoles map, String typeId, String viewType) {
        Intent intent = new Intent(fragment.getActivity(), CreatePlanTypeActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MAP_ROLES, map);
        intent.putExtra(TYPE_ID, typeId);
        intent.putExtra(VIEW_TYPE, viewType);
        fragment.startActivityForResult(intent, 21);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // 防止异常恢复时,Fragment错乱重叠
        if (bundle != null) {
            // This has to run before super.onCreate, because that call restores saved fragments
            // from the bundle. Clearing the key means the add at the end of onCreate always
            // creates the only fragment.
            bundle.putParcelable(FRAGMENTS_TAG, null);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_plan_type);
        //动态权限申请
        PermissionUtils.requestPermission(this, true, null
                , Manifest.permission.READ_PHONE_STATE);
        ImageView returnIv = findViewById(R.id.return_iv);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView statusIv = findViewById(R.id.status_iv);
        returnIv.setOnClickListener(this);
        String typeId = getIntent().getStringExtra(TYPE_ID);
        // Only type ids "1", "2" and "3" change the title and icon. Any other value keeps what the
        // layout declares, but it is still passed to the fragment.
        if ("1".equals(typeId)) {
            titleTv.setText("创建计划分类");
            statusIv.setImageResource(R.drawable.ic_plan_type_gray);
        } else if ("2".equals(typeId)) {
            titleTv.setText("创建合同分类");
            statusIv.setImageResource(R.drawable.ic_contract_gray);
        } else if ("3".equals(typeId)) {
            titleTv.setText("创建购销合同分类");
            statusIv.setImageResource(R.drawable.ic_contract_gray);
        }
        PlanTypeBasicInfoFragment planTypeBasicInfoFragment = PlanTypeBasicInfoFragment.newInstance(
                getIntent().getStringExtra(PROJECT_NAME),
                getIntent().getStringExtra(PROJECT_ID),
                "",
                (MapRoles) getIntent().getSerializableExtra(MAP_ROLES),
                "",
                false,
                typeId, getIntent().getStringExtra(VIEW_TYPE),"creact");
        // The fragment is added under the tag "single_pane" into frame_layout, once for each
        // creation of the activity.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,planTypeBasicInfoFragment,"single_pane").commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only super is called, which lets results from activities that the fragment started reach
        // that fragment.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
