/*
 * Hosts a web page in an AgentWeb view and lets the page's JavaScript open native attachment
 * screens. Callers launch it through the static startActivity overloads, which put the URL, title
 * and optional role, project or preview extras into the intent that onCreate reads. The page calls
 * AndroidInterface methods, which post numbered messages to mHandler. The handler parses the JSON
 * text on the main thread and either asks the server for attachment lists or opens the attachment
 * chooser. Server results open image, grid or receipt screens, and a successful chooser result
 * reloads the page.
 */
package com.ixrefen.app.activity.webviewactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.AttachmentChooseActivity;
import com.ixrefen.app.activity.AttachmentGridShowActivity;
import com.ixrefen.app.activity.ChildColumnReceiptAttachmentTableActivity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetAttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class CommonWebViewActivity extends BaseActivity {
    private LinearLayout mContainer;
    private TextView titileTv;
    private ImageView backIv;
    private ImageView finishIv;
    private AgentWeb mAgentWeb;
    private PDFView pdfView;
    /**
     * Moves JavaScript bridge calls onto the main thread; what 1, 2 and 3 match the three
     * AndroidInterface methods one to one.
     */
    private Handler mHandler;
    /**
     * Intent extra keys shared by the launchers and onCreate; a key changed in one place and not
     * the other makes onCreate read nothing.
     */
    private static final String URL = "URL";
    private static final String TITLE = "title";
    private static final String PRE_VIEW = "preView";
    private static final String FILE_PREVIEW = "file_preview";
    private static final String MAP_ROLES = "mapRoles";
    private static final String PROJECT_ID = "projectId";

    /**
     * 启动Activity（带角色和项目ID）
     */
    public static void startActivity(Context context, String url, String prcInstId, MapRoles bs, String projectId) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, prcInstId);
        intent.putExtra(MAP_ROLES, bs);
        intent.putExtra(PROJECT_ID, projectId);
        context.startActivity(intent);
    }

    /**
     * 启动Activity（普通）
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * 启动Activity（带预览标记）
     */
    public static void startActivity(Context context, String url, String title, boolean isPreView) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(PRE_VIEW, isPreView);
        context.startActivity(intent);
    }

    /**
     * 启动Activity（文件预览）
     */
    public static void startActivity(Context context, String url, String title, String filePreview) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(FILE_PREVIEW, filePreview);
        context.startActivity(intent);
    }

    /**
     * Kept so the same page can be loaded again after the chooser returns, and so the lifecycle
     * callbacks can check for a pdf suffix.
     */
    private String mUrls;

    private boolean isPreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        // onCreate reads the extras before initData runs, because initData loads mUrls straight
        // away.
        String title = getIntent().getStringExtra(TITLE);
        mUrls = getIntent().getStringExtra(URL);
        isPreView = getIntent().getBooleanExtra(PRE_VIEW, false);

        titileTv = (TextView) findViewById(R.id.titile_tv);
        titileTv.setText(title);

        backIv = (ImageView) findViewById(R.id.back_iv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() steps back through the page history and returns true if it did; only when
                // there is no history left does the button close the activity.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });

        // initView must run before initData, because the AgentWeb parent container is looked up
        // here.
        initView();
        initData();
        // The roles and project id are only read when message 3 opens the chooser, so they are
        // filled here after the page has started loading.
        Intent intent = getIntent();
        if (intent.hasExtra(MAP_ROLES)) {
            mapRoles = (MapRoles) intent.getSerializableExtra(MAP_ROLES);
        }
        if (intent.hasExtra(PROJECT_ID)) {
            projectId = intent.getStringExtra(PROJECT_ID);
        }
    }

    private MapRoles mapRoles;
    private String projectId;

    private void initView() {
        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    private void loadPdf(InputStream input) {
        pdfView.fromStream(input)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();
    }

    private void initData() {
        // A Handler built without a Looper binds to the thread that creates it, here the main
        // thread. That lets the UI and network work below run outside the WebView's JavaScript
        // thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case 1:
                        // On a parse error both values stay empty strings and the request below is
                        // still sent with them.
                        String groupId1 = "";
                        String typeFlag1 = "";
                        try {
                            // Expects text like {"groupId":12,"typeFlag":"a"}. groupId must be a
                            // JSON number, and 12 becomes the string "12" for the request.
                            org.json.JSONObject jsonObj = new org.json.JSONObject((String) msg.obj);
                            Object o = jsonObj.get("groupId");
                            int aI = (int) o;
                            groupId1 = "" + aI;
                            typeFlag1 = (String) jsonObj.get("typeFlag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        findRelatedAttachmentByGroupId(groupId1, typeFlag1);
                        break;

                    case 2:
                        String ids = "";
                        String id = "";
                        try {
                            // Expects id and ids as JSON strings, for example
                            // {"id":"8","ids":"5,8,9"}.
                            org.json.JSONObject jsonObj = new org.json.JSONObject((String) msg.obj);
                            id = (String) jsonObj.get("id");
                            ids = (String) jsonObj.get("ids");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showGroupAttList(id, ids);

                        break;

                    case 3:
                        // Uses fastjson here rather than org.json. getString in showChooseFile
                        // returns the three keys as strings.
                        JSONObject jsonFile = JSONObject.parseObject(msg.obj.toString());
                        showChooseFile(jsonFile);
                        break;

                    default:
                }
            }
        };

        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator(ContextCompat.getColor(CommonWebViewActivity.this, R.color.theme_blue), 2)//设置进度条颜色与高度
                .createAgentWeb()
                .ready()
                .get();
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // 设置WebSettings.

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);//webview不显示缩放按钮
        //设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0; NX606J Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/61.0.3163.98 Mobile Safari/537.36");
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Registers the bridge under the name "android", so page scripts call
        // window.android.showRelatedAttachment(...) and the other two methods.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
        // Loading is the last step, so the settings and the bridge are already in place when the
        // page first runs.
        mAgentWeb.getUrlLoader().loadUrl(mUrls);
    }

    @Override
    protected void onPause() {
        // The WebView pause and resume calls are skipped when the URL ends in "pdf"; the same
        // check appears in onResume.
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onPause(); // 暂停应用内所有WebView ， 调用mWebView.resumeTimers();/mAgentWeb.getWebLifeCycle().onResume(); 恢复。
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!mUrls.endsWith("pdf")) {
            mAgentWeb.getWebLifeCycle().onResume();//恢复WebView
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate did not reach initData before the activity
        // is destroyed.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }

        super.onDestroy();
    }

    //通过ids获取分组附件列表并预览
    private void showGroupAttList(String id, String ids) {
        // Sends the operator id and the comma-separated ids to the group list endpoint; the
        // request is tagged with this activity.
        HttpParams params = new HttpParams();
        String userID = Preferences.getUserID();
        params.put("operatorId", userID);
        params.put("ids", ids);

        PostRequest<CommonResponse<GetAttachmentBean>> request = OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_GROUP_LIST).tag(this);
        request.params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                if (response != null) {
                    // Status "INVALID" opens the InvalidUtil dialog, "SUCCESS" opens the viewer,
                    // and any other status shows the server message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CommonWebViewActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            //设置附件列表
                            if (response.body().data.getAttachmentList() != null) {
                                // The list is posted sticky, so ImageViewGlideActivity can still
                                // receive it after it registers, once started below.
                                EventBus.getDefault().postSticky(new EventAttachmentListBean(response.body().data.getAttachmentList()));
                            }
                            // Finds where id sits in ids to set the starting image. With ids
                            // "5,8,9" and id "8" the position is 1. If nothing matches it stays 0,
                            // and if id appears twice the last index wins.
                            String[] split = ids.split(",");
                            int ss = 0;
                            for (int i = 0; i < split.length; i++) {
                                if (id.equals(split[i])) {
                                    ss = i;
                                }
                            }
                            Intent intent = new Intent();
                            intent.setClass(CommonWebViewActivity.this, ImageViewGlideActivity.class);
                            intent.putExtra("position", ss);
                            intent.putExtra("edit", false);
                            intent.putExtra("isSelect", false);
                            intent.putExtra("isSingle", false);
                            //previewTag(0-单一预览，1-批量预览)
                            intent.putExtra("previewTag", 1);
                            intent.putExtra("isReceipt", false);
                            startActivity(intent);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    //通过groupId获取电子附件
    private void findRelatedAttachmentByGroupId(String groupId, String typeFlag1) {

        // Sends the operator id, group id and type flag, with the same status handling as
        // showGroupAttList.
        HttpParams params = new HttpParams();
        String userID = Preferences.getUserID();
        params.put("operatorId", userID);
        params.put("groupId", groupId);
        params.put("typeFlag", typeFlag1);

        PostRequest<CommonResponse<GetAttachmentBean>> request = OkGo.<CommonResponse<GetAttachmentBean>>post(Urls.GET_ATTACHMENT_BY_GROUP_ID).tag(this);
        request.params(params);
        request.execute(new JsonDialogCallBack<CommonResponse<GetAttachmentBean>>(this, true) {
            @Override
            public void onSuccess(Response<CommonResponse<GetAttachmentBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CommonWebViewActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            //设置附件列表
                            if (response.body().data == null || response.body().data.getAttachmentList() == null || response.body().data.getAttachmentList().size() == 0) {
                                return;
                            }
                            ArrayList<AttachmentBean> attList = response.body().data.getAttachmentList();

                            // If any attachment has billFlag "1", the whole list goes to the
                            // receipt table screen; otherwise it is posted sticky and shown in the
                            // grid screen.
                            boolean isReceipt = false;
                            Iterator<AttachmentBean> it = attList.iterator();
                            while (it.hasNext()) {
                                AttachmentBean ab = it.next();
                                if ("1".equals(ab.getBillFlag())) {
                                    isReceipt = true;
                                    break;
                                }
                            }

                            if (isReceipt) {
                                ChildColumnReceiptAttachmentTableActivity.start(CommonWebViewActivity.this, attList, false);
                            } else {
                                EventBus.getDefault().postSticky(new EventAttachmentListBean(attList));
                                startActivity(new Intent(CommonWebViewActivity.this, AttachmentGridShowActivity.class));
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });

    }

    //选择文件
    private void showChooseFile(JSONObject jsonObject) {
        // 170 is the request code that onActivityResult checks. The stored roles and project id go
        // along with the ids read from the page's JSON.
        AttachmentChooseActivity.startActivityForResult(this,
                jsonObject.getString("infoId"), jsonObject.getString("groupId"), jsonObject.getString("wtId"),
                mapRoles, projectId, 170);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the chooser reloads the original URL, so the page shows the
        // changed attachments. A cancel leaves the page as it was.
        if (170 == requestCode) {
            if (RESULT_OK == resultCode) {
                mAgentWeb.getUrlLoader().loadUrl(mUrls);
            }
        }
    }

    /**
     * js和java的交互接口
     */
    public class AndroidInterface {

        @JavascriptInterface
        public void showRelatedAttachment(String json) {
            Message mMssage = new Message();
            mMssage.what = 1;
            mMssage.obj = json;
            mHandler.sendMessage(mMssage);

        }
        @JavascriptInterface
        public void showGroupAttList(String json) {
            Message mMssage = new Message();
            mMssage.what = 2;
            mMssage.obj = json;
            mHandler.sendMessage(mMssage);
        }
        @JavascriptInterface
        public void progressConfirm(String json) {//选择文件
            Message mMssage = new Message();
            mMssage.what = 3;
            mMssage.obj = json;
            mHandler.sendMessage(mMssage);
        }

    }

}
