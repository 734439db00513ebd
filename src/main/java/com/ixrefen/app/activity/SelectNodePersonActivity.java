/*
 * Hosts SelectNodePersonFragment, which shows the template's nodes and their persons, and turns
 * the persons it marks as selected into the result. The three startActivity overloads all go
 * through intent(), which carries the approvers, the cc people, the cc mode, the template, the
 * project and the info and batch ids as extras. onCreate reads these back and hands them to the
 * fragment. Confirm reads the fragment's person list, so it needs the fragment that onCreate
 * created.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.SelectNodePersonFragment;
import com.ixrefen.model.RelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批人 of a template with several nodes: the template's nodes with their persons (the
 * SelectNodePersonFragment), the approvers already chosen ticked. Confirm returns the ticked persons
 * as "List", each with parId, its node id and delFlag "0".
 */
public class SelectNodePersonActivity extends TitleBaseFragmentActivity {
    /**
     * Request code shared by all three overloads.
     */
    private static final int REQUEST_APPROVERS = 25;

    private SelectNodePersonFragment mFragment;

    public static void startActivity(Activity activity, List<RelatedInfo> approvalList, List<RelatedInfo> ccList, boolean ccMode,
                                     String workTemId, String projectId, String projectName, boolean isApprovalTemplate) {
        // This overload has no info or batch, so both go as empty strings.
        activity.startActivityForResult(intent(activity, approvalList, ccList, ccMode, workTemId, projectId, projectName, "", ""),
                REQUEST_APPROVERS);
    }

    public static void startActivity(Activity activity, List<RelatedInfo> approvalList, List<RelatedInfo> ccList, boolean ccMode,
                                     String workTemId, String projectId, String projectName, String infoId, String batchNumber,
                                     boolean isApprovalTemplate) {
        activity.startActivityForResult(intent(activity, approvalList, ccList, ccMode, workTemId, projectId, projectName, infoId, batchNumber),
                REQUEST_APPROVERS);
    }

    public static void startActivity(Fragment fragment, List<RelatedInfo> approvalList, List<RelatedInfo> ccList, boolean ccMode,
                                     String workTemId, String projectId, String projectName, String infoId, String batchNumber,
                                     boolean isApprovalTemplate) {
        fragment.startActivityForResult(intent(fragment.getContext(), approvalList, ccList, ccMode, workTemId, projectId, projectName,
                infoId, batchNumber), REQUEST_APPROVERS);
    }

    private static Intent intent(Context context, List<RelatedInfo> approvalList, List<RelatedInfo> ccList, boolean ccMode,
                                 String workTemId, String projectId, String projectName, String infoId, String batchNumber) {
        Intent intent = new Intent(context, SelectNodePersonActivity.class);
        // Null lists become empty ones, and the copies are ArrayLists so they travel as
        // Serializable extras.
        intent.putExtra("List", new ArrayList<>(approvalList == null ? new ArrayList<RelatedInfo>() : approvalList));
        intent.putExtra("ccList", new ArrayList<>(ccList == null ? new ArrayList<RelatedInfo>() : ccList));
        // Read back with a default of false when the extra is missing.
        intent.putExtra("ccMode", ccMode);
        intent.putExtra("workTemId", workTemId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("infoId", infoId);
        intent.putExtra("batchNumber", batchNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_node_person);
        initActionBar(getWindow().getDecorView(), "选择审批人", R.drawable.ic_go_back, -1, -1);
        Intent intent = getIntent();
        // The factory builds the fragment from the same extras the intent carried.
        mFragment = SelectNodePersonFragment.startActivity(this, (List<RelatedInfo>) intent.getSerializableExtra("List"),
                (List<RelatedInfo>) intent.getSerializableExtra("ccList"), intent.getBooleanExtra("ccMode", false),
                intent.getStringExtra("workTemId"), intent.getStringExtra("projectId"), intent.getStringExtra("projectName"),
                intent.getStringExtra("infoId"), intent.getStringExtra("batchNumber"));
        // replace puts the fragment into node_person_frame. commit runs asynchronously, so the
        // fragment may attach only after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.node_person_frame, mFragment).commit();
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
    }

    /**
     * Only persons flagged isSelect are returned, in the order of the fragment's list.
     */
    private void confirm() {
        ArrayList<RelatedInfo> list = new ArrayList<>();
        for (RelatedInfo person : mFragment.getPersonList()) {
            if (person.isSelect()) {
                // A person without a parId takes its userId: a person picked with userId u1
                // returns parId u1. A person who already has a parId keeps it.
                if (person.getParId() == null || person.getParId().isEmpty()) {
                    person.setParId(person.getUserId());
                }
                // Every returned person gets delFlag "0", whether newly picked or already chosen.
                person.setDelFlag("0");
                list.add(person);
            }
        }
        // ArrayList is Serializable, which the cast relies on.
        setResult(RESULT_OK, new Intent().putExtra("List", (Serializable) list));
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        // Closes without setting a result.
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
