/*
 * Edits a new deficiency's title and three lists of people, one per part, then posts it to
 * CREATE_TASK as a draft or as a created deficiency. With an "id" extra, load fills the title and
 * lists from the stored record, keeping only rows whose delFlag is "0". A draft's id is also kept
 * and sent as draftId on submit. Each person row opens SelectExecutiveActivity and records in
 * mPicking which part is being chosen; onActivityResult replaces that part's list. submit joins
 * the people and their part codes into two parallel semicolon lists.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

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
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A deficiency notice being written: its title and the people of each part (整改责任人 par_type 0,
 * 整改负责人 1, 汇报人 3). The lists open it for a deficiency draft (infoType 8, fromType
 * "draftTaskList", request 58) and to copy a deficiency (fromType "copyList", request 28); both load
 * the record given by "id". 存草稿 keeps it as a draft (infoType 8, answering isDraft); 创建 makes the
 * deficiency (infoType 4, a draft until its questions are published) and opens it in
 * DeficiencyDetailsActivity, where its questions and suggestion are added.
 */
public class CreateDeficiencyActivity extends TitleBaseFragmentActivity {
    /**
     * onActivityResult only takes picker results that come back with this request code.
     */
    private static final int REQUEST_PERSONS = 44;
    /**
     * Part codes by list index: index 0 is par_type 0, 1 is 1 and 2 is 3; PERSON_TVS and mPersons
     * use the same index.
     */
    private static final String[] PAR_TYPES = {"0", "1", "3"};
    private static final int[] PERSON_TVS = {R.id.owner_tv, R.id.rectifier_tv, R.id.reporter_tv};

