/*
 * The type extra selects one index into three parallel tables: request URL, form key and screen
 * title. Every later step reads that same index. onCreate prefills the editor with the passed
 * text. submit posts the trimmed text under the chosen key together with the operator, info and
 * project ids. INVALID shows the InvalidUtil dialog, any other non-success status toasts the
 * server message, and the screen stays open.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.XCheckUtils;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;

/**
 * Writes one text of a deficiency: type "1" the rectification suggestion (整改意见), "2" the review
 * (审核信息), "3" the reply report (回复报告). The text given is edited in place; saving answers
 * RESULT_OK to request 14.
 */
public class AddSuggestionActivity extends TitleBaseFragmentActivity {
    /**
     * URLS, KEYS and TITLES are parallel: entry i of each belongs to type i+1, so adding a type
     * needs a new entry in all three.
     */
    private static final String[] URLS = {Urls.UPDATE_SUGGESTION, Urls.UPDATE_REVIEW, Urls.UPDATE_REPLY_REPORT};
    private static final String[] KEYS = {"suggestion", "review", "replyReport"};
    private static final int[] TITLES = {R.string.deficiency_suggestion, R.string.deficiency_review, R.string.deficiency_reply_report};
    private int mIndex;
    private String mInfoId;
    private String mProjectId;
    private EditText mContentEt;

    /**
     * The result goes back to the given fragment, not to its activity.
     */
    public static void startActivity(Fragment fragment, String type, String infoId, String content, String projectId) {
        Intent intent = new Intent(fragment.getActivity(), AddSuggestionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("infoId", infoId);
        intent.putExtra("content", content);
        intent.putExtra("projectId", projectId);
        fragment.startActivityForResult(intent, 14);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_suggestion);
        // Type "1" maps to index 0 and "3" to 2. Out-of-range numbers are clamped, so "5" becomes
        // 2 and "0" becomes 0. The extra must be an integer string, because parseInt throws
        // otherwise.
        mIndex = Math.max(0, Math.min(2, Integer.parseInt(getIntent().getStringExtra("type")) - 1));
        mInfoId = getIntent().getStringExtra("infoId");
        mProjectId = getIntent().getStringExtra("projectId");
        initActionBar(getWindow().getDecorView(), getString(TITLES[mIndex]), R.drawable.ic_go_back, -1, -1);
        mContentEt = findViewById(R.id.suggestion_content_et);
        // The hint is built from the chosen title and is reused in submit as the empty-input
        // toast.
        mContentEt.setHint(getString(R.string.deficiency_input_hint, getString(TITLES[mIndex])));
        String content = getIntent().getStringExtra("content");
        // Null content leaves the editor empty, with its hint showing.
        if (content != null) {
            mContentEt.setText(content);
        }
        findViewById(R.id.confirm_btn).setOnClickListener(v -> submit());
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
    }

    private void submit() {
        String content = mContentEt.getText().toString().trim();
        if (!XCheckUtils.isNotNull(content)) {
            // Reusing the hint as the message means the toast names the text being asked for.
            setToastText(mContentEt.getHint());
            return;
        }
        OkGo.<CommonResponse<Void>>post(URLS[mIndex]).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoId", mInfoId)
                .params("projectId", mProjectId)
                .params(KEYS[mIndex], content)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(AddSuggestionActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the screen stays open with the typed text, so the user
                            // can retry.
                            setToastText(response.body().message);
                        }
                    }
                });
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
