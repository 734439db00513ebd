/*
 * Shows a landscape screen that either renders a PDF (when the URL ends in "pdf") or hosts the URL
 * in an AgentWeb WebView, with a right-side drawer for filtering the web page. onCreate reads the
 * intent extras, then initView wires the title bar, drawer and PDF download, and initData builds
 * the WebView, its JavaScript bridge and its page-finished hooks. After the first finished page
 * the page's project list fills projectMap, and after every finished page the page's sum is shown
 * in tvTotal. Drawer searches are written into mUrls as query parameters and reloaded, and bridge
 * calls reach the UI through mHandler.
 */
package com.ixrefen.app.activity.webviewactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.just.agentweb.AgentWeb;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.CalendarFragment;
import com.ixrefen.app.fragment.ModelMoneyWebViewSearchDrawerLayoutFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横屏的 WebView统计界面
 */
public class ModelMoneyWebViewLandscapeActivity extends BaseActivity implements ModelMoneyWebViewSearchDrawerLayoutFragment.OnSearchClickListener,
        CalendarFragment.OnSelectFinishListener, View.OnClickListener, ModelMoneyWebViewSearchDrawerLayoutFragment.OnSelectTimeClickListener {
    /**
     * Intent extra keys; onCreate reads them back by the same literal values "URL" and "title".
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";
    private ImageView backIv;
    private String title;
    private ImageView rightIv;
    private ImageView right1Iv;
    private PDFView pdfView;
    private String mUrls;
    /**
     * Cleared by the handler when the page reports typeFlag "0".
     */
    private String mStatisticsUrl = "";
    private TextView titileTv;
    private TextView tvTotal;
    /**
     * Title the handler shows when the screen is not opened as "my work"; while empty it falls
     * back to "工作统计".
     */
    private String mInfoTitle = "";
    private Handler mHandler;
    private ImageView finishIv;
    /**
     * When true, a close icon finishes the screen and the back icon first walks back through
     * WebView history.
     */
    private boolean mNeedBack;
    /**
     * A value of "finish_work" is rewritten to "work" in onCreate and switches the status filter
     * to finished work.
     */
    private String mFromWhere;
    private String mTemId;
    private LinearLayout mCostMenuLL;
    private DrawerLayout mSearchDl;
    @Deprecated
    private ArrayList<Map<String, String>> mProjectNoList;
    /**
     * Project filter passed to the drawer and written into the URL as the projectNo parameter.
     */
    private String mProjectNo = "";
    private boolean isMyWork = false;
    private LinearLayout mContainer;
    private AgentWeb mAgentWeb;
    /**
     * 滑动页面的参数
     */
    private String mSearchStatusName = "未结束工作";
    /**
     * Status flag "3" pairs with the default "未结束工作"; onCreate switches both to "2"/"已结束工作" for
     * finished work, and switchFragment hands them to the search fragment.
     */
    private String mSearchStatusFlag = "3";
    /**
     * Date filters stay empty until the drawer reports a selection; formatSearchResultUrl writes
     * them into the URL as given.
     */
    private String mSearchStartTime = "";
    private String mSearchEndTime = "";
    private String mSearchTime = "";
    /**
     * Ensures getFeeProjectNoList is asked only on the first finished page, so search reloads keep
     * the existing projectMap.
     */
    private boolean firstLoad = true;
    /**
     * Project number to project name, in the order the page returned them; handed to the drawer as
     * a Serializable.
     */
    private Map<String, String> projectMap = new LinkedHashMap<>();

    /**
     * Each overload adds more extras; extras left out read back as null strings or false booleans
     * in onCreate.
     */
    public static void startActivity(Context context, String urls, String title) {
        Intent intent = new Intent(context, ModelMoneyWebViewLandscapeActivity.class);
        intent.putExtra(URL, urls);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String urls, String title, String fromWhere, String temId) {
        Intent intent = new Intent(context, ModelMoneyWebViewLandscapeActivity.class);
        intent.putExtra(URL, urls);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String urls, String title, String fromWhere, String temId, boolean needBack) {
        Intent intent = new Intent(context, ModelMoneyWebViewLandscapeActivity.class);
        intent.putExtra(URL, urls);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String urls, String title, String fromWhere, String temId, boolean needBack, boolean isMyWork) {
        Intent intent = new Intent(context, ModelMoneyWebViewLandscapeActivity.class);
        intent.putExtra(URL, urls);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        intent.putExtra("isMyWork", isMyWork);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_landscape_webview);
        title = getIntent().getStringExtra("title");
        mUrls = getIntent().getStringExtra("URL");
        mNeedBack = getIntent().getBooleanExtra("needBack", false);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        mTemId = getIntent().getStringExtra("temId");
        isMyWork = getIntent().getBooleanExtra("isMyWork", false);
        // A null or empty URL becomes "" so the later endsWith and contains checks on mUrls cannot
        // hit null.
        mUrls = TextUtils.isEmpty(mUrls) ? "" : mUrls;
        // The close icon is only wired when mNeedBack is set; otherwise the finish_iv view keeps
        // its layout defaults.
        if (mNeedBack) {
            finishIv = (ImageView) findViewById(R.id.finish_iv);
            finishIv.setImageResource(R.drawable.close_x);
            finishIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs before the drawer is ever built, so the search fragment receives the finished-work
        // status.
        if ("finish_work".equals(mFromWhere)) {
            mFromWhere = "work";
            mSearchStatusFlag = "2";
            mSearchStatusName = "已结束工作";
        }
        // initView must run first because initData uses mContainer, titileTv, right1Iv and
        // tvTotal.
        initView();
        initData();
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        rightIv = (ImageView) findViewById(R.id.right_iv);
        right1Iv = (ImageView) findViewById(R.id.right1_iv);
        titileTv = (TextView) findViewById(R.id.titile_tv);
        backIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        right1Iv.setOnClickListener(this);
        titileTv.setText(title);
        rightIv.setImageResource(R.drawable.ic_search);
        rightIv.setVisibility(View.VISIBLE);
        mCostMenuLL = (LinearLayout) findViewById(R.id.cost_menu_ll);
        mSearchDl = (DrawerLayout) findViewById(R.id.webview_search_dl);
        // Locked closed so a swipe cannot open the drawer; openRightLayout still opens it with
        // openDrawer.
        mSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mContainer = (LinearLayout) findViewById(R.id.container);
        // A URL ending in "pdf" is downloaded on a separate thread because network calls are not
        // allowed on the main thread. The result is shown in the PDF view, on the main thread.
        if(mUrls.endsWith("pdf")) {
            pdfView = (PDFView) findViewById(R.id.pdfView);
            pdfView.setVisibility(View.VISIBLE);
            new Thread() {
                public void run() {
                    super.run();
                    InputStream inputStream = null;
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(mUrls);
                    try {
                        HttpResponse response = httpClient.execute(httpGet);
                        HttpEntity entity = response.getEntity();
                        long length = entity.getContentLength();
                        inputStream = entity.getContent();
                        // Only a non-null body is passed on; the stream is then read by the PDF
                        // view on the main thread.
                        if (inputStream != null) {
                            final InputStream stream = inputStream;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadPdf(stream);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // The total label is shown for both PDF and web pages; it fills in only when getSum
        // answers.
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvTotal.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the downloaded stream from the first page, scrolling vertically, with no password
     * and no scroll handle.
     */
    private void loadPdf(InputStream is) {
        pdfView.fromStream(is)
                .defaultPage(0)//设置默认显示第1页
                .swipeHorizontal(false)//设置pdf文档滚动是否垂直滚动，默认是false，即垂直滚动
                .enableSwipe(true)// 设置是否允许滑动，默认是true
                .enableAnnotationRendering(false)// 设置是否显示注释
                .password(null)//设置密码
                .scrollHandle(null)
                .enableAntialiasing(true)//设置提高pdf文档在Android设备中的渲染，默认是true
                .load();
    }

    /**
     * 右侧划出筛选的界面，
     */
    public void openRightLayout() {
        // Toggles the drawer: if open it closes, otherwise a fresh search fragment is built from
        // the current projectMap, mProjectNo and dates, so the drawer always shows the latest
        // filter state.
        if (mSearchDl.isDrawerOpen(mCostMenuLL)) {
            mSearchDl.closeDrawer(mCostMenuLL);
        } else {
            ModelMoneyWebViewSearchDrawerLayoutFragment fragment = new ModelMoneyWebViewSearchDrawerLayoutFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("projectNoList", (Serializable) projectMap);
            bundle.putString("projectNo", mProjectNo);
            bundle.putString("startDate", mSearchStartTime);
            bundle.putString("endDate", mSearchEndTime);
            fragment.setArguments(bundle);
            fragment.setListener(this, this);
            // Replaced without a back stack entry, unlike the pages pushed by switchFragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cost_menu_ll, fragment).commit();
            mSearchDl.openDrawer(mCostMenuLL);
        }
    }

    private void initData() {
        // Created on the main thread, so handleMessage runs there even though the JavaScript
        // bridge posts from another thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message payload is the typeFlag string sent by AndroidInterface.
                String typeFlag = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject object1 = new JSONObject((String) msg.obj);
                            String groupId = "" + (Integer) object1.get("groupId");
                            String typeflag = (String) object1.get("typeFlag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            JSONObject object2 = new JSONObject((String) msg.obj);
                            String id1 = (String) object2.get("id");
                            String ids = (String) object2.get("ids");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Flag "0" hides the second right icon and clears the statistics URL; flag "1"
                // shows the icon again; other flags leave it as it is.
                if ("0".equals(typeFlag)) {
                    mStatisticsUrl = "";
                    right1Iv.setVisibility(View.GONE);
                }
                if ("1".equals(typeFlag)) {
                    right1Iv.setVisibility(View.VISIBLE);
                }
                // For screens not opened as "my work", each bridge message also resets the title,
                // replacing the one passed in the intent.
                if (!isMyWork) {
                    if (TextUtils.isEmpty(mInfoTitle)) {
                        titileTv.setText("工作统计");
                    } else {
                        titileTv.setText(mInfoTitle);
                    }
                }
            }
        };
        // Loads mUrls into mContainer at full size, with a theme-blue progress indicator.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(mUrls);
        android.webkit.WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        //启用js功能
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //支持内部缩放
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport plus overview mode makes the page start zoomed out to the screen width,
        // and users can still pinch-zoom.
        webSettings.setUseWideViewPort(true);
        //设置屏幕缩放控件:true为显示，false为不显示
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Exposes AndroidInterface to page scripts as the global "android", so the page can call
        // android.showRelatedAttachment(flag).
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeps mUrls equal to the page actually shown, including redirects, so
                // formatSearchResultUrl edits that URL and the lifecycle checks use its suffix.
                mUrls = url;
                // 解析 WebView显示的数据
                if (firstLoad) {
                    firstLoad = false;
                    // Expects a JSON object such as
                    // {"projectNoArr":["P1","P2"],"projectNameArr":["A","B"]}, which becomes
                    // {P1=A, P2=B}; without projectNameArr every name is "". A repeated number
                    // keeps its first position but takes the later name.
                    mAgentWeb.getJsAccessEntrace().quickCallJs("getFeeProjectNoList", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                if (jsonObject.has("projectNoArr")) {
                                    JSONArray projectNoArr = jsonObject.getJSONArray("projectNoArr");
                                    JSONArray projectNameArr = null;
                                    if (jsonObject.has("projectNameArr")) {
                                        projectNameArr = jsonObject.getJSONArray("projectNameArr");
                                    }
                                    // The map is replaced only when projectNoArr is present; if
                                    // projectNameArr is shorter, getString throws, and the map
                                    // keeps the entries built so far.
                                    projectMap = new LinkedHashMap<>();
                                    for (int i = 0; i < projectNoArr.length(); i++) {
                                        String projectNo = projectNoArr.getString(i);
                                        String projectName = "";
                                        if (projectNameArr != null) {
                                            projectName = projectNameArr.getString(i);
                                        }
                                        projectMap.put(projectNo, projectName);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The total is requested after every finished page, so it follows each search
                // reload. The page is expected to return a JSON object with "sumValue"; a page
                // without getSum answers null and leaves the total as it is.
                mAgentWeb.getJsAccessEntrace().quickCallJs("getSum", result -> {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        tvTotal.setText("费用成本: Σ" + jsonObject.getString("sumValue") + "元");
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    protected void onPause() {
        // The WebView lifecycle calls are forwarded only while the current mUrls does not end in
        // "pdf".
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onResume();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSelectTimeClickListener(String searchStartTime, String searchEndTime) {
    }

    /**
     * "goBack" means the calendar was left without a new date, so the previous value is kept; for
     * example ("goBack", "E") keeps the start date and sets the end to "E". Then the search page
     * is pushed back into the drawer.
     */
    @Override
    public void OnSelectTimeFinish(String searchStartTime, String searchEndTime) {
        if (!"goBack".equals(searchStartTime)) {
            mSearchStartTime = searchStartTime;
        }
        if (!"goBack".equals(searchEndTime)) {
            mSearchEndTime = searchEndTime;
        }
        switchFragment("search", mSearchStartTime, mSearchEndTime);
    }

    /**
     * 切换右侧抽屉中显示的界面
     *
     * @param flag
     */
    private void switchFragment(String flag, String startTime, String endTime) {
        // Both pages are added to the back stack, so back inside the drawer returns to the
        // previous page; flags other than "search" and "time" do nothing. The search page built
        // here gets status and dates but not the project list.
        switch (flag) {
            case "search":
                ModelMoneyWebViewSearchDrawerLayoutFragment fragmentSearch = new ModelMoneyWebViewSearchDrawerLayoutFragment();
                Bundle bundle = new Bundle();
                bundle.putString("searchStatusName", mSearchStatusName);
                bundle.putString("searchStatusFlag", mSearchStatusFlag);
                bundle.putString("startDate", startTime);
                bundle.putString("endDate", endTime);
                fragmentSearch.setArguments(bundle);
                fragmentSearch.setListener(this, this);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                                R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, fragmentSearch).addToBackStack(null).commit();
                break;
            case "time":
                CalendarFragment fragmentCalendar = new CalendarFragment();
                fragmentCalendar.setSelectListener(this);
                Bundle bundle1 = new Bundle();
                bundle1.putString("startDate", startTime);
                bundle1.putString("endDate", endTime);
                fragmentCalendar.setArguments(bundle1);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                                R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, fragmentCalendar).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With mNeedBack, mAgentWeb.back() returns true when it moved back in WebView history;
            // only when there is nothing left does the screen close.
            case R.id.back_iv:
                if (mNeedBack) {
                    if (!mAgentWeb.back()) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.right_iv:
                openRightLayout();
                break;
            case R.id.right1_iv:
                break;
        }
    }

    /**
     * Stores the filters, rewrites mUrls and reloads; the reload's onPageFinished refreshes the
     * sum but not the project list. openRightLayout then closes the drawer, because the drawer is
     * open while it reports a search.
     */
    @Override
    public void OnSearchClick(String projectNo, String searchStartTime, String searchEndTime) {
        mSearchStartTime = searchStartTime;
        mSearchEndTime = searchEndTime;
        mProjectNo = projectNo;
        formatSearchResultUrl();
        mAgentWeb.getUrlLoader().loadUrl(mUrls);
        openRightLayout();
    }

    /**
     * 替换url中key对应的值，
     * 输出替换后的URL
     *
     * @param inputUrl
     * @return
     */
    private String replaceValueByKey(String inputUrl, String key, String newValue) {
        // Takes the text after the first "?" (the whole string when there is none), splits it on
        // "&" and replaces the first segment containing key anywhere in the full URL. For example
        // "h?projectNo=1&x=2" with projectNo and 5 gives "h?projectNo=5&x=2"; with no matching
        // segment the input comes back unchanged.
        String url = inputUrl.substring(inputUrl.indexOf("?") + 1);
        String list[] = url.split("&");
        for (String showkey : list) {
            if (showkey.contains(key)) {
                inputUrl = inputUrl.replace(showkey, (key + "=" + newValue));
                break;
            }
        }
        return inputUrl;
    }

    private String getValueByKey(String input, String key) {

        // Returns the first segment containing key with "key=" removed, or "" when no segment
        // matches.
        String url = input.substring(input.indexOf("?") + 1);
        String list[] = url.split("&");
        String value = "";
        for (String showkey : list) {
            if (showkey.contains(key)) {
                value = showkey.replace(key + "=", "");
                break;
            }
        }
        return value;
    }

    private boolean hasKeyAndValue(String input, String key) {
        boolean result = false;
        // True only when the first segment containing key has text after "="; for example
        // "projectNo=" splits to one part and gives false.
        String url = input.substring(input.indexOf("?") + 1);
        String list[] = url.split("&");
        for (String showkey : list) {
            if (showkey.contains(key)) {
                if (showkey.split("=").length > 1)
                    result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Each of the three filters is replaced in place when present, or else appended with a leading
     * "&". For example "h?x=1" with start "S", end "E" and project "P1" becomes
     * "h?x=1&infoCreateDateStart=S&infoCreateDateEnd=E&projectNo=P1", and an empty filter is
     * written as "key=".
     */
    public void formatSearchResultUrl() {

        if (mUrls.contains("infoCreateDateStart=")) {
            mUrls = replaceValueByKey(mUrls, "infoCreateDateStart", mSearchStartTime);
        } else {
            mUrls = mUrls + "&infoCreateDateStart=" + mSearchStartTime;
        }
        if (mUrls.contains("infoCreateDateEnd=")) {
            mUrls = replaceValueByKey(mUrls, "infoCreateDateEnd", mSearchEndTime);
        } else {
            mUrls = mUrls + "&infoCreateDateEnd=" + mSearchEndTime;
        }
        if (mUrls.contains("projectNo=")) {
            mUrls = replaceValueByKey(mUrls, "projectNo", mProjectNo);
        } else {
            mUrls = mUrls + "&projectNo=" + mProjectNo;
        }
    }

    private void refreshSearchInfo() {
    }

    public class AndroidInterface {
        @JavascriptInterface
        public void showRelatedAttachment(String typeFlag) {
            Message message = new Message();
            message.what = 1;
            message.obj = typeFlag;
            mHandler.sendMessage(message);
        }
    }

}
