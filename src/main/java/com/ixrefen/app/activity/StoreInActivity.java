/*
 * Shows a web page of store-in records inside a sliding layout whose left menu lists the project's
 * warehouses. Once the view is ready it fetches the warehouse list, fills the menu, and registers
 * a JavaScript bridge named android. Picking a warehouse loads that warehouse's list page and
 * records the choice in a model copy shared with the menu. The page can call back to open a
 * record's detail screen, and the floating create button opens the create screen; returning from
 * either with RESULT_OK reloads the page.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.BaseSlidingWebViewActivity;
import com.ixrefen.app.fragment.StoreInSlidingWebViewLeftMenuFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.DragLayout;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.WareHouseListBean;
import com.ixrefen.model.intentModel.IntentStoreInModel;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreInActivity extends BaseSlidingWebViewActivity implements StoreInSlidingWebViewLeftMenuFragment.MenuClickListener {
    private StoreInSlidingWebViewLeftMenuFragment fragment;
    /**
     * Model read from the launching intent; menu picks and page callbacks write store and record
     * fields into it, and it is passed to the menu fragment and to every screen opened from here.
     */
    private IntentStoreInModel mIntentStoreInModel;
    private String mProjectId;
    private String mProjectName;
    private DragLayout mCreateStoreInIv;
    private WareHouseListBean data;

    @Override
    protected void parseIntent() {
        IntentStoreInModel intentStoreInModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        try {
            // A deep copy keeps later edits off the extra's object; if cloning throws, the extra's
            // object itself is used.
            mIntentStoreInModel = (IntentStoreInModel) intentStoreInModel.deepClone();
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        }
        mProjectId = mIntentStoreInModel.getProjectId();
        mProjectName = mIntentStoreInModel.getProjectName();
    }

    @Override
    public StoreInSlidingWebViewLeftMenuFragment fragmentSetting() {
        fragment = StoreInSlidingWebViewLeftMenuFragment.start(mIntentStoreInModel);
        return fragment;
    }

    private void initViewAfterInitData() {
        mCreateStoreInIv = findViewById(R.id.create_store_in_layout);
        mCreateStoreInIv.setVisibility(View.VISIBLE);
        mCreateStoreInIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreInActivity.this, CreateStoreInRecordActivity.class);
                intent.putExtra("model", mIntentStoreInModel);
                startActivityForResult(intent, 76);
            }
        });
    }

    @Override
    public void afterInitView() {
        // "initView" is passed through to the menu fragment as its processStatus.
        afterAfterInitView("initView");
    }

    public void afterAfterInitView(String processStatus) {
        initViewAfterInitData();
        getWareHouseList(processStatus);
        // Exposes AndroidInterface to page scripts under the name android; the two constructor
        // strings are not stored.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface("canshu1", "canshu2"));
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        // setOnScrollChangeListener exists on View only from API 23, so older devices get no
        // scroll logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.d("StoreInActivity", "scrollX:" + scrollX);
                    Log.d("StoreInActivity", "scrollY:" + scrollY);
                    Log.d("StoreInActivity", "oldScrollX:" + oldScrollX);
                    Log.d("StoreInActivity", "oldScrollY:" + oldScrollY);
                }
            });
        }
    }

    private void getWareHouseList(String processStatus) {
        PostRequest<CommonResponse<WareHouseListBean>> request = OkGo.<CommonResponse<WareHouseListBean>>post(Urls.WARE_HOUSE)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId);
        request.execute(new JsonDialogCallBack<CommonResponse<WareHouseListBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<WareHouseListBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(StoreInActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // data is stored before the menu listener is set, so menuClickListener
                        // never runs while data is still null.
                        data = response.body().data;
                        fragment.setOnMenuClickListener(StoreInActivity.this);
                        fragment.setMenuList(response.body().data.getWarehouseList(), processStatus);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void menuClickListener(int position, String name) {
        // position indexes the same warehouse list the menu was built from. With warehouse id 5,
        // user 12 and project 8, the query becomes ?warehouseId=5&operatorId=12&projectId=8.
        loadUrl(Urls.GET_INSTORE_LIST + "?warehouseId=" + ((WareHouseListBean.WarehouseListBean) data.getWarehouseList().get(position)).getId()
                + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId);
        title.setText(name);
        title.setTextColor(getResources().getColor(R.color.default_black_color));


        // The chosen name and id go into the shared model, so the create and detail screens opened
        // later receive that warehouse.
        mIntentStoreInModel.setStoreName(name);
        mIntentStoreInModel.setStoreId(((WareHouseListBean.WarehouseListBean) data.getWarehouseList().get(position)).getId());
        fragment.setStoreInModel(mIntentStoreInModel);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 76 comes from the create screen and 74 from the detail screen; both reload the current
        // page so a new or changed record shows, while cancelled results and other codes leave it
        // as is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 76:
                    mAgentWeb.getUrlLoader().reload();
                    break;
                case 74:
                    mAgentWeb.getUrlLoader().reload();
                    break;
                default:
                    break;
            }

        }

    }

    public class AndroidInterface {

        public AndroidInterface(String canshu1, String canshu2) {

        }

        @JavascriptInterface
        public void getInstoreInfo(String storeInfo) {
            // Called from page JavaScript with JSON text; both the id and name keys are required,
            // and bad JSON or a missing key is only logged, with no screen opened.
            Log.d("AndroidInterface", storeInfo);
            try {
                JSONObject jsonObject = new JSONObject(storeInfo);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                Intent intent = new Intent(StoreInActivity.this, StoreInRecordDetailActivity.class);
                // The record id and name go into the shared model before it is put in the intent,
                // so the detail screen receives them.
                mIntentStoreInModel.setStoreInRecordId(id);
                mIntentStoreInModel.setStoreInRecordName(name);
                intent.putExtra("model", mIntentStoreInModel);
                startActivityForResult(intent, 74);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
