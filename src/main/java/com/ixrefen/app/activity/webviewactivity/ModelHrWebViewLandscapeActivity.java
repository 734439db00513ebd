/*
 * Shows a landscape page of labor-cost statistics in an AgentWeb container, or a PDF when the URL
 * ends in "pdf", and lets the user refine the query from a side search drawer. The startActivity
 * helpers pass the URL and flags as intent extras. onCreate reads them, initView wires the title
 * bar and may stream the PDF, and initData builds the web view with a JavaScript bridge. Bridge
 * calls are passed to mHandler on the main thread, which can rebuild mUrls for monthly or yearly
 * statistics. Drawer callbacks edit the query parameters in mUrls and reload it, and
 * onPageFinished writes each loaded URL back into mUrls, so searches always start from the page
 * that is shown.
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
import com.ixrefen.app.fragment.ModelHrWebViewSearchDrawerLayoutFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three sources: search results from the drawer fragment, range selection
 * from the calendar fragment, and clicks on the title-bar icons.
 */
public class ModelHrWebViewLandscapeActivity extends BaseActivity implements ModelHrWebViewSearchDrawerLayoutFragment.OnSearchClickListener, CalendarFragment.OnSelectFinishListener, View.OnClickListener {
    private ImageView backIv;
    private TextView titileTv;
    private ImageView rightIv;//搜索
    private ImageView right1Iv;
    /**
     * Current page URL. It starts as the intent URL, or "" when that is missing. It is overwritten
     * by onPageFinished, by the search callbacks and by the type-choice message. Its "pdf" suffix
     * selects PDF mode in initView and in the lifecycle methods.
     */
    private String mUrls;
    private AgentWeb mAgentWeb;
    private Handler mHandler;
    private LinearLayout mContainer;
    private static final String TITLE = "title";
    private static final String URL = "URL";
    private LinearLayout mCostMenuLL;
    private String title;
    private ImageView finishIv;

    private String mStatisticsUrl = "";
    private String mInfoTitle = "";

    /**
     * When true, the handler leaves the title bar text as launched instead of switching it to the
     * statistics title.
     */
    private boolean isMyWork = false;

    /**
     * Shows the close button and makes the back icon step through web history before finishing.
     */
    private boolean mNeedBack;
    private DrawerLayout mSearchDl;
    /**
     * Default work-status filter. The "finish_work" launch path in onCreate switches it to the
     * finished-work name and flag "2".
     */
    private String mSearchStatusName = "未结束工作";
    private String mSearchStatusFlag = "3";
    private PDFView pdfView;
    private String mSearchStartTime = "";
    private String mSearchEndTime = "";
    /**
     * Month chosen in the drawer. An empty value means no month was chosen, and it is cleared
     * again whenever the base list page finishes loading.
     */
    private String mSearchTime = "";
    private String mFromWhere;
    private String mTemId;
    private String searchYearStartTime = "";
    private String searchYearEndTime = "";
    private String month;
    private String mUserName = "";
    private String mDepartment = "";
    private String serType;
    private String mContactNo;
    /**
     * Filter choices read from the page on its first load and handed to the drawer. Both stay null
     * until the page reports them.
     */
    private ArrayList<String> mContactNoList;
    private ArrayList<String> mUserNameList;
    /**
     * Lets onPageFinished ask the page for filter lists only once, after the first finished load.
     */
    private boolean firstLoad = true;
    /**
     * "1" selects monthly and "2" yearly statistics. The page sets it through humancostTypeChoose.
     * It decides which list URL is built and which date parameters formatSearchResultUrl writes.
     */
    private String businessType = "1";//默认月统计


