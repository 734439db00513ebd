package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrefen.R;
import com.ixrefen.app.fragment.BaseSlidingWebViewLeftMenuFragment;
import com.ixrefen.app.fragment.CostSlidingLeftMenuFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;
import com.just.agentweb.AgentWeb;

/**
 * A cost plan (成本计划) a work belongs to, opened from the work editors' plan icon (or
 * BaseSlidingActivity.start): the left menu lists the plan's categories (tableViewType "1", the
 * default, plan categories; else detail categories) and the page shows the chosen one. While it is
 * open, costPlanDetailActivity holds it, so an editor started from it knows to hand its result back
 * here ("refresh": the page reloads) instead of showing the plan link again.
 */
public class CostPlanDetailActivity extends BaseSlidingActivity implements CostSlidingLeftMenuFragment.MenuClickListener {
    public static CostPlanDetailActivity costPlanDetailActivity;
    private String mId;
    private String mTableViewType;
    private AgentWeb mAgentWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        costPlanDetailActivity = this;
    }

    @Override
    protected void parseIntent() {
        mId = getIntent().getStringExtra("id");
        String tableViewType = getIntent().getStringExtra("tableViewType");
        mTableViewType = TextUtils.isEmpty(tableViewType) ? "1" : tableViewType;
        ((TextView) findViewById(R.id.cost_table_title)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    public BaseSlidingWebViewLeftMenuFragment fragmentSetting() {
        Bundle bundle = new Bundle();
        bundle.putString("id", mId);
        bundle.putString("tableType", mTableViewType);
        bundle.putString("viewType", getIntent().getStringExtra("viewType"));
        bundle.putString("parentId", getIntent().getStringExtra("parentId"));
        slidingFragment = new CostSlidingLeftMenuFragment();
        slidingFragment.setArguments(bundle);
        return slidingFragment;
    }

    @Override
    public void initData() {
        super.initData();
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((FrameLayout) findViewById(R.id.frame_layout), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(null);
    }

    @Override
    public void afterLeftSlidingViewCreated() {
        ((CostSlidingLeftMenuFragment) slidingFragment).setOnMenuClickListener(this);
    }

    /** The chosen category (its id is "[]" when the plan has none) shown as the cost plan's page. */
    @Override
    public void menuClickListener(String name, String id) {
        mAgentWeb.getUrlLoader().loadUrl(Urls.GET_COST_PLAN_WEB + "?costPlanId=" + mId + "&costMoldId=" + id
                + "&type=" + mTableViewType + "&operatorId=" + Preferences.getUserID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("refresh", false)) {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (costPlanDetailActivity == this) {
            costPlanDetailActivity = null;
        }
    }
}
