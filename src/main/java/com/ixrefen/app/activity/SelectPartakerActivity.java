/*
 * Opens a person picker over the project's people through several startActivity overloads that all
 * build the same extras in intent(), then returns the ticked people in one of two shapes.
 * setUpList and getData from PersonPickerActivity set up and load the list from the extras named
 * here. This class only reads createType and batchNumber and builds the result. For createType
 * "asset" it turns mSelected into AssetSelectPersonListBean objects. Otherwise it takes
 * chosenForWork and stamps any batch number on each person.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.example.unitoappapimodule.model.AssetSelectPersonListBean;
import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The person picker: the project's people (or, for a folder inside another, that folder's members),
 * with the people already chosen ("List") ticked and the cc people ("ccList") left out. Confirm
 * returns the ticked people as "List" (with "batchNumber" when a batch was given), or as "data"
 * (AssetSelectPersonListBean) for the uni-app asset page (createType "asset").
 */
public class SelectPartakerActivity extends PersonPickerActivity {
    /**
     * Request code for plain picks. The batch overload uses REQUEST_BATCH instead, so its result
     * can be told apart.
     */
    private static final int REQUEST_PARTAKER = 25;
    private static final int REQUEST_BATCH = 98;

    /**
     * Only "asset" changes what confirm returns.
     */
    private String mCreateType;
    /**
     * Null unless the batch overload put a batchNumber extra, since intent() never adds one.
     */
    private String mBatchNumber;

    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList) {
        // No parent folder or template here, so both go as empty strings.
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, "", ""), REQUEST_PARTAKER);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId) {
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, ""), REQUEST_PARTAKER);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId, String workTemplateId) {
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, workTemplateId), REQUEST_PARTAKER);
    }

    /** Replaces the people of one approval batch; the result carries the batch number back. */
    public static void startActivity(Activity activity, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId, String workTemplateId,
                                     String batchNumber) {
        // Builds the same extras as the other overloads, then adds the batch number that confirm
        // stamps on each person.
        Intent intent = intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, workTemplateId);
        intent.putExtra("batchNumber", batchNumber);
        activity.startActivityForResult(intent, REQUEST_BATCH);
    }

    public static void startActivity(Activity activity, String projectId, String projectName, String parentFolderId, String taskId,
                                     String createType, List<RelatedInfo> list, List<RelatedInfo> ccList) {
        // The parentFolderId is passed on; workTemplateId goes as an empty string.
        activity.startActivityForResult(intent(activity, projectId, projectName, createType, list, ccList, parentFolderId, ""), REQUEST_PARTAKER);
    }

    public static void startActivity(Fragment fragment, String projectId, String projectName, String createType,
                                     List<RelatedInfo> list, List<RelatedInfo> ccList, String parentFolderId, String workTemplateId) {
        fragment.startActivityForResult(intent(fragment.getContext(), projectId, projectName, createType, list, ccList, parentFolderId, workTemplateId), REQUEST_PARTAKER);
    }

    private static Intent intent(Context context, String projectId, String projectName, String createType, List<RelatedInfo> list,
                                 List<RelatedInfo> ccList, String parentFolderId, String workTemplateId) {
        Intent intent = new Intent(context, SelectPartakerActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        intent.putExtra("createType", createType);
        // Null lists become empty ones, copied into ArrayLists so they can go as Serializable
        // extras.
        intent.putExtra("List", new ArrayList<>(list == null ? new ArrayList<RelatedInfo>() : list));
        intent.putExtra("ccList", new ArrayList<>(ccList == null ? new ArrayList<RelatedInfo>() : ccList));
        intent.putExtra("parentFolderId", parentFolderId);
        intent.putExtra("workTemplateId", workTemplateId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "选择人员", R.drawable.ic_go_back, -1, -1);
        Intent intent = getIntent();
        mCreateType = intent.getStringExtra("createType");
        mBatchNumber = intent.getStringExtra("batchNumber");
        // The keys name the extras that hold the already chosen people and the cc people.
        setUpList("List", "ccList");
        // parentFolderId may be an empty string, since the shorter overloads pass one.
        getData(intent.getStringExtra("projectId"), intent.getStringExtra("parentFolderId"));
    }

    @Override
    protected void confirm() {
        Intent result = new Intent();
        // The asset result is built straight from mSelected, not from chosenForWork, so it carries
        // only user id, user name and company.
        if ("asset".equals(mCreateType)) {
            ArrayList<AssetSelectPersonListBean> data = new ArrayList<>();
            for (RelatedInfo person : mSelected.values()) {
                AssetSelectPersonListBean bean = new AssetSelectPersonListBean();
                bean.setUserId(person.getUserId());
                bean.setUserName(person.getUserName());
                bean.setUserCompany(person.getCompanyName());
                data.add(bean);
            }
            result.putExtra("data", data);
        } else {
            ArrayList<RelatedInfo> list = chosenForWork();
            for (RelatedInfo person : list) {
                // When the screen was not opened for a batch, people keep whatever batch number
                // they already had.
                if (mBatchNumber != null) {
                    person.setBatchNumber(mBatchNumber);
                }
            }
            result.putExtra("List", (Serializable) list);
            // Goes in even when null; a reader then gets null, the same as if the extra were
            // absent.
            result.putExtra("batchNumber", mBatchNumber);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
