/*
 * Shows a web page in a landscape screen with a title bar, or a PDF when the URL ends in "pdf",
 * and runs a right-side filter drawer for statistics pages. The launchers put the URL, title,
 * source tag, template id and flags into the Intent. onCreate reads them, builds the views, may
 * rewrite the URL with the current filter values, then loads it through AgentWeb. The filter
 * fragments call back into the activity, which stores the chosen status, dates and business-income
 * values in fields, rebuilds mUrls with formatSearchResultUrl and reloads the page. Page scripts
 * call the "android" bridge, which posts to mHandler to fetch attachments over HTTP and open a
 * viewer. mUrls is shared state: onPageFinished overwrites it, and refreshRightImageVis reads
 * filter values back out of its query string.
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.AttachmentGridShowActivity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.WorkListConnectWorkActivity;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BusinessIncomDrawerLayoutFragment;
import com.ixrefen.app.fragment.CalendarFragment;
import com.ixrefen.app.fragment.LandWebViewSearchDrawerLayoutFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetAttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横屏显示网页的页面
 */

public class CommonWebViewLandscapeActivity extends BaseActivity implements LandWebViewSearchDrawerLayoutFragment.OnSearchClickListener,LandWebViewSearchDrawerLayoutFragment.OnSelectTimeClickListener, BusinessIncomDrawerLayoutFragment.OnSearchClickListener, BusinessIncomDrawerLayoutFragment.OnSelectTimeClickListener, CalendarFragment.OnSelectFinishListener,View.OnClickListener {
    /**
     * Intent extra keys for the URL and title; the other extras use literal keys, which onCreate
     * must read with the same spelling.
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";
    private AgentWeb mAgentWeb;
    private LinearLayout mContainer;
    private String mUrls;
    private String title;
    private ImageView backIv;
    private TextView titileTv;
    private ImageView right1Iv;
    private ImageView rightIv;
    /**
     * Set by the page through setWorkStatisticsVisAndUrl and cleared when the page sends visFlag
     * "0"; while non-empty, the chart icon opens this URL instead of building the template
     * statistics URL.
     */
    private String mStatisticsUrl = "";
    /**
     * Title sent by the page; the handler shows it in the title bar, or a fixed title when it is
     * empty, unless isMyWork is set.
     */
    private String mInfoTitle = "";
    private String infoId;
    /**
     * Created in initData on the main thread, so its handleMessage runs there and may touch views
     * even though the bridge methods that feed it do not.
     */
    private Handler mHandler;
    private String mFromWhere;
    private String mTemId;
    private boolean isMyWork = false;
    private LinearLayout mCostMenuLL;
    private DrawerLayout mSearchDl;
    /**
     * Status filter label and code are kept as a pair: "3" is unfinished work, "2" is finished
     * work and "1" is all work. onCreate or the URL's selectFlag can change the default "3".
     */
    private String mSearchStatusName="未结束工作";
    private String mSearchStatusFlag ="3";
    private String mSearchStartTime = "";
    private String mSearchEndTime = "";

    /**
     * Entry-date range; it is written into the URL only when the page reported accessDateFlag "1"
     * through findAccessDateFlag() after a load.
     */
    private String mAccessDateStartTime = "";
    private String mAccessDateEndTime = "";
    private String accessDateFlag = "";
    private ImageView finishIv;
    private boolean mNeedBack;
    /**
     * Business income/outcome filter values; they stay null until the business drawer reports them
     * through OnBisinessIncomeClick.
     */
    private String bisinessIncomeName;
    private String bisinessIncomeStartTime;
    private String bisinessIncomeEndTime;
    private String buisinessIncomeTagTime;
    private String buisinessIncomeTagEndTime;
    private PDFView pdfView;
    /**
     * Copy of the launch URL; formatSearchResultUrl goes back to it when every business date field
     * is empty.
     */
    private String oldUrl;

