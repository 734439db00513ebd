package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixrefen.app.base.BaseActivity;

/**
 * The document picker (host of DocumentFragment). Only how the attachment screens open it is
 * written here: the screen itself belongs to the documents area and is not built yet.
 */
public class DocumentActivity extends BaseActivity {
    public static final String CONTENT_TYPE = "contentType";
    public static final String PROJECT_ID = "projectId";
    public static final String IS_SINGLE = "isSingle";
    public static final String MAX_SELECT_SIZE = "maxSelectSize";
    /** The chosen documents come back under "checkedBos" with this request code. */
    public static final int REQUEST_CODE = 52;

    /**
     * @param type "" engineering drawings, "11" the whole company's, "1" this company's, "22" the
     *             exclusive documents
     */
    public static void start(Activity activity, String type, String projectId, boolean isSingle, int maxSelectSize) {
        Intent intent = new Intent(activity, DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, isSingle);
        intent.putExtra(MAX_SELECT_SIZE, maxSelectSize);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The same, for a fragment host (the result comes back to the fragment). */
    public static void start(Fragment fragment, String type, String projectId, boolean isSingle, int maxSelectSize) {
        Intent intent = new Intent(fragment.getActivity(), DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, isSingle);
        intent.putExtra(MAX_SELECT_SIZE, maxSelectSize);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
