/*
 * Shows one web page, whose address is passed in at creation, inside the fragment's layout using
 * AgentWeb. start() stores the address in the arguments, and onAttach keeps the context.
 * onViewCreated reads the address, finds the container, then builds the AgentWeb instance that
 * loads the page and adjusts its WebSettings. A WebViewClient sorts sub-requests by whether their
 * URL contains the chart address. The pause, resume and destroy callbacks are passed on to
 * AgentWeb's lifecycle once it exists.
 */
package com.ixrefen.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.utils.Urls;

/**
 * 统计图的网页页面
 */
public class SurveyWebViewFragment extends BaseFragment {
    /**
     * Key under which start() stores the page address and onViewCreated reads it back.
     */
    private static final String URL = "url";
    private LinearLayout mContainer;
    private String mUrls;
    private Context mContext;
    private AgentWeb mAgentWeb;

    /**
     * Create the fragment through this factory, since onViewCreated expects the address in the
     * arguments under URL.
     */
    public static SurveyWebViewFragment start(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        SurveyWebViewFragment fragment = new SurveyWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the colour lookup in initData, which runs later in onViewCreated.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.survey_webview_fragment, viewGroup, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUrls = (String) getArguments().get(URL);
        // initView must run first, because initData attaches the web view to mContainer.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.container);

    }

    private void initData() {
        // Builds the web view inside mContainer with -1 (MATCH_PARENT) for both width and height,
        // wires in both clients below and starts loading mUrls.
        mAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))//
                .useDefaultIndicator(ContextCompat.getColor(mContext, R.color.transparent), 2)//
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)//
                .createAgentWeb().ready().go(mUrls);
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);


    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // 只放行统计图地址的请求
            if (url.contains(Urls.SURVEY_CHART)) {
                return super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(null, "");
        }

    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };

    @Override
    public void onPause() {
        // mAgentWeb is only created in onViewCreated, so lifecycle calls that arrive before then
        // are skipped.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null)
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
