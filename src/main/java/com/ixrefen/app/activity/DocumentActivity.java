package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.DocumentFragment;
import com.ixrefen.model.ApprovalTemplateList;

/**
 * The document picker (host of DocumentFragment): the folders of one kind of document; what is
 * picked inside a folder (files, terms, a template) goes back to the calling screen with RESULT_OK:
 * files under "checkedBos" (the single one also under "checkedBo"), terms as text under
 * "businessTerms", a template under "approvalTemplate".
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

    /** One file: it comes back under "checkedBo". */
    public static void start(Activity activity, String type, String projectId) {
        start(activity, type, projectId, true, 1);
    }

    /** Started from a fragment, so that the result reaches the fragment. */
    public static void start(Fragment fragment, String type, String projectId, boolean isSingle, int maxSelectSize) {
        Intent intent = new Intent(fragment.getActivity(), DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, type);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, isSingle);
        intent.putExtra(MAX_SELECT_SIZE, maxSelectSize);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        Intent intent = getIntent();
        String type = intent.getStringExtra(CONTENT_TYPE);
        ((TextView) findViewById(R.id.title_tv)).setText(title(type));
        findViewById(R.id.return_iv).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            DocumentFragment fragment = DocumentFragment.newInstance(intent.getStringExtra("fromMode"), intent.getStringExtra("fromWhere"),
                    type, intent.getStringExtra(PROJECT_ID), intent.getBooleanExtra(IS_SINGLE, false),
                    intent.getBooleanExtra("isSelectProject", false), intent.getIntExtra(MAX_SELECT_SIZE, 0),
                    (ApprovalTemplateList) intent.getSerializableExtra("approvalTemplate"));
            getSupportFragmentManager().beginTransaction().replace(R.id.document_frame, fragment).commit();
        }
    }

    private static String title(String type) {
        if (type == null || type.isEmpty()) {
            return "工程图纸";
        }
        switch (type) {
            case "11":
                return "全公司文件";
            case "1":
                return "本公司文件";
            case "22":
                return "专属文件";
            case "2":
                return "常用语";
            default:
                return "选择模板";
        }
    }

    /**
     * What the folder's screen hands back (the terms screen answers with 102, the others with
     * RESULT_OK) goes on to the calling screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK || resultCode == 102) && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
