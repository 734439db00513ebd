/*
 * Both startActivity overloads build the same intent and launch it for a result with REQUEST_CC.
 * onCreate sets the layout and title, ticks the "ccList" people, leaves out the "List" people, and
 * then loads the whole project's people with no folder. confirm returns chosenForWork under
 * "ccList" and finishes.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抄送人: the project's people with the cc people already chosen ("ccList") ticked and the work's
 * performers or approvers ("List") left out. Confirm returns the ticked people as "ccList", each with
 * parId (the user), parName (the company) and delFlag "0".
 */
public class SelectCCActivity extends PersonPickerActivity {
    /**
     * The request code both launchers use. The caller's result handler matches on it.
     */
    private static final int REQUEST_CC = 45;

    public static void startActivity(Activity activity, String projectId, String projectName, List<RelatedInfo> list,
                                     List<RelatedInfo> ccList, String id, String createType) {
        activity.startActivityForResult(intent(activity, projectId, projectName, list, ccList, id, createType), REQUEST_CC);
    }

    public static void startActivity(Fragment fragment, String projectId, String projectName, List<RelatedInfo> list,
                                     List<RelatedInfo> ccList, String id, String createType) {
        // The fragment itself starts the activity, so the result is delivered to the fragment. Its
        // context only builds the intent.
        fragment.startActivityForResult(intent(fragment.getContext(), projectId, projectName, list, ccList, id, createType), REQUEST_CC);
    }

    private static Intent intent(Context context, String projectId, String projectName, List<RelatedInfo> list,
                                 List<RelatedInfo> ccList, String id, String createType) {
        Intent intent = new Intent(context, SelectCCActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("createType", createType);
        intent.putExtra("id", id);
        // A null list becomes empty, and a new ArrayList is stored either way, since putExtra
        // needs a Serializable.
        intent.putExtra("List", new ArrayList<>(list == null ? new ArrayList<RelatedInfo>() : list));
        intent.putExtra("ccList", new ArrayList<>(ccList == null ? new ArrayList<RelatedInfo>() : ccList));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "选择抄送人", R.drawable.ic_go_back, -1, -1);
        setUpList("ccList", "List");
        // Must follow setUpList, because the response callback uses the adapter and the left-out
        // ids that setUpList sets up. With dirId null, the whole project's people are requested.
        getData(getIntent().getStringExtra("projectId"), null);
    }

    @Override
    protected void confirm() {
        // The cast selects putExtra's Serializable overload.
        setResult(RESULT_OK, new Intent().putExtra("ccList", (Serializable) chosenForWork()));
        finish();
    }
}