    /**
     * Simplest launcher. Extras it does not set are read in onCreate as null strings and false
     * booleans.
     */
    public static void startActivity(Context mContext, String urls, String title) {
        Intent starter = new Intent(mContext, ModelHrWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        mContext.startActivity(starter);
    }


    public static void startActivity(Context mContext, String urls, String title, String fromWhere, String temId) {
        Intent starter = new Intent(mContext, ModelHrWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        starter.putExtra("fromWhere", fromWhere);
        starter.putExtra("temId", temId);
        mContext.startActivity(starter);
    }

    /**
     * Also carries month and serType. serType later becomes the projectId parameter of every
     * statistics URL built here.
     */
    public static void startActivity(Context mContext, String urls, String title, String month, String serType, String fromWhere, String temId, boolean needBack) {
        Intent starter = new Intent(mContext, ModelHrWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        starter.putExtra("month", month);
        starter.putExtra("serType", serType);
        starter.putExtra("fromWhere", fromWhere);
        starter.putExtra("temId", temId);
        starter.putExtra("needBack", needBack);
        mContext.startActivity(starter);
    }

    /**
     * Launcher that also sets isMyWork, which keeps the launch title fixed.
     */
    public static void startActivity(Context mContext, String urls, String title, String fromWhere, String temId, boolean needBack, boolean isMyWork) {
        Intent starter = new Intent(mContext, ModelHrWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        starter.putExtra("fromWhere", fromWhere);
        starter.putExtra("temId", temId);
        starter.putExtra("needBack", needBack);
        starter.putExtra("isMyWork", isMyWork);
        mContext.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_landscape_webview);

        // All launch state comes from the intent, so a recreated activity sees the same values.
        title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        month = getIntent().getStringExtra("month");
        serType = getIntent().getStringExtra("serType");
        mNeedBack = getIntent().getBooleanExtra("needBack", false);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        mTemId = getIntent().getStringExtra("temId");
        isMyWork = getIntent().getBooleanExtra("isMyWork", false);

        // Keeps mUrls non-null so the later endsWith and contains calls on it cannot throw.
        if (TextUtils.isEmpty(mUrls)) {
            mUrls = "";
        }

        // finishIv is looked up only in this case. Without needBack it stays null and the close
        // icon keeps its layout default.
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

        // "finish_work" is folded into "work" but switches the status filter from unfinished work
        // (flag "3") to finished work (flag "2").
        if ("finish_work".equals(mFromWhere)) {
            mFromWhere = "work";
            mSearchStatusFlag = "2";
            mSearchStatusName = "已结束工作";
        }

        // initView must run first: initData's AgentWeb is attached to mContainer, and its handler
        // and page callbacks use the title-bar views found there.
        initView();
        initData();
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        rightIv = findViewById(R.id.right_iv);
        right1Iv = findViewById(R.id.right1_iv);
        titileTv = findViewById(R.id.titile_tv);
        backIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        right1Iv.setOnClickListener(this);
        titileTv.setText(title);
        rightIv.setImageResource(R.drawable.ic_search);
        rightIv.setVisibility(View.VISIBLE);
        mCostMenuLL = findViewById(R.id.cost_menu_ll);
        mSearchDl = findViewById(R.id.webview_search_dl);
        // Locking the drawer closed stops swipe gestures, so it opens only through
        // openRightLayout.
        mSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mContainer = findViewById(R.id.container);
        //pdf加载
        if (mUrls.endsWith("pdf")) {
            pdfView = findViewById(R.id.pdfView);
            pdfView.setVisibility(View.VISIBLE);
            // Network I/O runs on a worker thread because Android rejects it on the main thread;
            // the PDF view is then loaded on the main thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(mUrls);
                    try {
                        HttpEntity entity = client.execute(get).getEntity();
                        entity.getContentLength();
                        final InputStream is = entity.getContent();
                        // The stream is handed to the main thread only when the entity has
                        // content. An IOException is printed and leaves the PDF view empty.
                        if (is != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadPdf(is);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    /**
     * Hides the search icon on the base labor-cost list page and shows it on any other page. It
     * runs after every finished page load.
     */
    private void refreshSearchInfo() {
        if (mUrls.contains("api/mainbusinessincome/getMainBusinessLaborCostStatisticsList")) {
            rightIv.setVisibility(View.GONE);
        } else {
            rightIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must run on the main thread. It opens at the first page with vertical swiping, no password,
     * no scroll handle and antialiasing on.
     */
    private void loadPdf(InputStream stream) {
        pdfView.fromStream(stream)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();
    }

    /**
     * Toggles the drawer. Each opening builds a new search fragment from the current filter
     * fields, so the drawer shows the last search. The search callbacks call it while the drawer
     * is open, which closes it.
     */
    public void openRightLayout() {
        if (mSearchDl.isDrawerOpen(mCostMenuLL)) {
            mSearchDl.closeDrawer(mCostMenuLL);
        } else {
            ModelHrWebViewSearchDrawerLayoutFragment sofa = new ModelHrWebViewSearchDrawerLayoutFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contactNoList", mContactNoList);
            bundle.putSerializable("contactNo", mContactNo);
            bundle.putSerializable("userNameList", mUserNameList);
            bundle.putString("businessType", businessType);
            bundle.putSerializable("userName", mUserName);
            bundle.putString("searchDate", mSearchTime);
            bundle.putString("mDepartment", mDepartment);
            bundle.putString("mSearchYesrStartTime", searchYearStartTime);
            bundle.putString("mSearchYearEndTime", searchYearEndTime);
            sofa.setArguments(bundle);
            // The activity registers as the search listener, so it receives the month and year
            // search callbacks.
            sofa.setListener(null, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.cost_menu_ll, sofa).commit();
            mSearchDl.openDrawer(mCostMenuLL);
        }
    }

    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    @Override
    public void OnSearchMounthClick(String mSearchTime, String contactNo, String userName, String department) {
        this.mSearchTime = mSearchTime;
        this.mContactNo = contactNo;
        this.mUserName = userName;
        this.mDepartment = department;
        // With no month chosen, the month comes from statisticsMonth() and only the name and department
        // filters are applied. Otherwise the existing URL is edited in place. Both branches close
        // the drawer afterwards, since it is open when this is called.
        if (TextUtils.isEmpty(this.mSearchTime)) {
            //未选择月份时，按 statisticsMonth() 算出的月份搜索
            mUrls = Urls.BUSSINESS_LABOR_COST_LIST + "?operatorId=" + Preferences.getUserID() + "&month=" + statisticsMonth() + "&projectId=" + serType + "&department=" + mDepartment + "&name=" + mUserName;
            mAgentWeb.getUrlLoader().loadUrl(mUrls);
            openRightLayout();
        } else {
            formatSearchResultUrl();
            mAgentWeb.getUrlLoader().loadUrl(mUrls);
            openRightLayout();
        }
    }


    @Override
    public void OnSearchYearsClick(String searchYesrStartTime, String searchYearEndTime, String contactNo, String userName, String department) {
        this.searchYearStartTime = searchYesrStartTime;
        this.searchYearEndTime = searchYearEndTime;
        this.mContactNo = contactNo;
        this.mUserName = userName;
        this.mDepartment = department;
        if (TextUtils.isEmpty(searchYearEndTime) && TextUtils.isEmpty(searchYesrStartTime)) {
            //默认搜索从2021-08到当前月
            mUrls = Urls.BUSSINESS_LABOR_COST_LIST_Y + "?operatorId=" + Preferences.getUserID() + "&startDate=2021-08&endDate=" + getYear() + "-" + (getMonth() < 10 ? "0" + getMonth() : getMonth()) + "&projectId=" + serType + "&department=" + mDepartment + "&name=" + mUserName;
            mAgentWeb.getUrlLoader().loadUrl(mUrls);
        } else {
            formatSearchResultUrl();
            mAgentWeb.getUrlLoader().loadUrl(mUrls);
        }
        // The drawer is open while the fragment is being used, so this call closes it after either
        // branch.
        openRightLayout();
    }


    private void initData() {
        // Created on the main thread with its looper. Bridge methods arrive on a WebView thread,
        // and this handler moves their work onto the thread that may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The raw payload is also compared with "0" and "1" after the switch, whatever the
                // message code.
                String str = (String) msg.obj;
                switch (msg.what) {
                    // Attachment message: the groupId and typeFlag fields are read from the JSON
                    // payload. Malformed JSON is only printed.
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String groupId = "" + (Integer) jsonObject.get("groupId");
                            String typeFlag = (String) jsonObject.get("typeFlag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String unid = (String) jsonObject.get("id");
                            String gidJson = (String) jsonObject.get("ids");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Statistics-type message. A null payload returns at once and skips the title
                    // update below.
                    case 3:
                        if (msg.obj == null) {
                            return;
                        } else {
                            String result = msg.obj.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optString yields "" when "type" is missing, so neither branch
                                // loads and the page stays as it is.
                                businessType = jsonObject.optString("type");//1 统计月，2统计年
                                if (businessType.equals("1")) {
                                    // Monthly list for the statistics month, which depends on
                                    // today's day of month, with the current department and name
                                    // filters.
                                    mUrls = Urls.BUSSINESS_LABOR_COST_LIST + "?operatorId=" + Preferences.getUserID() + "&month=" + statisticsMonth() + "&projectId=" + serType + "&department=" + mDepartment + "&name=" + mUserName;
                                    mAgentWeb.getUrlLoader().loadUrl(mUrls);
                                } else if (businessType.equals("2")) {
                                    // Yearly list from the fixed start to the current zero-padded
                                    // month.
                                    mUrls = Urls.BUSSINESS_LABOR_COST_LIST_Y + "?operatorId=" + Preferences.getUserID() + "&startDate=2021-08&endDate=" + getYear() + "-" + (getMonth() < 10 ? "0" + getMonth() : getMonth()) + "&projectId=" + serType + "&department=" + mDepartment + "&name=" + mUserName;
                                    mAgentWeb.getUrlLoader().loadUrl(mUrls);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

                // Only a payload of exactly "0" hides the second title icon and only "1" shows it.
                // JSON payloads match neither.
                if ("0".equals(str)) {
                    mStatisticsUrl = "";
                    right1Iv.setVisibility(View.GONE);
                }
                if ("1".equals(str)) {
                    right1Iv.setVisibility(View.VISIBLE);
                }

                // After every message the title becomes mInfoTitle, or the default statistics
                // title while that is empty, unless launched as isMyWork.
                if (!isMyWork) {
                    if (TextUtils.isEmpty(mInfoTitle)) {
                        titileTv.setText("工作统计");
                    } else {
                        titileTv.setText(mInfoTitle);
                    }
                }

            }
        };
        // The web view fills mContainer (-1 is MATCH_PARENT), shows a two-unit progress bar in the
        // theme blue and starts loading mUrls at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb()
                .ready()
                .go(mUrls);
        // JavaScript must be on for both the bridge and quickCallJs. The wide viewport with
        // overview mode fits the page to the screen width, and zoom works by gesture with the
        // on-screen buttons hidden.
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts reach the bridge as window.android, for example
        // window.android.humancostTypeChoose(payload).
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Records the URL that actually finished loading, including in-page navigation, so
                // later searches edit the shown page.
                mUrls = url;
                // Returning to the base list page clears the name, month and contract filters. The
                // department filter is kept.
                if (mUrls.contains("api/mainbusinessincome/getMainBusinessLaborCostStatisticsList")) {
                    mUserName = "";
                    mSearchTime = "";
                    mContactNo = "";
                }
                refreshSearchInfo();
                // Only the first finished page goes on to query the filter lists. Every later load
                // stops here after the search icon is refreshed.
                if (firstLoad) {
                    firstLoad = false;
                } else {
                    return;
                }

                // Calls the page function getLaborCostParamsList and parses its returned JSON.
                // Each array that is present replaces its list, and a missing key leaves the
                // earlier list untouched.
                mAgentWeb.getJsAccessEntrace().quickCallJs("getLaborCostParamsList", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            JSONObject obj = new JSONObject(value);
                            if (obj.has("contractNoArr")) {
                                JSONArray contractNoList = obj.getJSONArray("contractNoArr");
                                mContactNoList = new ArrayList<>();
                                for (int i = 0; i < contractNoList.length(); i++) {
                                    mContactNoList.add((String) contractNoList.get(i));
                                }
                            }
                            if (obj.has("userNameArr")) {
                                JSONArray userNameList = obj.getJSONArray("userNameArr");
                                mUserNameList = new ArrayList<>();
                                for (int i = 0; i < userNameList.length(); i++) {
                                    mUserNameList.add((String) userNameList.get(i));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
        // The web view is paused, resumed and destroyed together with the activity, but only while
        // mUrls does not end in "pdf".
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

    /**
     * Only the "search" flag is handled. It puts a new search fragment with empty arguments into
     * the drawer with slide animations and on the back stack, so back returns to the previous
     * drawer content.
     */
    private void switchFragment(String flag, String mSearchTime) {
        switch (flag) {
            case "search":
                ModelHrWebViewSearchDrawerLayoutFragment fragment = new ModelHrWebViewSearchDrawerLayoutFragment();
                fragment.setArguments(new Bundle());
                fragment.setListener(null, this);
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                                R.anim.slide_left_in, R.anim.slide_right_out)
                        .replace(R.id.cost_menu_ll, fragment)
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    @Override
    public void OnSelectTimeFinish(String beginTime, String endTime) {
        if (!"goBack".equals(beginTime)) {
            mSearchStartTime = beginTime;
        }

        if (!"goBack".equals(endTime)) {
            mSearchEndTime = endTime;
        }

        switchFragment("search", mSearchTime);
    }


    @Override
    public void onClick(View v) {
        // With mNeedBack, back steps through web history and finishes only when AgentWeb reports
        // there was nothing to go back to.
        switch (v.getId()) {
            case R.id.back_iv:
                if (mNeedBack) {
                    if (!mAgentWeb.back()) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.right1_iv:
                break;
            case R.id.right_iv://搜索
                openRightLayout();
                break;
        }
    }

    /**
     * Bridge methods run on a WebView thread, so each only posts its payload to mHandler:
     * attachments as code 1 and type choice as code 3.
     */
    public class AndroidInterface {
        @JavascriptInterface
        public void showRelatedAttachment(String str) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = str;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void humancostTypeChoose(String str) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = str;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Takes the text after the first "?" (the whole string when there is none, since -1 + 1 is 0)
     * and splits it on "&". The first parameter whose text contains key is replaced everywhere in
     * the full URL by "key=newValue". Example: "p?month=3&x=1" with key "month" and value "5"
     * gives "p?month=5&x=1". Matching is by substring, not by exact name.
     */
    private String replaceValueByKey(String sourceString, String key, String newValue) {
        String url = sourceString.substring(sourceString.indexOf("?") + 1);
        String[] params = url.split("&"); // 参数数组
        for (String param : params) {  // 循环遍历每个参数

            if (param.contains(key)) {  // 如果包含指定的key的映射
                String oldUrl = param;  // 这个参数就是老的参数
                String newUrl = key + "=" + newValue;
                sourceString = sourceString.replace(oldUrl, newUrl);
                break;
            }
        }

        return sourceString;
    }

    /**
     * Uses the same substring search and returns the first matching parameter with "key=" removed,
     * or "" when nothing matches.
     */
    private String getValueByKey(String sourceString, String key) {
        String value = "";
        String url = sourceString.substring(sourceString.indexOf("?") + 1);
        String[] params = url.split("&"); // 参数数组
        for (String param : params) {  // 循环遍历每个参数
            if (param.contains(key)) {  // 如果包含指定的key的映射
                value = param.replace(key + "=", "");
                break;
            }
        }

        return value;
    }

    /**
     * True only when the first matching parameter has text after "=": "name=Li" splits into two
     * parts, while "name=" gives one part and returns false.
     */
    private boolean hasKeyAndValue(String sourceString, String key) {
        boolean hasValue = false;
        String url = sourceString.substring(sourceString.indexOf("?") + 1);
        String[] params = url.split("&"); // 参数数组
        for (String param : params) {  // 循环遍历每个参数
            if (param.contains(key)) {  // 如果包含指定的key的映射
                String[] mapArray = param.split("=");
                if (mapArray.length > 1) {
                    hasValue = true;
                }
                break;
            }
        }

        return hasValue;
    }


    /**
     * Makes the contract, name and department parameters match the fields, then writes the date
     * parameters for the current mode and blanks the other mode's. Missing parameters are appended
     * with "&", so mUrls is expected to already have a query. Example in monthly mode:
     * "?month=M&startDate=S" becomes "?month=<mSearchTime>&startDate=" plus the appended filters.
     */
    public void formatSearchResultUrl() {
        if (mUrls.contains("majorContractNo=")) {
            mUrls = replaceValueByKey(mUrls, "majorContractNo", mContactNo);
        } else {
            mUrls += "&majorContractNo=" + mContactNo;
        }
        if (mUrls.contains("name=")) {
            mUrls = replaceValueByKey(mUrls, "name", mUserName);
        } else {
            mUrls += "&name=" + mUserName;
        }
        if (mUrls.contains("department=")) {
            mUrls = replaceValueByKey(mUrls, "department", mDepartment);
        } else {
            mUrls += "&department=" + mDepartment;
        }

        // Monthly mode sets month and empties any yearly range. Yearly mode below sets the range
        // and empties month.
        if (businessType.equals("1")) {
            if (mUrls.contains("month=")) {
                mUrls = replaceValueByKey(mUrls, "month", mSearchTime);
            } else {
                mUrls += "&month=" + mSearchTime;
            }
            if (mUrls.contains("startDate=")) {
                mUrls = replaceValueByKey(mUrls, "startDate", "");
            }
            if (mUrls.contains("endDate=")) {
                mUrls = replaceValueByKey(mUrls, "endDate", "");
            }

        } else if (businessType.equals("2")) {
            if (mUrls.contains("startDate=")) {
                mUrls = replaceValueByKey(mUrls, "startDate", searchYearStartTime);
            } else {
                mUrls += "&startDate=" + searchYearStartTime;
            }
            if (mUrls.contains("endDate=")) {
                mUrls = replaceValueByKey(mUrls, "endDate", searchYearEndTime);
            } else {
                mUrls += "&endDate=" + searchYearEndTime;
            }
            if (mUrls.contains("month=")) {
                mUrls = replaceValueByKey(mUrls, "month", "");
            }
        }
    }


    /**
     * 10号之前取前两个月，否则取上个月
     */
    private int checkDays() {
        // Plain arithmetic on the 1–12 month number with no year handling, so January and February
        // can give 0 or a negative value.
        int month = getMonth();
        if (getDay() >= 10) {
            month = month - 1;
        } else {
            month = month - 2;
        }
        return month;
    }

    /**
     * 统计月份 "年-月"：10号之前取前两个月，否则取上个月；一、二月时回到上一年
     */
    private String statisticsMonth() {
        Calendar c = Calendar.getInstance();
        // The day is pinned to 1 before stepping back. Calendar.add then rolls the year back when
        // needed: on the 5th of February, stepping back 2 gives December of the previous year.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, getDay() < 10 ? -2 : -1);
        // MONTH is zero-based, hence the +1. The month is not zero-padded, so March comes out as
        // "year-3", unlike the padded endDate of the yearly URL.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
    }

    /**
     * 获得本月第几天
     */
    public static int getDay() {
        Calendar ca = Calendar.getInstance();
        // Day of the current month, from 1 to 31, read from the device clock and time zone.
        return ca.get(Calendar.DATE);
    }

    /**
     * 获得当前月
     */
    public static int getMonth() {
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the usual 1–12.
        int month = ca.get(Calendar.MONTH);
        return month + 1;
    }
}
