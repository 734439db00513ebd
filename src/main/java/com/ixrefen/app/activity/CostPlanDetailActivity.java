package com.ixrefen.app.activity;

import android.os.Bundle;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;

/**
 * A cost plan (成本计划) a work belongs to, opened from the work editors' plan icon: its title. While it
 * is open, costPlanDetailActivity holds it, so an editor started from it knows to hand its result back
 * here instead of showing the plan link again.
 */
public class CostPlanDetailActivity extends TitleBaseFragmentActivity {
    public static CostPlanDetailActivity costPlanDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        costPlanDetailActivity = this;
        setContentView(R.layout.activity_cost_plan_detail);
        String title = getIntent().getStringExtra("title");
        initActionBar(getWindow().getDecorView(), title == null ? "成本计划" : title, R.drawable.ic_go_back, -1, -1);
        ((android.widget.TextView) findViewById(R.id.cost_plan_project_tv)).setText(getIntent().getStringExtra("projectName"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (costPlanDetailActivity == this) {
            costPlanDetailActivity = null;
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
}
