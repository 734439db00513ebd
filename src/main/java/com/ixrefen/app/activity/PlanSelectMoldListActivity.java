/*
 * Flattens the "planIdList" extra into one Row per plan id, all kept at first, and shows them in a
 * checkbox list where a tap flips kept. On confirm, the kept rows are regrouped by modeId into new
 * SelectPlanIdBean objects and returned as the result. Row order follows the extra, and confirm
 * keeps that order both among the groups and within each group's id list.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.model.SelectPlanIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划引用 of a work: the plans it references ("planIdList", grouped by plan type), each ticked; the
 * user unticks the ones to drop. Confirm returns the kept ones as "planIdList", grouped the same way.
 */
public class PlanSelectMoldListActivity extends TitleBaseFragmentActivity {
    /** A referenced plan: its type and id, and whether it stays. */
    private static class Row {
        String modeId;
        String id;
        /**
         * Every referenced plan starts kept. Unticking it marks it to be dropped on confirm.
         */
        boolean kept = true;
    }

    private QuickAdapter<Row> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_partaker);
        initActionBar(getWindow().getDecorView(), "计划引用", R.drawable.ic_go_back, -1, -1);
        List<Row> rows = new ArrayList<>();
        List<SelectPlanIdBean> plans = (List<SelectPlanIdBean>) getIntent().getSerializableExtra("planIdList");
        if (plans != null) {
            for (SelectPlanIdBean plan : plans) {
                // getIdList is iterated directly, so each bean in the extra needs a non-null id
                // list.
                for (String id : plan.getIdList()) {
                    Row row = new Row();
                    row.modeId = plan.getModeId();
                    row.id = id;
                    rows.add(row);
                }
            }
        }
        mAdapter = new QuickAdapter<Row>(this, R.layout.item_select_partaker, rows) {
            @Override
            protected void convert(BaseAdapterHelper helper, Row item) {
                // The id goes in the name slot and the plan type in the company slot of the shared
                // person-row layout.
                helper.setText(R.id.user_name_tv, item.id);
                helper.setText(R.id.company_name_tv, item.modeId);
                helper.setChecked(R.id.select_cb, item.kept);
                helper.setOnClickListener(R.id.select_cb, v -> toggle(item));
                helper.getView().setOnClickListener(v -> toggle(item));
            }
        };
        ((ListView) findViewById(R.id.partaker_lv)).setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> confirm());
    }

    private void toggle(Row row) {
        row.kept = !row.kept;
        mAdapter.notifyDataSetChanged();
    }

    private void confirm() {
        ArrayList<SelectPlanIdBean> result = new ArrayList<>();
        // Walks the rows in adapter order. Each kept row joins the group with the same modeId, or
        // starts a new one. For example, rows (A,1), (B,2), (A,3), all kept, give groups A:[1,3]
        // and B:[2].
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Row row = mAdapter.getItem(i);
            if (!row.kept) {
                continue;
            }
            SelectPlanIdBean group = null;
            for (SelectPlanIdBean bean : result) {
                // A group made for a null modeId has a null modeId, so it never matches. Each row
                // with a null modeId therefore gets its own group.
                if (bean.getModeId() != null && bean.getModeId().equals(row.modeId)) {
                    group = bean;
                }
            }
            if (group == null) {
                group = new SelectPlanIdBean();
                group.setModeId(row.modeId);
                group.setIdList(new ArrayList<String>());
                result.add(group);
            }
            group.getIdList().add(row.id);
        }
        // When every row is unticked, the result is an empty list, still sent with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("planIdList", result));
        finish();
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
