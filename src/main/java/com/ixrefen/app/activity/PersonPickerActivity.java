/*
 * Base screen for picking people. setUpList reads two intent extras, fills the ticks and the
 * left-out ids, builds the checkbox list and wires the confirm button. getData then fetches the
 * people from SELECT_RELEVANT_PERSON and shows every fetched person whose user id is not left out.
 * Ticks live in mSelected rather than on the rows, so they survive the rows being replaced.
 * setUpList must run before getData, because the response callback uses mAdapter and mLeftOutIds.
 * Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.ixrefen.app.activity;

import android.text.TextUtils;
import android.widget.ListView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人 (抄送人, 执行人, 人员): the people of SELECT_RELEVANT_PERSON in partaker_lv, one checkbox row each,
 * the people of one intent extra ticked and those of another left out. The subclass sets the layout
 * and title, calls setUpList and getData, and returns the ticked people in confirm.
 */
public abstract class PersonPickerActivity extends TitleBaseFragmentActivity {
    /** The ticked people by user id. */
    protected final Map<String, RelatedInfo> mSelected = new LinkedHashMap<>();
    /**
     * Ids read from the left-out extra. getData hides any fetched person whose user id is in this
     * list.
     */
    private final List<String> mLeftOutIds = new ArrayList<>();
    private QuickAdapter<RelatedInfo> mAdapter;

    /**
     * Key used when reading the extras: the user id, or the parId when the user id is null or
     * empty (TextUtils.isEmpty covers both). For example, userId "" and parId "p1" give "p1".
     */
    static String idOf(RelatedInfo person) {
        return TextUtils.isEmpty(person.getUserId()) ? person.getParId() : person.getUserId();
    }

    protected abstract void confirm();

    /** Ticks the people of the extra chosenExtra, leaves out those of leftOutExtra; needs the layout set. */
    protected void setUpList(String chosenExtra, String leftOutExtra) {
        // A missing extra gives null and ticks no one. The cast holds only if the caller stored a
        // List of RelatedInfo under this key.
        List<RelatedInfo> chosen = (List<RelatedInfo>) getIntent().getSerializableExtra(chosenExtra);
        if (chosen != null) {
            for (RelatedInfo person : chosen) {
                // A duplicate key replaces the stored person but keeps its first position, because
                // LinkedHashMap keeps insertion order on re-put. chosenForWork returns people in
                // this order.
                mSelected.put(idOf(person), person);
            }
        }
        List<RelatedInfo> leftOut = (List<RelatedInfo>) getIntent().getSerializableExtra(leftOutExtra);
        if (leftOut != null) {
            for (RelatedInfo person : leftOut) {
                mLeftOutIds.add(idOf(person));
            }
        }
        // Each row reads its tick from mSelected when it is drawn, so a notifyDataSetChanged after
        // a toggle is enough to redraw it.
        mAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_select_partaker) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setText(R.id.company_name_tv, item.getCompanyName());
                helper.setChecked(R.id.select_cb, mSelected.containsKey(item.getUserId()));
                // The checkbox and the whole row both toggle, so a tap anywhere on the row flips
                // the tick.
                helper.setOnClickListener(R.id.select_cb, v -> toggle(item));
                helper.getView().setOnClickListener(v -> toggle(item));
            }
        };
        ((ListView) findViewById(R.id.partaker_lv)).setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
    }

    private void toggle(RelatedInfo person) {
        // remove returns the person it took out, or null when none was held under that user id.
        // Null means the person was not ticked, so they are added.
        if (mSelected.remove(person.getUserId()) == null) {
            mSelected.put(person.getUserId(), person);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** The project's people, or the folder dirId's when it is not null. */
    protected void getData(String projectId, String dirId) {
        OkGo.<CommonResponse<ArrayList<RelatedInfo>>>post(Urls.SELECT_RELEVANT_PERSON)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("dirId", dirId) // OkGo leaves out a null value
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<RelatedInfo>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<RelatedInfo>>> response) {
                        // INVALID shows InvalidUtil's dialog. SUCCESS with data replaces the rows.
                        // Any other status, or SUCCESS with null data, shows the server's message
                        // as a toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(PersonPickerActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            List<RelatedInfo> people = new ArrayList<>();
                            for (RelatedInfo person : response.body().data) {
                                // Filtering only affects the shown rows. mSelected is left
                                // untouched here.
                                if (!mLeftOutIds.contains(person.getUserId())) {
                                    people.add(person);
                                }
                            }
                            mAdapter.replaceAll(people);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /** The ticked people as a work keeps them: parId (the user), parName (the company), delFlag "0". */
    protected ArrayList<RelatedInfo> chosenForWork() {
        ArrayList<RelatedInfo> list = new ArrayList<>();
        for (RelatedInfo person : mSelected.values()) {
            // parId is filled from the user id only when it is empty, so a person who arrived with
            // a parId keeps it.
            if (TextUtils.isEmpty(person.getParId())) {
                person.setParId(person.getUserId());
            }
            // parName becomes the company name when it is empty or contains an underscore. For
            // example, "a_b" is replaced, while a name with no underscore stays.
            if (TextUtils.isEmpty(person.getParName()) || person.getParName().contains("_")) {
                person.setParName(person.getCompanyName());
            }
            // The objects held in mSelected are changed in place, so these fields stay set on them
            // after the call.
            person.setDelFlag("0");
            list.add(person);
        }
        return list;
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
        // Drops any request still in flight under this activity's tag, so its callback never runs
        // after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
