/*
 * Shows one deficiency in two panes switched by a radio group: a content fragment and a details
 * scroll view. The state and the operator's roles reach the fragment as a sticky TaskInfoEvent. It
 * is first built from the opening extras in onCreate, then rebuilt from
 * GET_DEFICIENCY_CONTENT_INFO on every onResume. When the server's status differs from the last
 * posted one, mHasChanged is set and the fragment refreshes, and finish then returns RESULT_OK.
 * The static fields are reset in onCreate, so they describe the deficiency opened most recently.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.DeficiencyContentFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.event.TaskInfoEvent;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.TaskInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A deficiency (infoType 4) opened from a work list: its content (DeficiencyContentFragment: the
 * questions, suggestion, review and reply report) and its details (state, creator and the people of
 * each part). The lists start it with the row's extras (id, tid, projectId, projectName, title, flag,
 * currType, isPerson1-3, isDelete1-3, map, viewType, fromWhere). The state and the operator's part go
 * to the fragment as the sticky TaskInfoEvent, first as the list gave them, then as the server holds
 * them (read again each time the screen shows, so a review or a publish shows at once).
 */
public class DeficiencyDetailsActivity extends TitleBaseFragmentActivity
        implements DeficiencyContentFragment.onScrollToDeficiencyDetailsAtyListner {
    /** Set when the deficiency changed here: the list that opened it reloads. */
    public static boolean mHasChanged;
    /** The deficiency's rectification people (par_type 0 and 1, not struck out), as last loaded. */
    public static List<RelatedInfo> mRelatedInfoList;

    private String mId;
    private String mProjectId;
    private String mFromWhere;
    /**
     * The last event posted; showInfo compares the server status against it and reuses its
     * currType when the operator is not the creator.
     */
    private TaskInfoEvent mEvent;
    private DeficiencyContentFragment mContentFragment;
    private View mContentFl;
    private View mDetailsSv;
    private RadioButton mDetailsBtn;
    private TextView mStatusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deficiency_details);
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mId = b.getString("id");
        mProjectId = b.getString("projectId");
        mFromWhere = b.getString("fromWhere");
        // Static state left by an earlier deficiency is cleared before this one loads.
        mHasChanged = false;
        mRelatedInfoList = null;
        String title = b.getString("title");
        initActionBar(getWindow().getDecorView(), TextUtils.isEmpty(title) ? getString(R.string.deficiency_detail) : title,
                R.drawable.ic_go_back, -1, -1);
        // Opened from a recent contact or a notification, the screen is registered in
        // MainActivity.contactToBaseInfoActivities until onDestroy.
        if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
            MainActivity.contactToBaseInfoActivities.add(this);
        }
        mStatusTv = findViewById(R.id.deficiency_status_tv);
        mContentFl = findViewById(R.id.deficiency_content_fl);
        mDetailsSv = findViewById(R.id.deficiency_details_sv);
        mDetailsBtn = findViewById(R.id.deficiency_details_btn);
        ((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, checkedId) -> {
            // Only one pane is visible at a time: the details pane when its button is checked, the
            // content pane otherwise.
            boolean details = checkedId == R.id.deficiency_details_btn;
            mDetailsSv.setVisibility(details ? View.VISIBLE : View.GONE);
            mContentFl.setVisibility(details ? View.GONE : View.VISIBLE);
        });
        // Posted before the fragment is added, so a sticky event built from the list's extras
        // exists before the server answers; a missing flag counts as "0".
        post(new TaskInfoEvent(b.getString("currType"), b.getString("flag", "0"), b.getBoolean("isPerson1"),
                b.getBoolean("isPerson2"), b.getBoolean("isPerson3"), b.getBoolean("isDelete1"),
                b.getBoolean("isDelete2"), b.getBoolean("isDelete3")));
        // On recreation the fragment manager restores the fragment, so it is looked up instead of
        // being added twice.
        if (savedInstanceState == null) {
            mContentFragment = DeficiencyContentFragment.newInstance(this, mId, mProjectId, b.getString("tid"),
                    (MapRoles) b.getSerializable("map"), b.getString("projectName"), b.getString("viewType"), mFromWhere);
            getSupportFragmentManager().beginTransaction().add(R.id.deficiency_content_fl, mContentFragment).commit();
        } else {
            mContentFragment = (DeficiencyContentFragment) getSupportFragmentManager().findFragmentById(R.id.deficiency_content_fl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only once, so changes made on screens opened from here show
        // on return.
        loadInfo();
    }

    private void post(TaskInfoEvent event) {
        mEvent = event;
        mStatusTv.setText(getString(R.string.deficiency_status, statusName(event.getStatusFlag())));
        EventBus.getDefault().postSticky(event);
    }

    private String statusName(String statusFlag) {
        String[] names = getResources().getStringArray(R.array.deficiency_states);
        // Flags "1" and "2" pick their own entries; any other value, null included, uses entry 0.
        int i = "1".equals(statusFlag) ? 1 : "2".equals(statusFlag) ? 2 : 0;
        return names[i];
    }

    /** The deficiency as the server holds it: its state, creator and people. */
    private void loadInfo() {
        OkGo.<CommonResponse<TaskInfo>>post(Urls.GET_DEFICIENCY_CONTENT_INFO).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoId", mId)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<TaskInfo>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<TaskInfo>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(DeficiencyDetailsActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            showInfo(response.body().data);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void showInfo(TaskInfo info) {
        String user = Preferences.getUserID();
        boolean[] person = new boolean[4];
        boolean[] deleted = new boolean[4];
        StringBuilder[] names = {new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder()};
        List<RelatedInfo> rectifiers = new ArrayList<>();
        for (RelatedInfo r : info.getRelatedInfo() == null ? new ArrayList<RelatedInfo>() : info.getRelatedInfo()) {
            // Part slot: par_type 0 goes to 0, 1 to 1, 3 to 2, and anything else to 3, which is
            // why the arrays have four entries.
            int type = "0".equals(r.getParType()) ? 0 : "1".equals(r.getParType()) ? 1 : "3".equals(r.getParType()) ? 2 : 3;
            // Any delFlag other than "0", null included, counts as struck out.
            boolean struck = !"0".equals(r.getDelFlag());
            if (type < 2 && !struck) {
                rectifiers.add(r);
            }
            // Struck-out people are still listed by name.
            names[type].append(names[type].length() == 0 ? "" : "、").append(r.getUserName());
            // If the operator appears twice in one part, the later row decides that part's deleted
            // flag.
            if (user.equals(r.getParId())) {
                person[type] = true;
                deleted[type] = struck;
            }
        }
        mRelatedInfoList = rectifiers;
        ((TextView) findViewById(R.id.deficiency_title_tv)).setText(info.getTitle());
        ((TextView) findViewById(R.id.deficiency_creator_tv)).setText(getString(R.string.deficiency_creator,
                info.getOperatorName(), info.getUpdateDate()));
        ((TextView) findViewById(R.id.deficiency_owner_tv)).setText(names[0]);
        ((TextView) findViewById(R.id.deficiency_rectifier_tv)).setText(names[1]);
        ((TextView) findViewById(R.id.deficiency_reporter_tv)).setText(names[2]);
        // The creator always gets currType "1"; anyone else keeps the currType the list passed.
        String currType = user.equals(info.getOperatorId()) ? "1" : mEvent.getCurrType();
        // Compared before the event is replaced. For example, if the list passed flag "0" and the
        // server now says 1, the status counts as changed: the fragment reloads and the opener
        // will be told.
        boolean changed = !String.valueOf(info.getStatusFlag()).equals(mEvent.getStatusFlag());
        post(new TaskInfoEvent(currType, info.getStatusFlag(), person[0], person[1], person[2], deleted[0], deleted[1], deleted[2]));
        if (changed) {
            mHasChanged = true;
            if (mContentFragment != null && mContentFragment.isAdded()) {
                mContentFragment.onRefresh();
            }
        }
    }

    /** Publishing needs a rectification person: the details show where they are listed. */
    @Override
    public void onScrollToDeficiencyDetailsAtyListener() {
        // Checking the details button fires the group's listener, which swaps the panes.
        mDetailsBtn.setChecked(true);
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when a status change was seen; otherwise the default result
        // stands.
        if (mHasChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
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
        // Undoes the registration made in onCreate for opens from a recent contact or a
        // notification, and cancels pending loads.
        MainActivity.contactToBaseInfoActivities.remove(this);
        OkGo.getInstance().cancelTag(this);
    }
}
