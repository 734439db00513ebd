/*
 * start packs a fragment's tree context into extras, and onCreate keeps all of them in mExtras.
 * search posts the typed name with currentProjectId, companyId, company and firstOrNo to
 * SEARCH_FOLDER_LIST, and shows each found folder as a Node in a new FileDocumentAdapter. Tapping
 * a found folder opens BusinessTermsActivity when company is "2"; otherwise it opens
 * SelectDrawingActivity with mExtras plus the folder's own fields. The request is tagged with the
 * activity and cancelled in onDestroy.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.FileDocumentAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.SelectFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the document folders whose name holds the typed words, among the folders of the tab the
 * search was opened from (company "1" files, "2" terms; a project's files when firstOrNo is "1", its
 * drawings otherwise). A found folder opens like it does in the tree.
 */
public class SearchFolderActivity extends BaseActivity implements FileDocumentAdapter.OnItemClickListener {
    /**
     * All start extras, or an empty Bundle when none came, so the later getString calls return
     * null instead of failing.
     */
    private Bundle mExtras;
    private EditText mSearchEt;

    /**
     * Extras this screen does not read itself, such as viewType, map and attachmentBeans, still
     * travel in mExtras into the bundle handed to SelectDrawingActivity.
     */
    public static void start(Fragment fragment, String projectId, String viewType, String projectName, MapRoles map,
                             ArrayList<AttachmentBean> attachmentBeans, String fragmentID, String relatedIdArr, String actionType,
                             String currentProjectId, String sourceDirId, String firstOrNo, String companyId, String company) {
        Intent intent = new Intent(fragment.getActivity(), SearchFolderActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("viewType", viewType);
        intent.putExtra("projectName", projectName);
        intent.putExtra("map", map);
        intent.putExtra("attachmentBeans", attachmentBeans);
        intent.putExtra("fragmentID", fragmentID);
        intent.putExtra("relatedIdArr", relatedIdArr);
        intent.putExtra("actionType", actionType);
        intent.putExtra("currentProjectId", currentProjectId);
        intent.putExtra("sourceDirId", sourceDirId);
        intent.putExtra("firstOrNo", firstOrNo);
        intent.putExtra("companyId", companyId);
        intent.putExtra("company", company);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_folder);
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        findViewById(R.id.return_iv).setOnClickListener(v -> finish());
        mSearchEt = findViewById(R.id.search_et);
        findViewById(R.id.search_tv).setOnClickListener(v -> search());
        ((RecyclerView) findViewById(R.id.folder_rv)).setLayoutManager(new LinearLayoutManager(this));
    }

    private void search() {
        // Trimmed, so input of only spaces counts as empty and sends no request.
        String name = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            setToastText("请输入文件夹名称");
            return;
        }
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.SEARCH_FOLDER_LIST).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mExtras.getString("currentProjectId"))
                .params("companyId", mExtras.getString("companyId"))
                .params("company", mExtras.getString("company"))
                .params("firstOrNo", mExtras.getString("firstOrNo"))
                .params("name", name)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(SearchFolderActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            // every folder found is shown as a top row, numbered in order
                            List<Node> found = new ArrayList<>();
                            for (int i = 0; i < response.body().data.size(); i++) {
                                SelectFolder folder = response.body().data.get(i);
                                // Each Node gets the folder id, parent "-1" and a 1-based index as
                                // a string. For example, the third result gets "3".
                                found.add(new Node(folder.getId(), "-1", (i + 1) + "", folder));
                            }
                            RecyclerView recyclerView = findViewById(R.id.folder_rv);
                            // A new adapter is built for each search, so earlier results are
                            // replaced rather than added to.
                            FileDocumentAdapter adapter = new FileDocumentAdapter(recyclerView, SearchFolderActivity.this, found, 0,
                                    R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
                            // Content type "2" is used only for the terms tab. Every other company
                            // value, including null, gives "1".
                            adapter.setContentType("2".equals(mExtras.getString("company")) ? "2" : "1");
                            adapter.setOnItemClickListener(SearchFolderActivity.this);
                            recyclerView.setAdapter(adapter);
                            // The empty hint changes only on a SUCCESS answer. On a failure the
                            // previous rows and hint stay as they were.
                            findViewById(R.id.empty_tv).setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    @Override
    public void OnItemClick(Node node, int position) {
        // Every Node built in search carries a SelectFolder, so the cast holds.
        SelectFolder folder = (SelectFolder) node.bean;
        if ("2".equals(mExtras.getString("company"))) {
            // Terms folders go to BusinessTermsActivity with only the folder's id, name and type,
            // not the tree bundle.
            BusinessTermsActivity.star(this, folder.getId(), folder.getDisplayName(), folder.getType(), false);
            return;
        }
        // the company's files and the project's files and drawings open as they do in the tree
        Bundle bundle = new Bundle(mExtras);
        bundle.putString("id", folder.getId());
        bundle.putString("title", folder.getDisplayName());
        bundle.putString("type", folder.getType());
        // fromType is "2" when company is set or the folder's type is "1", otherwise "1". For
        // example, a project search (company empty) that finds a folder of type "3" gives "1".
        bundle.putString("fromType", !TextUtils.isEmpty(mExtras.getString("company")) || "1".equals(folder.getType()) ? "2" : "1");
        // Carries the projectId extra, not currentProjectId, which is the one the search request
        // used.
        bundle.putString("priject", mExtras.getString("projectId"));
        bundle.putBoolean("isToView", true);
        bundle.putString("companyId", folder.getCompanyId());
        startActivity(new Intent(this, SelectDrawingActivity.class).putExtras(bundle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a search still running, so its callback never touches the closed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
