/*
 * Shows a project's location tags as one flat list, with each group row followed by indented rows
 * for its children, and returns the ticked tags to the caller. The caller's chosen map only sets
 * the first ticks when the list loads. Confirm builds a new map from the loaded rows alone, so a
 * chosen id that is not in the loaded list is dropped. Ticks live on the AllPosition and
 * AllPositionChild objects themselves: toggle flips them, and convert reads them back each time a
 * row is drawn.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllPosition;
import com.ixrefen.model.AllPositionChild;
import com.ixrefen.model.CommonResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 位置标签: the project's locations (GET_ALL_POSITION), each group followed by its child locations,
 * with the tags already chosen (the map keyed by tag id) ticked. Confirm returns, under "data", the
 * ticked tags keyed by id: a child as {"name": "group_child", "id"}, a group without children as
 * {"name", "id", "isHaveSon": "false"}.
 */
public class SelectLocationTagActivity extends TitleBaseFragmentActivity {
    /**
     * Request code that both startActivity overloads use to open this screen for a result.
     */
    private static final int REQUEST_LOCATION = 20;

    /** A row: a group, or a child of the group. */
    private static class Row {
        /**
         * Set on every row. For a child row it is the child's parent, whose name confirm joins
         * into the tag name.
         */
        AllPosition group;
        /**
         * Null marks a group row; convert, toggle and confirm all branch on it.
         */
        AllPositionChild child;
    }

    /**
     * Ids of the tags already chosen. Only getData reads it, to set the first ticks.
     */
    private Map<String, Map<String, String>> mChosen = new HashMap<>();
    private QuickAdapter<Row> mAdapter;

    public static void startActivity(Activity activity, String projectId, Map<String, Map<String, String>> tempId) {
        activity.startActivityForResult(intent(activity, projectId, tempId), REQUEST_LOCATION);
    }

    public static void startActivity(Fragment fragment, String projectId, Map<String, Map<String, String>> tempId) {
        fragment.startActivityForResult(intent(fragment.getContext(), projectId, tempId), REQUEST_LOCATION);
    }

    private static Intent intent(Context context, String projectId, Map<String, Map<String, String>> tempId) {
        Intent intent = new Intent(context, SelectLocationTagActivity.class);
        intent.putExtra("projectId", projectId);
        // A null map becomes an empty one, and the copy is a HashMap so it can go in as a
        // Serializable extra.
        intent.putExtra("tempId", new HashMap<>(tempId == null ? new HashMap<String, Map<String, String>>() : tempId));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "选择位置标签", R.drawable.ic_go_back, -1, -1);
        // Unchecked cast of the extra written by intent(). If the extra is absent, the field keeps
        // its empty map.
        Map<String, Map<String, String>> chosen = (Map<String, Map<String, String>>) getIntent().getSerializableExtra("tempId");
        if (chosen != null) {
            mChosen = chosen;
        }
        mAdapter = new QuickAdapter<Row>(this, R.layout.item_select_partaker) {
            @Override
            protected void convert(BaseAdapterHelper helper, Row row) {
                // Child names get four leading spaces so they read as nested under the group above
                // them.
                helper.setText(R.id.user_name_tv, row.child == null ? row.group.getPositionName() : "    " + row.child.getPositionName());
                // The shared row layout has a company field, which location rows leave blank.
                helper.setText(R.id.company_name_tv, "");
                boolean checked = row.child == null ? row.group.isChecked() : row.child.isChecked();
                helper.setChecked(R.id.select_cb, checked);
                // The checkbox and the whole row both call toggle, so a tap anywhere on the row
                // flips the same state.
                helper.setOnClickListener(R.id.select_cb, v -> toggle(row));
                helper.getView().setOnClickListener(v -> toggle(row));
            }
        };
        ((ListView) findViewById(R.id.partaker_lv)).setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
        getData(getIntent().getStringExtra("projectId"));
    }

    /** A child is ticked on its own; ticking a group ticks or unticks all its children with it. */
    private void toggle(Row row) {
        if (row.child != null) {
            row.child.setChecked(!row.child.isChecked());
        } else {
            row.group.setChecked(!row.group.isChecked());
            // Children take the group's new state instead of each flipping. For example, group G
            // with child A ticked and child B unticked: ticking G leaves both A and B ticked.
            if (row.group.getPositionList() != null) {
                for (AllPositionChild child : row.group.getPositionList()) {
                    child.setChecked(row.group.isChecked());
                }
            }
        }
        // Redraws so convert shows the changed ticks, including those of a group's children.
        mAdapter.notifyDataSetChanged();
    }

    private void getData(String projectId) {
        OkGo.<CommonResponse<ArrayList<AllPosition>>>post(Urls.GET_ALL_POSITION)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AllPosition>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AllPosition>>> response) {
                        // An INVALID status shows the InvalidUtil dialog and builds no list. A
                        // SUCCESS with null data falls through to the toast.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(SelectLocationTagActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            List<Row> rows = new ArrayList<>();
                            for (AllPosition group : response.body().data) {
                                // A group is ticked only if its own id was chosen, whatever its
                                // children's ids are.
                                group.setChecked(mChosen.containsKey(group.getId()));
                                Row groupRow = new Row();
                                groupRow.group = group;
                                rows.add(groupRow);
                                if (group.getPositionList() != null) {
                                    for (AllPositionChild child : group.getPositionList()) {
                                        child.setChecked(mChosen.containsKey(child.getId()));
                                        Row childRow = new Row();
                                        childRow.group = group;
                                        childRow.child = child;
                                        rows.add(childRow);
                                    }
                                }
                            }
                            // The rows wrap new objects from the response, ticked only from
                            // mChosen.
                            mAdapter.replaceAll(rows);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * A ticked group that has children adds nothing itself; only its ticked children go in. For
     * example, ticking group G with one child C ticks C, and the result holds only C, named "G_C".
     */
    private void confirm() {
        HashMap<String, Map<String, String>> result = new HashMap<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Row row = mAdapter.getItem(i);
            Map<String, String> tag = new HashMap<>();
            if (row.child != null && row.child.isChecked()) {
                tag.put("name", row.group.getPositionName() + "_" + row.child.getPositionName());
                tag.put("id", row.child.getId());
                // Keyed by id, so a repeated id ends up as a single entry.
                result.put(row.child.getId(), tag);
            } else if (row.child == null && row.group.isChecked()
                    && (row.group.getPositionList() == null || row.group.getPositionList().isEmpty())) {
                tag.put("name", row.group.getPositionName());
                tag.put("id", row.group.getId());
                tag.put("isHaveSon", "false");
                result.put(row.group.getId(), tag);
            }
        }
        // HashMap is Serializable, which the cast relies on.
        setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) result));
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        // Closes without setting a result.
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
        // Cancels the GET_ALL_POSITION request tagged with this activity if it is still running.
        OkGo.getInstance().cancelTag(this);
    }
}