    /**
     * Plain launcher: no source tag, so refreshRightImageVis hides both icons, and needBack and
     * isMyWork read as false.
     */
    public static void startActivity(Context context, String urls, String title) {
        Intent starter = new Intent(context, CommonWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        context.startActivity(starter);
    }


    /**
     * @param context
     * @param urls
     * @param title
     * @param fromWhere 来源，如 work:统计
     */
    public static void startActivity(Context context, String urls, String title, String fromWhere, String temId) {
        // needBack and isMyWork are left out, so onCreate reads both as false.
        Intent starter = new Intent(context, CommonWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        starter.putExtra("fromWhere", fromWhere);
        starter.putExtra("temId", temId);
        context.startActivity(starter);
    }

    /**
     * @param context
     * @param urls
     * @param title
     * @param fromWhere 来源，如 work:统计
     */
    public static void startActivity(Context context, String urls, String title, String fromWhere, String temId, boolean needBack) {
        Intent starter = new Intent(context, CommonWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        starter.putExtra("fromWhere", fromWhere);
        starter.putExtra("temId", temId);
        starter.putExtra("needBack", needBack);
        context.startActivity(starter);
    }

    /**
     * Fullest launcher; isMyWork true keeps the handler from overwriting the title the caller
     * passed.
     */
    public static void startActivity(Context context, String urls, String title, String fromWhere, String temId, boolean needBack, boolean isMyWork) {
        Intent starter = new Intent(context, CommonWebViewLandscapeActivity.class);
        starter.putExtra(URL, urls);
        starter.putExtra(TITLE, title);
        starter.putExtra("fromWhere", fromWhere);
        starter.putExtra("temId", temId);
        starter.putExtra("needBack", needBack);
        starter.putExtra("isMyWork", isMyWork);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_landscape_webview);
        title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        //备份一个原始url
        oldUrl = mUrls;
        // When true, a close icon finishes at once, and the back arrow first steps back through
        // web history.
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
        // "finish_work" is remapped before initView so refreshRightImageVis sees "work" and the
        // first load asks for finished work (flag "2") instead of the default "3".
        if ("finish_work".equals(mFromWhere)) {
            mFromWhere = "work";
            mSearchStatusFlag = "2";
            mSearchStatusName = "已结束工作";
        }

        // Order matters. initView reads mUrls (a null URL extra would throw there) and may copy
        // selectFlag/startTime/endTime from the URL into fields. formatSearchResultUrl then writes
        // those fields back, and initData loads the result.
        initView();
        // For a statistics URL, the filter parameters go in before the first load. Example with
        // defaults: "…/showGroupCombineStatisticsList?id=5" becomes
        // "…?id=5&selectFlag=3&startTime=&endTime=". No accessDate is added because accessDateFlag
        // is still empty.
        if (needRefreshSearchIv(mUrls)) {
            formatSearchResultUrl();
        }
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

        mCostMenuLL = findViewById(R.id.cost_menu_ll);
        mSearchDl = findViewById(R.id.webview_search_dl);
        // Locked closed so a swipe cannot open the drawer; only openDrawer calls in
        // openRightLayout show it.
        mSearchDl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mContainer = (LinearLayout) findViewById(R.id.container);

        //如果打开的是pdf，用PDFView显示
        if (mUrls.endsWith("pdf")) {
            pdfView = findViewById(R.id.pdfView);
            pdfView.setVisibility(View.VISIBLE);
            //PDF文件读取
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    HttpClient httpClients = new DefaultHttpClient();
                    HttpGet httpGets = new HttpGet(mUrls);
                    try {
                        HttpResponse httpResponses = httpClients.execute(httpGets);
                        final HttpEntity httpEntity = httpResponses.getEntity();
                        long length = httpEntity.getContentLength();
                        InputStream isssss = null;
                        isssss = httpEntity.getContent();
                        // A failed request only prints the IOException, so the PDF view stays
                        // empty and no message is shown.
                        if (isssss != null) {
                            final InputStream stream = isssss;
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
        refreshRightImageVis();
    }

    /**
     * Picks the header icons from mFromWhere and the current mUrls: chart plus search for the
     * "work" template statistics page, search only for business pages, search for other statistics
     * pages unless infoId has a value, and none otherwise. It runs at start and after every page
     * load.
     */
    private void refreshRightImageVis() {
        if (!TextUtils.isEmpty(mFromWhere)) {
            if("work".equals(mFromWhere) && !TextUtils.isEmpty(mUrls) && mUrls.contains("basicInfo/showWorkTemplateStatistics?")){
                right1Iv.setVisibility(View.VISIBLE);
                rightIv.setVisibility(View.VISIBLE);
                right1Iv.setImageResource(R.drawable.ic_chart);
                rightIv.setImageResource(R.drawable.ic_search);
            }else if("businessIncome".equals(mFromWhere) || "businessOutcome".equals(mFromWhere)){
                rightIv.setVisibility(View.VISIBLE);
                rightIv.setImageResource(R.drawable.ic_search);
            }else if (needRefreshSearchIv(mUrls)){
                if (hasKeyAndValue(mUrls,"infoId")){
                    rightIv.setVisibility(View.GONE);
                }else {
                    rightIv.setVisibility(View.VISIBLE);
                }
                rightIv.setImageResource(R.drawable.ic_search);
                right1Iv.setVisibility(View.GONE);
            }else {
                right1Iv.setVisibility(View.GONE);
                rightIv.setVisibility(View.GONE);
            }
        } else {
            right1Iv.setVisibility(View.GONE);
            rightIv.setVisibility(View.GONE);
        }

        // While search is offered, the filter fields are taken from the URL. Example:
        // "?selectFlag=1&startTime=&endTime=" sets flag "1" with the all-work label. Empty
        // startTime and endTime do not count as present, so the earlier dates stay. An unknown
        // flag such as "4" changes the code but not the label.
        if (rightIv.getVisibility()==View.VISIBLE){
            if (hasKeyAndValue(mUrls,"selectFlag")){
                mSearchStatusFlag = getValueByKey(mUrls,"selectFlag");
                if ("3".equals(mSearchStatusFlag)){
                    mSearchStatusName = "未结束工作";
                }else if ("2".equals(mSearchStatusFlag)){
                    mSearchStatusName = "已结束工作";
                }else if ("1".equals(mSearchStatusFlag)){
                    mSearchStatusName = "所有工作";
                }
            }
            if (hasKeyAndValue(mUrls,"startTime")){
                mSearchStartTime = getValueByKey(mUrls,"startTime");
            }
            if (hasKeyAndValue(mUrls,"endTime")){
                mSearchEndTime = getValueByKey(mUrls,"endTime");
            }
        }

    }

    /**
     * 判断当前url是否属于需要显示筛选的统计页面
     */
    private boolean needRefreshSearchIv(String urls){
        // This first test reads the mUrls and mFromWhere fields rather than the argument; the rest
        // match fixed path fragments in urls by substring, so a null argument throws.
        if("work".equals(mFromWhere) && !TextUtils.isEmpty(mUrls) && mUrls.contains("basicInfo/showWorkTemplateStatistics?")){
            return true;
        }
        if(urls.contains("worktemplatestatisticsrelatedtemplate/showGroupCombineStatisticsList?")){
            return true;
        }
        if(urls.contains("worktemplatestatisticsrelatedtemplate/showWorkTemplateGroupStatistics?")){
            return true;
        }
        if(urls.contains("relatedtemplatestatistics/showRelatedTemplateStatistics?")){
            return true;
        }
        if(urls.contains("relatedtemplatestatistics/showBasicAndChildTemplateStatistics?")){
            return true;
        }
        if(urls.contains("relatedinformation/showChildWorkTemplateColumnList?")){
            return true;
        }
        return false;
    }

    /**
     * 加载pdf
     *
     * @param is
     */
    private void loadPdf(InputStream is) {
        // Must run on the main thread, so the download thread posts it with runOnUiThread. It
        // opens at the first page, scrolls vertically and uses no password.
        pdfView.fromStream(is)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .load();
    }

    //点右侧筛选图标打开筛选页面
    public void openRightLayout() {
        // Toggle: an open drawer is closed. Otherwise a fresh fragment is built from the current
        // fields and replaces the drawer content, so the drawer always shows the latest state.
        // Search callbacks call this again to close the drawer after reloading.
        if (mSearchDl.isDrawerOpen(mCostMenuLL)) {
            mSearchDl.closeDrawer(mCostMenuLL);
        } else {

            // Business pages get the income/outcome fields. Every other page gets the status,
            // work-date and entry-date fields.
            if ("businessIncome".equals(mFromWhere) || "businessOutcome".equals(mFromWhere)) {
                BusinessIncomDrawerLayoutFragment businessIncomDrawerLayoutFragment = new BusinessIncomDrawerLayoutFragment();

                Bundle bundle = new Bundle();
                bundle.putString("type", mFromWhere);
                bundle.putString("accessDateFlag",accessDateFlag);
                bundle.putString("bisinessIncomeName", bisinessIncomeName);
                bundle.putString("bisinessIncomeStartTime", bisinessIncomeStartTime);
                bundle.putString("bisinessIncomeEndTime", bisinessIncomeEndTime);
                bundle.putString("buisinessIncomeTagTime", buisinessIncomeTagTime);
                bundle.putString("buisinessIncomeTagEndTime", buisinessIncomeTagEndTime);
                businessIncomDrawerLayoutFragment.setArguments(bundle);
                businessIncomDrawerLayoutFragment.setListener(this, this);
                getSupportFragmentManager().beginTransaction().replace(R.id.cost_menu_ll, businessIncomDrawerLayoutFragment).commit();
                mSearchDl.openDrawer(mCostMenuLL);
            } else {
                LandWebViewSearchDrawerLayoutFragment searchDrawerLayoutFragment = new LandWebViewSearchDrawerLayoutFragment();

                Bundle bundle = new Bundle();
                bundle.putString("searchStatusName", mSearchStatusName);
                bundle.putString("searchStatusFlag", mSearchStatusFlag);
                bundle.putString("startDate", mSearchStartTime);
                bundle.putString("endDate", mSearchEndTime);
                bundle.putString("accessDateFlag", accessDateFlag);
                bundle.putString("mAccessDateStartTime", mAccessDateStartTime);
                bundle.putString("mAccessDateEndTime", mAccessDateEndTime);
                searchDrawerLayoutFragment.setArguments(bundle);
                searchDrawerLayoutFragment.setListener(this, this);
                getSupportFragmentManager().beginTransaction().replace(R.id.cost_menu_ll, searchDrawerLayoutFragment).commit();
                mSearchDl.openDrawer(mCostMenuLL);
            }
        }
    }

    private void initData() {
        // Receives bridge messages. msg.what picks the action, and msg.obj is always a String: a
        // JSON text for what 1–3, or the visibility flag for what 0. The visibility and title
        // steps after the switch run for every message, not only for what 0.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String visFlag = (String) msg.obj;
                switch (msg.what) {
                    // Expects {"groupId": integer, "typeFlag": string}. If parsing fails, the
                    // request still goes out with empty strings. A non-integer groupId would fail
                    // the int cast with a ClassCastException, which this catch does not handle.
                    case 1:
                        String id = "";
                        String typeFlag = "";
                        //js回调传来分组信息，根据分组id获取附件并显示
                        JSONObject object = null;
                        try {
                            object = new JSONObject((String) msg.obj);
                            int idIn = (int) object.get("groupId");
                            id = idIn + "";
                            typeFlag = (String) object.get("typeFlag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        findRelatedAttachmentByGroupId(id, typeFlag);
                        break;
                    // Expects {"id": string, "ids": comma-separated string}; id marks which of ids
                    // was tapped.
                    case 2:
                        String groupId = "";
                        String groupIds = "";
                        JSONObject objectIn = null;
                        try {
                            objectIn = new JSONObject((String) msg.obj);
                            groupId = (String) objectIn.get("id");
                            groupIds = (String) objectIn.get("ids");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showGroupAttList(groupId, groupIds);
                        break;
                    // Expects {"infoId": integer}. The value is kept in the field, so a later
                    // parse failure sends the previous infoId.
                    case 3:
                        JSONObject objectBasicAtt = null;
                        try {
                            objectBasicAtt = new JSONObject((String) msg.obj);
                            int infoIdBasic = (int) objectBasicAtt.get("infoId");
                            infoId = infoIdBasic + "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        findBasicRelatedAttachmentByInfoId(infoId);
                        break;
                    default:
                        break;
                }

                // "0" also clears mStatisticsUrl, so a later chart tap falls back to the template
                // statistics URL on "work" pages.
                if ("0".equals(visFlag)) {
                    //去掉统计图标，清空mStatisticsUrl
                    mStatisticsUrl = "";
                    right1Iv.setVisibility(View.GONE);
                }

                if ("1".equals(visFlag)) {
                    right1Iv.setVisibility(View.VISIBLE);
                }
                if (!isMyWork) {
                    if (TextUtils.isEmpty(mInfoTitle)) {
                        titileTv.setText("工作统计");
                    } else {
                        titileTv.setText(mInfoTitle);
                    }
                }
            }
        };
        // The web view fills mContainer (-1 is MATCH_PARENT for both sizes), shows a theme-blue
        // progress bar and loads mUrls as it stands after any filter rewrite.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.theme_blue), 2)
                .createAgentWeb().ready().go(mUrls);
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js

        webSettings.setSupportZoom(true);       //webview是否支持多点触摸缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放
        webSettings.setUseWideViewPort(true);   //支持viewport
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts reach AndroidInterface as window.android; this needs the JavaScript setting
        // enabled above.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

        // This replaces the WebViewClient on the underlying WebView. Each finished load copies the
        // loaded URL into mUrls, so in-page navigation changes which icons show and which query
        // string the filters rewrite.
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url2) {
                super.onPageFinished(view, url2);
                mUrls = url2;
                refreshRightImageVis();
                // The callback gets the script's return value serialized as JSON. Only a result
                // containing "accessDateFlag" is parsed. A parse failure or a missing key leaves
                // the earlier flag, and optString gives "" when the key is absent.
                view.evaluateJavascript("javascript:findAccessDateFlag()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (s != null && s.contains("accessDateFlag")) {
                            try {
                                JSONObject json2 = new JSONObject(s);
                                accessDateFlag = json2.optString("accessDateFlag");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

    /**
     * Bridge methods run on a WebView background thread. The ones that must touch views or start
     * requests post a Message to mHandler; intentToTaskBaseInfo starts its activity directly.
     */
    public class AndroidInterface {

        /**
         * Returns its argument unchanged.
         */
        @JavascriptInterface
        public String getNodeBasicInfo(String json) {
            return json;
        }

        /**
         * The fields are written on the bridge thread before the message is sent, and the handler
         * reads them on the main thread. The message has what 0, so only the visibility and title
         * steps act on it.
         */
        @JavascriptInterface
        public void setWorkStatisticsVisAndUrl(String visFlag, String urls, String title) {
            mStatisticsUrl = urls;
            mInfoTitle = title;
            Message message = new Message();
            message.obj = visFlag;
            mHandler.sendMessage(message);
        }

        /**
         * Despite its name, the argument is the JSON text that handler case 1 parses for groupId
         * and typeFlag.
         */
        @JavascriptInterface
        public void showRelatedAttachment(String groupId) {
            Message message = new Message();
            message.what = 1;
            message.obj = groupId;
            mHandler.sendMessage(message);
        }

        /**
         * Copies the role map from MyProjectInfoActivity's static field when one exists; otherwise
         * an empty MapRoles is passed.
         */
        @JavascriptInterface
        public void intentToTaskBaseInfo(String id, String name, String projectId) {
            String toguide = ManageCompanyUtils.getSingleton().getManageFlag();
            MapRoles mapRoles = new MapRoles();
            if (MyProjectInfoActivity.mapRoles != null && MyProjectInfoActivity.mapRoles.getMap() != null) {
                mapRoles.setMap(MyProjectInfoActivity.mapRoles.getMap());
            }

            WorkListConnectWorkActivity.start(CommonWebViewLandscapeActivity.this, id, toguide, projectId, name, mapRoles);
        }

        /**
         * The argument is JSON with an integer infoId, parsed by handler case 3.
         */
        @JavascriptInterface
        public void showBasicRelatedAttachment(String infoId) {
            Message message = new Message();
            message.what = 3;
            message.obj = infoId;
            mHandler.sendMessage(message);
        }

        /**
         * The argument is JSON with id and ids, parsed by handler case 2.
         */
        @JavascriptInterface//工作组图片列表点击触发
        public void showGroupAttList(String info) {
            Message message = new Message();
            message.what = 2;
            message.obj = info;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onPause() {
        // The test uses the current mUrls, which onPageFinished may have replaced, to decide
        // whether the AgentWeb lifecycle is forwarded.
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
     * 筛选到时间那里
     * @param statusTitle
     * @param statusCode
     * @param startTime
     * @param endTime
     */
    @Override
    public void onSelectTimeClickListener(String statusTitle, String statusCode, String startTime, String endTime) {
        // Keeps the drawer's current choices, then slides in the calendar seeded with the start
        // and end dates.
        this.mSearchStatusName = statusTitle;
        this.mSearchStatusFlag = statusCode;
        this.mSearchStartTime = startTime;
        this.mSearchEndTime = endTime;
        switchFragment("time",  mSearchStartTime, mSearchEndTime);
    }

    /**
     * Empty body: date taps from the business drawer change nothing here.
     */
    @Override
    public void onBisinessIncomeTimeClickListener(String startTime, String endTime, String tagStartTime, String tagEndTime) {

    }

    @Override
    public void OnBisinessIncomeClick(String name, String startTime, String endTime, String tagTime, String tagEndTime) {
        // Saves the five business values, rebuilds mUrls, reloads it, then closes the drawer,
        // which is open at this point.
        this.bisinessIncomeName = name;
        this.bisinessIncomeStartTime = startTime;
        this.bisinessIncomeEndTime = endTime;
        this.buisinessIncomeTagTime = tagTime;
        this.buisinessIncomeTagEndTime = tagEndTime;
        formatSearchResultUrl();
        mAgentWeb.getUrlLoader().loadUrl(mUrls);
        openRightLayout();
    }

    /**
     * 最终确定时间返回的
     * @param startTime
     * @param endTime
     */
    @Override
    public void OnSelectTimeFinish(String startTime, String endTime) {
        // "goBack" means keep the earlier date. For example, ("goBack", "goBack") leaves both
        // dates as they were and just returns to the search fragment.
        if (!"goBack".equals(startTime)){
            this.mSearchStartTime = startTime;
        }
        if (!"goBack".equals(endTime)){
            this.mSearchEndTime = endTime;
        }
        switchFragment("search",  mSearchStartTime, mSearchEndTime);
    }

    @Override
    public void OnSearchClick(String statusTitle, String statusCode, String startTime, String endTime, String mAccessStartTime, String mAccessEndTime) {
        // Saves all six filter values, rewrites mUrls in place, reloads, then closes the open
        // drawer.
        this.mSearchStatusName = statusTitle;
        this.mSearchStatusFlag = statusCode;
        this.mSearchStartTime = startTime;
        this.mSearchEndTime = endTime;
        this.mAccessDateStartTime = mAccessStartTime;
        this.mAccessDateEndTime = mAccessEndTime;
        formatSearchResultUrl();
        mAgentWeb.getUrlLoader().loadUrl(mUrls);
        openRightLayout();
    }
    /**
     * Both cases push onto the back stack. The calendar slides in from the right and the search
     * panel from the left. The search panel built here gets no entry-date arguments, unlike
     * openRightLayout's, and an unknown type does nothing.
     */
    private void switchFragment(String type,String startDate,String endDate ) {
        switch (type) {
            case "time":
                CalendarFragment calendarFragment = new CalendarFragment();
                calendarFragment.setSelectListener(this);
                Bundle timeBundle = new Bundle();
                timeBundle.putString("startDate",startDate);
                timeBundle.putString("endDate",endDate);
                calendarFragment.setArguments(timeBundle);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.cost_menu_ll,
                        calendarFragment).addToBackStack(null).commit();
                break;
            case "search":
                LandWebViewSearchDrawerLayoutFragment searchDrawerLayoutFragment = new LandWebViewSearchDrawerLayoutFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("searchStatusName",mSearchStatusName);
                bundle2.putString("searchStatusFlag",mSearchStatusFlag);
                bundle2.putString("startDate",startDate);
                bundle2.putString("endDate",endDate);
                searchDrawerLayoutFragment.setArguments(bundle2);
                searchDrawerLayoutFragment.setListener(this, this);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_left_in,
                        R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.cost_menu_ll,
                        searchDrawerLayoutFragment).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes at once unless needBack is set; then it finishes only when the
        // web view has no history to go back to.
        switch (v.getId()) {
            case R.id.right_iv:
                openRightLayout();
                break;
            case R.id.back_iv:
                if (mNeedBack) {
                    //如果网页可以回退则回退，不可以回退就关闭当前界面
                    if (!mAgentWeb.back()) {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.right1_iv:
                // Both paths open a new statistics screen tagged "work2", which matches none of
                // refreshRightImageVis's source checks. Example with defaults:
                // "&selectFlag=3&startTime=&endTime=" is appended to mStatisticsUrl.
                if (!TextUtils.isEmpty(mStatisticsUrl)) {
                    //跳转统计
                    CommonWebViewLandscapeActivity.startActivity(CommonWebViewLandscapeActivity.this, mStatisticsUrl + "&selectFlag="+mSearchStatusFlag+"&startTime="+mSearchStartTime+"&endTime="+mSearchEndTime, "工作统计","work2","");
                } else if ("work".equals(mFromWhere)){
                    CommonWebViewLandscapeActivity.startActivity(CommonWebViewLandscapeActivity.this, Urls.GET_WORK_TEM_STATISTICE_WEB + "?workTemplateId=" + mTemId + "&operatorId=" + Preferences.getUserID()+"&selectFlag="+mSearchStatusFlag+"&startTime="+mSearchStartTime+"&endTime="+mSearchEndTime, "工作统计","work2",mTemId);
                }
                break;
        }
    }

    /**
     * 根据参数键替换参数值
     * @param oldUrls 原url
     * @param key 要替换的参数的键
     * @param value 给键替换的值
     * @return 替换后的url
     */
    private String replaceValueByKey(String oldUrls, String key, String value){
        // Works on the text after the first "?", or on the whole URL when there is none. The first
        // pair whose text contains key, not just starts with it, is replaced with String.replace,
        // which changes every copy of that pair text in the URL. Example: "a?selectFlag=3&x=1"
        // with ("selectFlag", "2") gives "a?selectFlag=2&x=1".
        String errorUrl = oldUrls.substring(oldUrls.indexOf("?") + 1);
        //key=value进行分隔符
        String[] keyValues = errorUrl.split("&");
        for (String keyVa : keyValues) {
            if (keyVa.contains(key)) {
                oldUrls = oldUrls.replace(keyVa,key + "=" + value );
                break;
            }
        }
        return oldUrls;
    }

    /**
     * 根据参数键获取参数值
     * @param oldUrls 原url
     * @param key 要获取的参数的键
     * @return
     */
    private String getValueByKey(String oldUrls, String key){
        // Same containment match as above. The first matching pair has "key=" removed, so
        // "selectFlag=2" gives "2"; "" means no pair matched.
        int index = oldUrls.indexOf("?");
        String errorUrl = oldUrls.substring(index + 1);
        //key=value进行分隔符
        String[] keyValues = errorUrl.split("&");
        for (String keyVa : keyValues) {
            if (keyVa.contains(key)) {
                return keyVa.replace(key+"=","");
            }
        }
        return "";
    }

    /**
     * 按参数键，判断url中是否有此key和key对应的值，有就返回true，不然返回false
     * @param oldUrls
     * @param key
     * @return
     */
    private boolean hasKeyAndValue(String oldUrls,String key){
        // Only the first pair containing key decides. Java's split drops trailing empty strings,
        // so "infoId=" splits to one part and returns false, while "infoId=7" returns true.
        int index = oldUrls.indexOf("?");
        String errorUrl = oldUrls.substring(index + 1);
        //key=value进行分隔符
        String[] keyValues = errorUrl.split("&");
        for (String keyVa : keyValues) {
            if (keyVa.contains(key)) {
                String[] split = keyVa.split("=");
                if (split.length>1){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }



    /**
     * Rewrites mUrls from the filter fields by replacing or appending each parameter. Appending
     * with "&" assumes the URL already has a "?" query.
     */
    public void formatSearchResultUrl() {
        if("businessIncome".equals(mFromWhere) || "businessOutcome".equals(mFromWhere)){
            // When both business date ranges are empty, the launch URL comes back and the name
            // filter is not applied.
            if (TextUtils.isEmpty(bisinessIncomeStartTime) && TextUtils.isEmpty(bisinessIncomeEndTime)) {
                if(TextUtils.isEmpty(buisinessIncomeTagTime) && TextUtils.isEmpty(buisinessIncomeTagEndTime)){
                    mUrls = oldUrl;
                    return;
                }
            }

            if (mUrls.contains("partyaName=")) {
                mUrls = replaceValueByKey(mUrls, "partyaName", bisinessIncomeName);
            } else {
                mUrls += "&partyaName=" + bisinessIncomeName;
            }

            if (mUrls.contains("createDate=")) {
                mUrls = replaceValueByKey(mUrls, "createDate", bisinessIncomeStartTime + "~" + bisinessIncomeEndTime);
            } else {
                mUrls += "&createDate=" + bisinessIncomeStartTime + "~" + bisinessIncomeEndTime;
            }

            // An empty range gives "createDate=~", which is then cut to "createDate=". Example:
            // empty start and end give "createDate=".
            if (mUrls.contains("createDate=~")) {
                mUrls = replaceValueByKey(mUrls, "createDate", "");
            }

            if (mUrls.contains("paymentDate=")) {
                mUrls = replaceValueByKey(mUrls, "paymentDate", buisinessIncomeTagTime + "~" + buisinessIncomeTagEndTime);
            } else {
                mUrls += "&paymentDate=" + buisinessIncomeTagTime + "~" + buisinessIncomeTagEndTime;
            }

            if (mUrls.contains("paymentDate=~")) {
                mUrls = replaceValueByKey(mUrls, "paymentDate", "");
            }
        }else{
            // This branch starts from the current mUrls, not oldUrl, so repeated searches replace
            // the same three parameters in place.
            if(mUrls.contains("selectFlag=")){
                mUrls = replaceValueByKey(mUrls,"selectFlag", mSearchStatusFlag);
            }else{
                mUrls += "&selectFlag=" + mSearchStatusFlag;
            }

            if(mUrls.contains("startTime=")){
                mUrls = replaceValueByKey( mUrls,"startTime", mSearchStartTime);
            }else{
                mUrls += "&startTime=" + mSearchStartTime;
            }

            if(mUrls.contains("endTime=")){
                mUrls = replaceValueByKey( mUrls,"endTime", mSearchEndTime);
            }else{
                mUrls += "&endTime=" + mSearchEndTime;
            }

            // The entry-date range goes in only when the page reported flag "1"; otherwise an
            // earlier accessDate parameter stays as it was.
            if (accessDateFlag != null && accessDateFlag.equals("1")) {//录入时间
                if(mUrls.contains("accessDate=")){
                    mUrls = replaceValueByKey( mUrls,"accessDate", mAccessDateStartTime +"~" + mAccessDateEndTime);
                }else{
                    mUrls += "&accessDate=" + mAccessDateStartTime + "~" + mAccessDateEndTime;
                }
            }
        }

    }


    /**
     * 根据infoId获取多个分组的图片集合
     *
     * @param infoId
     */
    private void findBasicRelatedAttachmentByInfoId(String infoId) {
        // Posts operatorId and infoId; tag(this) marks the request with this activity. "INVALID"
        // shows the InvalidUtil dialog and any other status except SUCCESS shows the server
        // message. SUCCESS with data builds one ordered list, posts it and opens the attachment
        // grid.
        String userID = Preferences.getUserID();
        HttpParams param = new HttpParams();
        param.put("operatorId", userID);
        param.put("infoId", infoId);
        PostRequest<CommonResponse<GetAttachmentBean>> post = OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.Find_BasicRelatedAttachment_ByInfoId).tag(this);
        post.params(param).execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CommonWebViewLandscapeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            ArrayList<AttachmentBean> attachmentList = response.body().data.getAttachmentList();
                            ArrayList<AttachmentBean> enclosureGroupList = response.body().data.getEnclosureGroupList();
                            ArrayList<AttachmentBean> supplementAttList = response.body().data.getSupplementAttList();
                            ArrayList<AttachmentBean> retImageList = new ArrayList<>();
                            if (attachmentList != null && attachmentList.size() > 0) {
                                //零散图片
                                List<AttachmentBean> allNotGroupImg = new ArrayList<>();
                                for (AttachmentBean attachmentBean : attachmentList) {
                                    // Group id "0" marks an image outside any group; the id must
                                    // not be null, because equals is called on it.
                                    if (attachmentBean.getWorkTemplateEnclosureGroupId().equals("0")) {
                                        allNotGroupImg.add(attachmentBean);
                                    }
                                }
                                //组分类
                                if (attachmentList != null && attachmentList.size() > 0) {
                                    // Each group's name goes in once, before its first image.
                                    Set<String> titledGroupIds = new HashSet<>();
                                    // Grouped images keep their attachment order and are not
                                    // gathered by group. Example: [A g0, B g5, C g7, D g5] with
                                    // groups 5 "X" and 7 "Y" gives [A, X, B, Y, C, D]. An image
                                    // whose group id is not in enclosureGroupList is left out.
                                    for (AttachmentBean element : attachmentList) {
                                        String workTemplateEnclosureGroupId = element.getWorkTemplateEnclosureGroupId();
                                        //所有组内图片
                                        if (!workTemplateEnclosureGroupId.equals("0")) {
                                            if (enclosureGroupList != null && enclosureGroupList.size() > 0) {
                                                for (AttachmentBean temp : enclosureGroupList) {
                                                    if (temp.getId().equals(workTemplateEnclosureGroupId)) {
                                                        if (titledGroupIds.add(workTemplateEnclosureGroupId)) {
                                                            AttachmentBean title = new AttachmentBean();
                                                            title.setStatisticsTitle(true);
                                                            title.setTitleTxt(temp.getDirName());
                                                            allNotGroupImg.add(title);
                                                        }
                                                        allNotGroupImg.add(element);
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                                //添加所有非组内图片，其后是各组（含组名）的图片
                                retImageList.addAll(allNotGroupImg);
                            }

                            //补充附件
                            if (supplementAttList != null && supplementAttList.size() > 0) {
                                // Supplementary attachments come last, after a title row.
                                AttachmentBean title = new AttachmentBean();
                                title.setStatisticsTitle(true);
                                title.setTitleTxt("补充附件");
                                retImageList.add(title);
                                retImageList.addAll(supplementAttList);
                            }

                            // Posted sticky so a subscriber that registers after the new activity
                            // starts can still read the list.
                            EventBus.getDefault().postSticky(new EventAttachmentListBean(retImageList));
                            Intent intent = new Intent(CommonWebViewLandscapeActivity.this, AttachmentGridShowActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        CommonWebViewLandscapeActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 根据分组id获取附件
     *
     * @param groupId
     * @param typeFlag
     */
    private void findRelatedAttachmentByGroupId(String groupId, String typeFlag) {
        // Sends groupId and typeFlag. On SUCCESS with data, the grid opens even when the
        // attachment list is null and nothing was posted.
        String userID = Preferences.getUserID();
        HttpParams param = new HttpParams();
        param.put("operatorId", userID);
        param.put("groupId", groupId);
        param.put("typeFlag", typeFlag);
        PostRequest<CommonResponse<GetAttachmentBean>> post = OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_BY_GROUP_ID).tag(this);
        post.params(param).execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CommonWebViewLandscapeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) ) {
                        if (response.body().data != null) {
                            if (response.body().data.getAttachmentList() != null) {
                                EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                            }
                            Intent intent = new Intent(CommonWebViewLandscapeActivity.this, AttachmentGridShowActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        CommonWebViewLandscapeActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * 根据点击的id和一组id跳图片详情
     */
    private void showGroupAttList(String id, String ids) {
        // Only ids goes to the server; id is used here to work out which image to open first.
        String userID = Preferences.getUserID();
        HttpParams param = new HttpParams();
        param.put("operatorId", userID);
        param.put("ids", ids);
        PostRequest<CommonResponse<GetAttachmentBean>> post = OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_GROUP_LIST).tag(this);
        post.params(param).execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CommonWebViewLandscapeActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            if (response.body().data.getAttachmentList() != null) {
                                EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                            }

                            // Position is the last index whose entry equals id, or 0 when none
                            // does. Example: ids "4,9,12" and id "9" give position 1.
                            String[] splits = ids.split(",");
                            int position = 0;
                            for (int i = 0; i < splits.length; i++) {
                                if (id.equals(splits[i])) {
                                    position = i;
                                }
                            }
                            // The viewer opens read-only: no editing, no selection and not
                            // single-image mode.
                            Intent intent = new Intent();
                            intent.setClass(CommonWebViewLandscapeActivity.this, ImageViewGlideActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("edit", false);
                            intent.putExtra("isSelect", false);
                            intent.putExtra("isSingle", false);
                            intent.putExtra("previewTag", 1);
                            intent.putExtra("isReceipt", false);
                            startActivity(intent);
                        }
                    } else {
                        CommonWebViewLandscapeActivity.this.setToastText(response.body().message);
                    }
                }
            }
        });
    }

    private void refreshSearchInfo() {
    }
}