    private String mProjectId;
    private String mProjectName;
    /**
     * Stays empty unless the screen was opened from the draft list, so a copy or a new deficiency
     * is sent with an empty draftId.
     */
    private String mDraftId = "";
    private MapRoles mMapRoles;
    private String mViewType;
    private EditText mTitleEt;
    private final List<List<RelatedInfo>> mPersons = new ArrayList<>();
    /**
     * Index of the part whose picker is open; set before the picker starts and read when its
     * result arrives.
     */
    private int mPicking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_deficiency);
        // A missing extras bundle becomes an empty one, so each getString below yields null
        // instead of failing.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mProjectId = b.getString("projectId");
        mProjectName = b.getString("projectName");
        mMapRoles = (MapRoles) b.getSerializable("map");
        mViewType = b.getString("viewType");
        String id = b.getString("id");
        // Only a draft's id is kept; a copied deficiency's id is used to load its content but is
        // not sent on submit.
        if ("draftTaskList".equals(b.getString("fromType"))) {
            mDraftId = id;
        }
        initActionBar(getWindow().getDecorView(), getString(R.string.deficiency_create), R.drawable.ic_go_back, -1, -1);
        mTitleEt = findViewById(R.id.deficiency_title_et);
        int[] rows = {R.id.owner_rl, R.id.rectifier_rl, R.id.reporter_rl};
        for (int i = 0; i < rows.length; i++) {
            // Copied into a final local so each click listener keeps its own part index.
            final int part = i;
            // One empty list per row is added here, so every part has a list before load or a
            // picker result writes to it.
            mPersons.add(new ArrayList<RelatedInfo>());
            findViewById(rows[i]).setOnClickListener(v -> {
                mPicking = part;
                // This part's current list goes to the picker, and the result replaces it.
                SelectExecutiveActivity.startActivity(this, mProjectId, mProjectName, mPersons.get(part), null);
            });
        }
        findViewById(R.id.save_draft_btn).setOnClickListener(v -> submit("8"));
        findViewById(R.id.create_btn).setOnClickListener(v -> submit("4"));
        // load runs only after the three lists exist, since its callback appends into them.
        if (!TextUtils.isEmpty(id)) {
            load(id);
        }
    }

    /** The draft, or the deficiency to copy: its title and people. */
    private void load(String id) {
        OkGo.<CommonResponse<TaskInfo>>post(Urls.GET_DEFICIENCY_CONTENT_INFO).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoId", id)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            TaskInfo info = response.body().data;
                            mTitleEt.setText(info.getTitle());
                            for (RelatedInfo r : info.getRelatedInfo() == null ? new ArrayList<RelatedInfo>() : info.getRelatedInfo()) {
                                for (int i = 0; i < PAR_TYPES.length; i++) {
                                    // A person is kept only for a known part and when not struck
                                    // out (delFlag "0"); any other par_type is dropped.
                                    if (PAR_TYPES[i].equals(r.getParType()) && "0".equals(r.getDelFlag())) {
                                        mPersons.get(i).add(r);
                                    }
                                }
                            }
                            showPersons();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void showPersons() {
        for (int i = 0; i < PERSON_TVS.length; i++) {
            StringBuilder names = new StringBuilder();
            for (RelatedInfo r : mPersons.get(i)) {
                // Names join with 、 and no separator before the first; a part with nobody shows an
                // empty text.
                names.append(names.length() == 0 ? "" : "、").append(r.getUserName());
            }
            ((TextView) findViewById(PERSON_TVS[i])).setText(names);
        }
    }

    private void submit(final String infoType) {
        String title = mTitleEt.getText().toString().trim();
        // The trimmed title must pass XCheckUtils.isNotNull; otherwise a toast shows and no
        // request is sent.
        if (!XCheckUtils.isNotNull(title)) {
            setToastText(getString(R.string.deficiency_title_empty));
            return;
        }
        // Example: part 0 holds users a and b and part 2 holds c, giving parId "a;b;c" and parType
        // "0;0;3"; the nth id pairs with the nth type.
        StringBuilder parIds = new StringBuilder();
        StringBuilder parTypes = new StringBuilder();
        for (int i = 0; i < PAR_TYPES.length; i++) {
            for (RelatedInfo r : mPersons.get(i)) {
                parIds.append(parIds.length() == 0 ? "" : ";").append(r.getParId());
                parTypes.append(parTypes.length() == 0 ? "" : ";").append(PAR_TYPES[i]);
            }
        }
        // Both buttons post here; infoType 8 keeps a draft and 4 creates the deficiency.
        OkGo.<CommonResponse<TaskInfo>>post(Urls.CREATE_TASK).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("draftId", mDraftId)
                .params("projectId", mProjectId)
                .params("infoType", infoType)
                .params("title", title)
                .params("parId", parIds.toString())
                .params("parType", parTypes.toString())
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateDeficiencyActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            setToastText(response.body().message);
                            created(infoType, response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * A draft returns isDraft true to the opener and closes. A created deficiency opens in
     * DeficiencyDetailsActivity with the server's id, YunxinId, title and status flag, and a plain
     * RESULT_OK goes back.
     */
    private void created(String infoType, TaskInfo info) {
        if ("8".equals(infoType)) {
            setResult(RESULT_OK, new Intent().putExtra("isDraft", true));
        } else {
            Intent intent = new Intent(this, DeficiencyDetailsActivity.class);
            intent.putExtra("id", info.getId());
            intent.putExtra("tid", info.getYunxinId());
            intent.putExtra("infoType", "4");
            intent.putExtra("projectId", mProjectId);
            intent.putExtra("projectName", mProjectName);
            intent.putExtra("title", info.getTitle());
            intent.putExtra("flag", info.getStatusFlag());
            // currType "1" is the same value DeficiencyDetailsActivity later picks when the
            // operator matches the record's operatorId.
            intent.putExtra("currType", "1");
            intent.putExtra("map", mMapRoles);
            intent.putExtra("viewType", mViewType);
            startActivity(intent);
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks or a null intent leave every list unchanged.
        if (requestCode == REQUEST_PERSONS && resultCode == RESULT_OK && data != null) {
            List<RelatedInfo> chosen = (List<RelatedInfo>) data.getSerializableExtra("List");
            // The chosen list replaces the part's list rather than adding to it; a null list
            // leaves the part empty.
            mPersons.get(mPicking).clear();
            if (chosen != null) {
                mPersons.get(mPicking).addAll(chosen);
            }
            showPersons();
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's tagged requests so no callback reaches a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
