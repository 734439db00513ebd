/*
 * Lets the current user pick another person to take over as administrator of an attachment
 * directory, then submits that choice. onCreate reads the directory and project ids from the
 * launching intent, builds the views and posts a request for the directory info, whose callback
 * fills the list and attaches the adapter. The adapter reports taps through
 * onCheckBoxClickListener, which flags only the tapped row as selected. The confirm button sends
 * the selected user id as the new admin and, on success, returns RESULT_OK to the calling fragment
 * before closing.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.HandOverAdministratorAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentDir;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CreateFolderBean;
import com.ixrefen.model.RelatedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 移交管理员
 */
public class HandOverAdministratorActivity extends TitleBaseFragmentActivity implements View.OnClickListener, HandOverAdministratorAdapter.OnCheckBoxClickListener {
    private Button mCancelBtn, mConfirmBtn;
    private ListView mListViewLv;
    /**
     * Filled by getData and passed to the adapter, so the selected flags set on these objects
     * drive both the checkboxes and handOverAdministrator.
     */
    private List<RelatedInfo> mPersonList;

    private String mDirId, mProjectId;
    private HandOverAdministratorAdapter mAdapetr;


    /**
     * Launched for a result with request code 0x5e, so the outcome reaches this fragment's
     * onActivityResult; the extra keys "dirId" and "mProjectId" must match the ones onCreate
     * reads.
     */
    public static void startActivity(Fragment mFragment, String dirId, String projectId) {
        Intent intent = new Intent(mFragment.getActivity(), HandOverAdministratorActivity.class);
        intent.putExtra("dirId", dirId);
        intent.putExtra("mProjectId", projectId);
        mFragment.startActivityForResult(intent, 0x5e);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_over_administrator);

        mDirId = getIntent().getStringExtra("dirId");
        mProjectId = getIntent().getStringExtra("mProjectId");

        initView();
        // Runs after initView because its callback sets the adapter on mListViewLv.
        getData();
    }

    private void initView() {
        initActionBar(getWindow().getDecorView(), "请选择管理员", R.drawable.ic_go_back, -1, -1);
        mCancelBtn = findViewById(R.id.cancel_btn);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mListViewLv = findViewById(R.id.list_view_lv);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    private void getData() {
        if (mPersonList == null) {
            mPersonList = new ArrayList<>();
        }
        //获取列表
        PostRequest<CommonResponse<AttachmentDir>> request = OkGo.<CommonResponse<AttachmentDir>>post(Urls.GET_ATTACHMENT_DIR_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", mDirId);
        request.execute(new JsonDialogCallBack<CommonResponse<AttachmentDir>>(this) {

            @Override
            public void onSuccess(Response<CommonResponse<AttachmentDir>> response) {
                if (response != null) {
                    // INVALID shows the InvalidUtil dialog instead of filling the list; any status
                    // other than INVALID or SUCCESS shows the server message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(HandOverAdministratorActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        AttachmentDir data = response.body().data;
                        // The adapter is built only when the nested people list exists, so
                        // otherwise the list view stays empty.
                        if (data != null && data.getAttachmentDir() != null && data.getAttachmentDir().getRelatedInfoVoList() != null) {
                            for (RelatedInfo relatedInfo : data.getAttachmentDir().getRelatedInfoVoList()) {
                                // parId is copied from the user id for every entry, including
                                // those filtered out below.
                                relatedInfo.setParId(relatedInfo.getUserId());
                                //只保留类型为2且不是当前用户的人员
                                if ("2".equals(relatedInfo.getType()) && !relatedInfo.getUserId().equals(Preferences.getUserID())) {
                                    mPersonList.add(relatedInfo);
                                }
                            }
                            mAdapetr = new HandOverAdministratorAdapter(HandOverAdministratorActivity.this, mPersonList);
                            mAdapetr.setOnCheckBoxClickListener(HandOverAdministratorActivity.this);
                            mListViewLv.setAdapter(mAdapetr);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

        });
    }

    @Override
    public void onLeftButtonClick() {
        // Closes without setting a result, so the caller receives the default canceled result.
        finish();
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
                finish();
                break;
            case R.id.confirm_btn:
                handOverAdministrator();
                break;

        }
    }

    @Override
    public void onCheckBoxClickListener(List<RelatedInfo> personList, int mChext) {
        // The loop bound comes from mPersonList while the flags are set on personList, so the
        // adapter must pass this same list. With mChext 1 in a three-entry list the flags become
        // "0", "1", "0".
        for (int i = 0; i < mPersonList.size(); i++) {
            if (i == mChext) {
                personList.get(i).setSelected("1");
            } else {
                personList.get(i).setSelected("0");
            }
        }
        // Redraws the rows so the checkboxes show the new single selection.
        mAdapetr.notifyDataSetChanged();
    }

    /**
     * 移交管理员
     */
    public void handOverAdministrator() {
        // An empty string stands for no selection; the first entry flagged "1" wins.
        String userId = "";
        for (RelatedInfo relatedInfo : mPersonList) {
            if ("1".equals(relatedInfo.getSelected())) {
                userId = relatedInfo.getUserId();
                break;
            }
        }
        if (!userId.equals("")) {
            //提交新管理员
            PostRequest<CommonResponse<CreateFolderBean>> request = OkGo.<CommonResponse<CreateFolderBean>>post(Urls.UPDATE_ATTACHMENT_DIR_ADMIN)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("dirId", mDirId)
                    .params("admin", userId)
                    .params("projectId", mProjectId);
            // The admin id sent is the selected person's user id, together with the directory and
            // project ids from the intent.
            request.execute(new JsonDialogCallBack<CommonResponse<CreateFolderBean>>(this) {

                @Override
                public void onSuccess(Response<CommonResponse<CreateFolderBean>> response) {
                    if (response != null) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(HandOverAdministratorActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            ToastUtils.showToast(HandOverAdministratorActivity.this,"管理员权限移交成功!");
                            // Set before finish so the calling fragment can tell a completed
                            // handover from a cancel.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            setToastText(response.body().message);
                        }

                    }
                }

            });
        } else {
            // Shown when no entry is flagged, which includes an empty list or one whose load never
            // finished.
            setToastText("请选择要更换的管理员");
        }

    }
}
