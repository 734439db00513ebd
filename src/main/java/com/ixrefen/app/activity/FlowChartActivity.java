/*
 * Shows the project's flow chart as a web page and lets the page open a node's works natively.
 * onCreate reads the project, role map and view type from the extras, enables JavaScript and
 * exposes AndroidInterface to the page under the name "android". It then loads the chart with the
 * project id and the signed-in user's id as query parameters. When the page calls
 * showFlowNodeWorks, a FlowAllWorkListFragment built from the node JSON and the stored extras is
 * placed over the chart on the back stack, so back removes it before leaving the screen.
 */
package com.ixrefen.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.FlowAllWorkListFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.model.MapRoles;

/**
 * 项目流程图（网页）：点节点时网页把节点的JSON（keyId）交给android.showFlowNodeWorks，显示该节点的关联工作
 */
public class FlowChartActivity extends TitleBaseFragmentActivity {
    /**
     * Kept in fields because the JavaScript callback needs them after onCreate has returned.
     */
    private String mProjectId;
    private String mProjectName;
    private String mViewType;
    private MapRoles mMapRoles;

    public static void start(Context context, String projectId, String projectName, MapRoles mapRoles, String viewType) {
        context.startActivity(new Intent(context, FlowChartActivity.class).putExtra("projectId", projectId)
                .putExtra("projectName", projectName).putExtra("map", mapRoles).putExtra("viewType", viewType));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_chart);
        mProjectId = getIntent().getStringExtra("projectId");
        mProjectName = getIntent().getStringExtra("projectName");
        mViewType = getIntent().getStringExtra("viewType");
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("map");
        initActionBar(getWindow().getDecorView(), getString(R.string.flow_chart), R.drawable.ic_go_back, -1, -1);
        WebView webView = findViewById(R.id.flow_chart_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new AndroidInterface(), "android");
        webView.loadUrl(Urls.FLOW_CHART_WEB_VIEW + "?projectId=" + mProjectId + "&operatorId=" + Preferences.getUserID());
    }

    public class AndroidInterface {
        /** A node tapped on the chart: its works over the chart; back returns to the chart. */
        @JavascriptInterface
        public void showFlowNodeWorks(String nodeJson) {
            // Methods called from JavaScript run on a WebView background thread, so the fragment
            // transaction is posted to the UI thread.
            runOnUiThread(() -> getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flow_chart_node_frame, FlowAllWorkListFragment.start(nodeJson, mProjectId, mProjectName, mMapRoles, mViewType))
                    .addToBackStack(null)
                    .commit());
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Going through onBackPressed pops an open node list first and only finishes when the
        // chart itself is showing.
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
