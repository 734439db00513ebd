/*
 * Reads projectId and infoId from the intent, fetches the project's data folders from
 * SELECT_DATA_FOLDER and lists their display names. Tapping a row posts SAVE_INFO_DICTIONARY with
 * that folder's id and closes the screen on SUCCESS. The folders list and the ListView rows share
 * positions, which is how a tap is mapped back to a folder id.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.DictionaryListBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇灌: pours a work's filled-in columns into one of the project's data-dictionary folders
 * (extras projectId, infoId). The folders are listed; tapping one saves the work there.
 */
public class PourDictionaryListActivity extends BaseActivity {
    /**
     * Filled by the folder request in the same order as the shown names. The click listener reads
     * it by row position.
     */
    private final List<DictionaryListBean.AttachmentDirListBean> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pour_dictionary_list);
        findViewById(R.id.pour_back_iv).setOnClickListener(v -> finish());
        String projectId = getIntent().getStringExtra("projectId");
        String infoId = getIntent().getStringExtra("infoId");
        ListView listView = findViewById(R.id.pour_folder_lv);
        // The listener is set before any rows exist. It can only fire after the adapter is set,
        // and by then position indexes folders directly.
        listView.setOnItemClickListener((parent, view, position, id) -> pour(projectId, infoId, folders.get(position).getId()));
        OkGo.<CommonResponse<DictionaryListBean>>post(Urls.SELECT_DATA_FOLDER)
                .tag(this)
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<DictionaryListBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<DictionaryListBean>> response) {
                        // INVALID shows the dialog. SUCCESS with a folder list fills the rows. Any
                        // other status, or a null data or folder list, shows the server's message
                        // and leaves the list empty.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(PourDictionaryListActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null
                                && response.body().data.getAttachmentDirList() != null) {
                            // addAll appends, so folders and names stay index-aligned as long as
                            // the request's callback runs once per screen.
                            folders.addAll(response.body().data.getAttachmentDirList());
                            List<String> names = new ArrayList<>();
                            for (DictionaryListBean.AttachmentDirListBean folder : folders) {
                                names.add(folder.getDisplayName());
                            }
                            // Built from names rather than from folders, so each row shows only
                            // the display name.
                            listView.setAdapter(new ArrayAdapter<>(PourDictionaryListActivity.this, android.R.layout.simple_list_item_1, names));
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Sends the work (infoId) and the chosen folder (attachmentDirId) together with the project
     * and the operator.
     */
    private void pour(String projectId, String infoId, String dirId) {
        OkGo.<CommonResponse<Void>>post(Urls.SAVE_INFO_DICTIONARY)
                .tag(this)
                .params("projectId", projectId)
                .params("infoId", infoId)
                .params("attachmentDirId", dirId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, "提交数据中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // INVALID returns early, so neither the message toast nor finish runs.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(PourDictionaryListActivity.this).showDialog();
                            return;
                        }
                        // The server's message is shown for both success and failure.
                        setToastText(response.body().message);
                        if ("SUCCESS".equals(response.body().status)) {
                            // Only SUCCESS closes the screen. On any other status the list stays
                            // open, so another folder can be tried.
                            finish();
                        }
                    }
                });
    }
}
