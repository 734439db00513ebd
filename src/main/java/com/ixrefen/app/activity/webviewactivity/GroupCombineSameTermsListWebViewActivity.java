/*
 * Shows a web page in an AgentWeb view, lets the page hand a selection back to the caller as an
 * activity result, and lets the user filter the page by a date range. The page calls the
 * JavaScript bridge named "android", which posts the JSON payload to a Handler; the Handler parses
 * it and finishes with RESULT_OK. A locked right-side drawer holds a search fragment and a
 * calendar fragment that replace each other. The chosen start and end times are kept in fields and
 * written into mUrls as query parameters before the page is reloaded. mUrls is shared state: it
 * starts from the intent, is overwritten after each page load finishes, and is rewritten by a
 * search.
 */
package com.ixrefen.app.activity.webviewactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.just.agentweb.AgentWeb;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.CalendarFragment;
import com.ixrefen.app.fragment.LandWebViewSearchDrawerLayoutFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCombineSameTermsListWebViewActivity extends BaseActivity implements LandWebViewSearchDrawerLayoutFragment.OnSearchClickListener, LandWebViewSearchDrawerLayoutFragment.OnSelectTimeClickListener, CalendarFragment.OnSelectFinishListener, View.OnClickListener {
    /**
     * URL and TITLE are the extra keys used by both startActivity overloads and by onCreate; the
     * other extras use inline literal keys that must match on both sides.
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";
    private String title;
    private ImageView backIv;
    private ImageView rightIv;
    private ImageView right1Iv;
    private TextView titileTv;
    private String mStatisticsUrl = "";
    private String mInfoTitle = "";
    /**
     * The current date range starts empty and is passed into each new drawer fragment so it
     * reopens showing the last choice.
     */
    private String mSearchStartTime = "";
    private String mSearchEndTime = "";
    private String mAccessDateStartTime = "";
    private String mAccessDateEndTime = "";
    private ImageView finishIv;
    /**
     * When true, a close icon finishes the activity outright and the back icon steps back through
     * web history first.
     */
    private boolean mNeedBack;
    //侧边框
    private LinearLayout mCostMenuLL;
    private DrawerLayout mSearchDl;

    private AgentWeb mAgentWeb;
    private LinearLayout mContainer;
    private Handler mHandler;
    private String mUrls;
    private String mFromWhere;
    private String mTemId;
    private PDFView pdfView;
    /**
     * Starts with request code 96; the caller gets RESULT_OK with autoFillColumns and
     * childWorkTemplateId only after the page confirms a selection. The Fragment overload below
     * puts the same extras but delivers the result to that fragment.
     */
    public static void startActivity(Activity activity, String url, String title, String fromWhere, String temId, boolean needBack) {
        Intent intent = new Intent(activity, GroupCombineSameTermsListWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        activity.startActivityForResult(intent, 96);
    }

    public static void startActivity(Fragment fragment, String url, String title, String fromWhere, String temId, boolean needBack) {
        Intent intent = new Intent(fragment.getContext(), GroupCombineSameTermsListWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("temId", temId);
        intent.putExtra("needBack", needBack);
        fragment.startActivityForResult(intent, 96);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_landscape_webview);
        title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        mNeedBack = getIntent().getBooleanExtra("needBack", false);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        mTemId = getIntent().getStringExtra("temId");
        isMyWork = getIntent().getBooleanExtra("isMyWork", false);
        if (mNeedBack) {
            finishIv = findViewById(R.id.finish_iv);
            finishIv.setImageResource(R.drawable.close_x);
            finishIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // initView must run first because initData attaches the web view to mContainer, which
        // initView looks up.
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
        right1Iv.setVisibility(View.VISIBLE);
        rightIv.setVisibility(View.VISIBLE);

        right1Iv.setImageResource(R.drawable.fabu);
        rightIv.setImageResource(R.drawable.ic_search);

        mCostMenuLL = (LinearLayout) findViewById(R.id.cost_menu_ll);
        mSearchDl = (DrawerLayout) findViewById(R.id.webview_search_dl);
        // Locked closed so the drawer cannot be swiped open; only openRightLayout opens or closes
        // it.
        mSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mContainer = findViewById(R.id.container);
    }

    /**
     * Toggles the drawer. On opening, it always builds a fresh search fragment seeded with the
     * current range, replacing whatever the drawer held (including a calendar) without adding to
     * the back stack.
     */
    public void openRightLayout() {
        if (mSearchDl.isDrawerOpen(mCostMenuLL)) {
            mSearchDl.closeDrawer(mCostMenuLL);
        } else {
            LandWebViewSearchDrawerLayoutFragment searchFragment = new LandWebViewSearchDrawerLayoutFragment();
            Bundle bundle = new Bundle();
            bundle.putString("startDate", mSearchStartTime);
            bundle.putString("endDate", mSearchEndTime);
            bundle.putString("searchType", "matchingColumn");

            searchFragment.setArguments(bundle);
            searchFragment.setListener(this, this);

            getSupportFragmentManager().beginTransaction().replace(R.id.cost_menu_ll, searchFragment).commit();

            mSearchDl.openDrawer(mCostMenuLL);
        }
    }

    private void initData() {

        // This Handler is bound to the thread running initData, the main thread in onCreate.
        // Bridge calls arrive on a WebView background thread, so they are posted here before
        // setResult and finish run.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String dataStr = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        try {
                            // For a payload such as
                            // {"autoFillColumns":"a","childWorkTemplateId":"7"} both values become
                            // result extras. If either key is missing or the text is not JSON,
                            // getString throws, the stack trace is printed and the activity stays
                            // open.
                            JSONObject data = new JSONObject(dataStr);
                            String autoFillColumns = data.getString("autoFillColumns");
                            String childWorkTemplateId = data.getString("childWorkTemplateId");
                            Intent intent = new Intent();
                            intent.putExtra("autoFillColumns", autoFillColumns);
                            intent.putExtra("childWorkTemplateId", childWorkTemplateId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };


        // The web view fills mContainer with match-parent (-1) layout params and shows a
        // theme-blue progress indicator. go() starts loading mUrls at once, so the settings below
        // are applied after loading has begun.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(mUrls);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // Exposes AndroidInterface to page scripts as the global "android", so the page can call
        // android.confirmSelectGroupCombineSameTermsList(json).
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

        WebView webView = mAgentWeb.getWebCreator().getWebView();

        // onPageFinished stores the URL that actually finished loading, so a later search rewrites
        // the page currently shown, including after redirects or in-page navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mUrls = url;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    public class AndroidInterface {
        @JavascriptInterface
        public void confirmSelectGroupCombineSameTermsList(String dataStr) {
            Log.d("AndroidInterface", "confirmSelectGroupCombineSameTermsList" + dataStr);
            Message message = new Message();
            message.what = 1;
            message.obj = dataStr;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onPause() {
        // Lifecycle calls are forwarded to AgentWeb only when mUrls does not end with "pdf".
        // onResume and onDestroy use the same check.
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
    public void onSelectTimeClickListener(String type, String title, String startTime, String endTime) {

        mSearchStartTime = startTime;
        mSearchEndTime = endTime;
        switchFragment("time", mSearchStartTime, mSearchEndTime);
    }

    @Override
    public void OnSelectTimeFinish(String startTime, String endTime) {
        if (!"goBack".equals(startTime)) {
            mSearchStartTime = startTime;
        }

        if (!"goBack".equals(endTime)) {
            mSearchEndTime = endTime;
        }

        switchFragment("search", mSearchStartTime, mSearchEndTime);
    }

    @Override
    public void OnSearchClick(String type, String title,
                              String startDate1, String endDate1,
                              String startTime, String endTime) {
        mSearchStartTime = startDate1;
        mSearchEndTime = endDate1;
        formatSearchResultUrl();
        mAgentWeb.getUrlLoader().loadUrl(mUrls);
        openRightLayout();
    }

    private void refreshSearchInfo() {
    }

    /**
     * Both cases add to the back stack, so system back returns to the previous drawer fragment.
     * The animation pairs differ so each case slides in from its own side. Any other type does
     * nothing.
     */
    private void switchFragment(String type, String startTime, String endTime) {
        Fragment fragment;
        switch (type) {
            case "time":
                fragment = new CalendarFragment();
                ((CalendarFragment) fragment).setSelectListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("startDate", startTime);
                bundle.putString("endDate", endTime);

                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                                R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, fragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case "search":
                LandWebViewSearchDrawerLayoutFragment searchFragment = new LandWebViewSearchDrawerLayoutFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("startDate", startTime);
                bundle1.putString("endDate", endTime);
                bundle1.putString("searchType", "matchingColumn");

                searchFragment.setArguments(bundle1);
                searchFragment.setListener(this, this);

                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in,
                                R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, searchFragment)
                        .addToBackStack(null)
                        .commit();
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (mNeedBack) {
                    // back() returns false when there is no web history to go back to, and only
                    // then is the activity finished.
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
                confirmData();
                break;

        }
    }

    /**
     * Asks the page to run its groupCombineSameTermsListSubmitCheckbox function; any selection
     * comes back through the bridge method, not as a return value here.
     */
    public void confirmData() {
        mAgentWeb.getJsAccessEntrace().quickCallJs("groupCombineSameTermsListSubmitCheckbox");
    }

    private boolean isMyWork = false;


    /**
     * Each parameter is replaced if present or appended otherwise. For example, with start b and
     * end c, "p?id=3&startTime=a" becomes "p?id=3&startTime=b&endTime=c".
     */
    public void formatSearchResultUrl() {
        if (mUrls.contains("startTime=")) {
            mUrls = replaceValueByKey(mUrls, "startTime", mSearchStartTime);
        } else {
            mUrls += "&startTime=" + mSearchStartTime;
        }

        if (mUrls.contains("endTime=")) {
            mUrls = replaceValueByKey(mUrls, "endTime", mSearchEndTime);
        } else {
            mUrls += "&endTime=" + mSearchEndTime;
        }
    }

    private String replaceValueByKey(String url, String key, String value) {
        // Scans the query after the first "?"; with no "?", indexOf gives -1, so the start index
        // is 0 and the whole URL is scanned. The first pair whose text contains key, for example
        // "startTime=a", is replaced by "startTime=b" through String.replace, which changes every
        // occurrence of that text in the URL.
        String str = url.substring(url.indexOf("?") + 1);
        for (String item : str.split("&")) {
            if (item.contains(key)) {
                url = url.replace(item, key + "=" + value);
                break;
            }
        }
        return url;
    }
}
