/*
 * Lets the user name a new folder, optionally choose member users, and post both to the
 * folder-creation endpoint. The caller supplies the parent folder, module type, flag and project
 * through intent extras, which onCreate copies into fields. The member picker returns its choice
 * under request code 25, and that result replaces mPersonList and the adapter contents. The
 * confirm button joins the member user ids and sends them with the name. On a SUCCESS reply the
 * screen finishes with RESULT_OK.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CreateFolderBean;
import com.ixrefen.model.RelatedInfo;

import java.util.ArrayList;
import java.util.List;

public class CreateExclusiveFolderActivity extends TitleBaseFragmentActivity implements View.OnClickListener {

    private static final String DIR_ID = "dirId";
    private static final String PROJECT_ID = "projectId";
    private static final String PROJECT_NAME = "projectName";
    private static final String EDITOR = "editor";
    private static final String PLAN_TYPE_NAME = "mPlanTypeName";
    private String mDirId;
    private EditText mNameEt;
    private ListView mPersonLv;
    private String mProjectId;
    private TextView mCreatePersonTv;
    private QuickAdapter<RelatedInfo> mPlanPersonAdapter;
    private List<RelatedInfo> mPersonList;
    private LinearLayout personLl;
    private TextView personTv;
    private ImageView personIv;
    private String mProjectName;
    private String mModuleType;
    private String mFlag;
    /**
     * Read from the "parentFolderId" extra and only passed on to SelectPartakerActivity when the
     * member picker is opened.
     */
    private String mPersonListarentFolderId;

    /**
     * Plain start that sets only the directory id, so project, module type, flag and parent folder
     * id stay null, and no result comes back to the caller.
     */
    public static void startActivity(final Context context, String dirId) {
        Intent intent = new Intent(context, CreateExclusiveFolderActivity.class);
        intent.putExtra(DIR_ID, dirId);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for request code 91 so the fragment can refresh on RESULT_OK. dirId is
     * written under both DIR_ID and "parentId", but onCreate reads only DIR_ID.
     */
    public static void startActivity(final Fragment fragment, String dirId, String parentFolderId, String ModuleType, String Flag, String projectId, String projectName) {
        Intent intent = new Intent(fragment.getContext(), CreateExclusiveFolderActivity.class);
        intent.putExtra(DIR_ID, dirId);
        intent.putExtra("parentId", dirId);
        intent.putExtra("moduleType", ModuleType);
        intent.putExtra("flag", Flag);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra("parentFolderId", parentFolderId);
        fragment.startActivityForResult(intent, 91);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exclusive_folder);
        mDirId = getIntent().getStringExtra(DIR_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mFlag = getIntent().getStringExtra("flag");
        mModuleType = getIntent().getStringExtra("moduleType");
        mPersonListarentFolderId = getIntent().getStringExtra("parentFolderId");
        initActionBar(getWindow().getDecorView(), "创建文件夹", R.drawable.ic_go_back, -1, -1);
        // The order matters: initView binds mPersonLv and initData creates mPersonList, and
        // setData needs both to build and attach the adapter.
        initView();
        initData();
        setData();
    }

    private void initView() {
        mNameEt = (EditText) findViewById(R.id.name_et);
        mPersonLv = (ListView) findViewById(R.id.person_lv);
        mCreatePersonTv = (TextView) findViewById(R.id.create_person_tv);
        personLl = (LinearLayout) findViewById(R.id.person_ll);
        personTv = (TextView) findViewById(R.id.person_tv);
        personIv = (ImageView) findViewById(R.id.person_iv);
        personLl.setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    private void initData() {
        mPersonList = new ArrayList<>();
    }

    private void setData() {
        // Each row shows one selected member with a delete icon, and the member is split into
        // company and user text views.
        mPlanPersonAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                helper.setVisible(R.id.iv_del, true);
                // A company name of the form "company_user" carries both parts
                if (!(item.getCompanyName().contains("_"))) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                } else {
                    // The -1 limit keeps trailing empty parts, so "X_Y" gives company "X" and user
                    // "Y", and "X_" gives "X" and an empty user name.
                    String[] split = item.getCompanyName().split("_", -1);
                    helper.setText(R.id.company_name_tv, split[0]);
                    helper.setText(R.id.user_name_tv, split[1]);
                }
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is dropped from the adapter and also from mPersonList, because
                        // createFolder builds relatedIds from mPersonList and not from the
                        // adapter.
                        mPlanPersonAdapter.remove(item);
                        mPersonList.remove(item);
                        notifyDataSetChanged();
                        // The list height is recalculated only when fewer than four rows remain in
                        // the adapter's data.
                        if (data == null || data.size() < 4) {
                            ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
                        }
                    }
                });

            }
        };
        mPlanPersonAdapter.addAll(mPersonList);
        mPersonLv.setAdapter(mPlanPersonAdapter);
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }


    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.confirm_btn:
                // TextUtils.isEmpty only rejects a zero-length name, so a name made of spaces
                // still reaches createFolder.
                if (TextUtils.isEmpty(mNameEt.getText().toString())) {
                    ToastUtils.showToast(this, "文件夹名称不能为空!");
                    return;
                }
                createFolder();
                break;
            case R.id.person_ll: {
                // The current selection is passed in so the picker can show it, and the picker's
                // answer arrives in onActivityResult under code 25.
                SelectPartakerActivity.startActivity(this, mProjectId, mProjectName, "createExclusiveFolder", mPersonList, new ArrayList<RelatedInfo>(), mPersonListarentFolderId);
                break;
            }

        }
    }

    private void createFolder() {
        // Comma-separated ids of the selected members
        String relatedIds = "";
        // The loop adds a comma after every id and the trim below removes the last one, so ids "a"
        // and "b" become "a,b,", then "a,b". With no members the string stays empty and is sent
        // as-is.
        for (int i = 0; i < mPersonList.size(); i++) {
            relatedIds += mPersonList.get(i).getUserId() + ",";
        }
        if (!TextUtils.isEmpty(relatedIds)) {
            relatedIds = relatedIds.substring(0, relatedIds.length() - 1);
        }
        // The request is tagged with this activity so that onDestroy can cancel it. The parent id
        // sent is the DIR_ID extra.
        PostRequest<CommonResponse<CreateFolderBean>> commonResponsePostRequest = OkGo.<CommonResponse<CreateFolderBean>>post(Urls.CREATE_FOLDER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("displayName", mNameEt.getText().toString())
                .params("contentType", "1")
                .params("moduleType", mModuleType)
                .params("flag", mFlag)
                .params("relatedIds", relatedIds)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("parentId", mDirId);
        // The callback takes the activity, so a progress dialog can be tied to this screen. Status
        // "INVALID" opens the InvalidUtil dialog, and any other status that is not "SUCCESS" shows
        // the server message.
        commonResponsePostRequest.execute(new JsonDialogCallBack<CommonResponse<CreateFolderBean>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CreateFolderBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(CreateExclusiveFolderActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        ToastUtils.showToast(CreateExclusiveFolderActivity.this, "创建成功!");
                        // RESULT_OK is set before finish, so the fragment that started this screen
                        // with code 91 receives it.
                        CreateExclusiveFolderActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any folder request still tagged with this activity, so its callback does not run
        // after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 25:
                    mPersonList.clear();
                    // mPersonList is replaced by the returned list, so the clear above only
                    // empties the old list object. The adapter and the later relatedIds both use
                    // the new list.
                    mPersonList=(ArrayList<RelatedInfo>)data.getSerializableExtra("List");
                    mPlanPersonAdapter.replaceAll(mPersonList);
                    // The height is recalculated so the ListView grows to fit the new rows, and
                    // focus moves to the member row.
                    ListViewHeight.setBasedOnThreeChildren(mPersonLv,true);
                    personLl.requestFocus();
                    break;
            }
        }
    }
}
