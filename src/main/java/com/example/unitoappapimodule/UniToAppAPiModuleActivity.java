/*
 * Bridges uni-app JavaScript calls to native screens of the host app: each @UniJSMethod parses its
 * options JSON with Gson into a bean, copies fields into Intent extras and starts an activity
 * named by a class string in the module's context. Person selection is the only round trip:
 * pushChooseReletedPersonAsyncFunc starts the picker for a result and keeps its callback in
 * mCallback. onActivityResult later turns the returned people into JSON and answers through that
 * stored callback. The three web-view methods build a server URL from Urls.SERVER with URL-encoded
 * parameters and hand it to a common web view activity.
 */
package com.example.unitoappapimodule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.unitoappapimodule.model.AssetSelectPersonListBean;
import com.example.unitoappapimodule.model.IntentToPreviewWebBean;
import com.example.unitoappapimodule.model.IntentToWorkBean;
import com.example.unitoappapimodule.model.IntentToWorkTemplateWebViewBean;
import com.example.unitoappapimodule.model.UniAttachmentBean;
import com.example.unitoappapimodule.model.UniEventAttachmentListBean;
import com.example.unitoappapimodule.model.UniRelatedUserList;
import com.google.gson.Gson;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UniToAppAPiModuleActivity extends UniModule {
    /**
     * Request code for person selection; onActivityResult answers the call stored for it.
     */
    public static int SELECT_PARTAKER = 1;
    /**
     * Callback of the latest person-selection request; each new request replaces it, so only the
     * most recent caller receives the result.
     */
    private UniJSCallback mCallback;

    /**
     * URL-encodes any value as UTF-8 text through String.valueOf, so null becomes the text null
     * and "a b&c" becomes "a+b%26c"; UTF-8 is a charset Java must support, so the empty fallback
     * is not expected to be reached.
     */
    private static String encodeQueryValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @UniJSMethod(uiThread = true)
    public void pushPickerBrowserAsyncFunc(JSONObject options, UniJSCallback callback) {
        UniEventAttachmentListBean eventAttachmentListBean = new Gson().fromJson(options.toString(), UniEventAttachmentListBean.class);
        Log.d("UniAppModuleClass", "testAsyncFunc--" + options);
        // Where JS supplied a temporary file path, it becomes the attachment's local path so the
        // viewer opens that file; entries without one keep their existing local path.
        for (int i = 0; i < eventAttachmentListBean.getAttachmentBeanArrayList().size(); i++) {
            UniAttachmentBean attachmentBean = (UniAttachmentBean) eventAttachmentListBean.getAttachmentBeanArrayList().get(i);
            if (!TextUtils.isEmpty(attachmentBean.getFileTmpPath())) {
                attachmentBean.setLocalPath(attachmentBean.getFileTmpPath());
            }
        }
        // The image viewer reads the attachments from a sticky event.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<AttachmentBean>(eventAttachmentListBean.getAttachmentBeanArrayList())));
        Intent intent = new Intent();
        intent.putExtra("uniAttachment", eventAttachmentListBean);
        // index arrives as a string; a value that is not a decimal integer makes parseInt throw
        // NumberFormatException before the activity starts.
        intent.putExtra("position", Integer.parseInt(eventAttachmentListBean.getIndex()));
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        intent.setClassName(this.mUniSDKInstance.getContext(), "com.ixrefen.app.activity.ImageViewGlideActivity");
        this.mUniSDKInstance.getContext().startActivity(intent);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.mUniSDKInstance.getContext(), "跳转显示图片页面", 1).show();
    }

    @UniJSMethod(uiThread = true)
    public void pushChooseReletedPersonAsyncFunc(JSONObject options, UniJSCallback jsCallback) {
        Log.d("UniAppModuleClass", "testAsyncFunc--" + options);
        UniRelatedUserList uniRelatedUserList = new Gson().fromJson(options.toString(), UniRelatedUserList.class);
        // The parsed bean is passed both field by field and whole as assetList, while createType
        // "asset" and an empty ccList are fixed for this entry point.
        Intent intent = new Intent();
        intent.putExtra("projectId", uniRelatedUserList.getProjectId());
        intent.putExtra("projectName", uniRelatedUserList.getProjectName());
        intent.putExtra("createType", "asset");
        intent.putExtra("assetList", uniRelatedUserList);
        intent.putExtra("ccList", new ArrayList());
        intent.putExtra("defaultSelectIndex", uniRelatedUserList.getDefaultSelectIndex());
        intent.setClassName(this.mUniSDKInstance.getContext(), "com.ixrefen.app.activity.SelectPartakerActivity");
        // Only an Activity context can start for a result; otherwise no picker opens, yet the
        // callback below is still stored.
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            ((Activity) this.mUniSDKInstance.getContext()).startActivityForResult(intent, SELECT_PARTAKER);
        }
        this.mCallback = jsCallback;
    }

    @UniJSMethod(uiThread = true)
    public void pushToTaskBaseInfo(JSONObject options) {
        // Forwards the task identifiers unchanged to the task detail screen; nothing is returned
        // to JS.
        IntentToWorkBean intentToWorkBean = new Gson().fromJson(options.toString(), IntentToWorkBean.class);
        Intent intent = new Intent();
        intent.putExtra("projectId", intentToWorkBean.getProjectId());
        intent.putExtra("infoId", intentToWorkBean.getInfoId());
        intent.putExtra("yunxinId", intentToWorkBean.getYunxinId());
        intent.putExtra("fromWhere", intentToWorkBean.getFromWhere());
        intent.putExtra("title", intentToWorkBean.getTitle());
        intent.putExtra("tid", intentToWorkBean.getTid());
        intent.putExtra("operatorId", intentToWorkBean.getOperatorId());
        intent.setClassName(this.mUniSDKInstance.getContext(), "com.ixrefen.app.activity.IntentToTaskDetailActivity");
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            ((Activity) this.mUniSDKInstance.getContext()).startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void pushToApprovalWebView(JSONObject options) {
        IntentToWorkTemplateWebViewBean intentBean = new Gson().fromJson(options.toString(), IntentToWorkTemplateWebViewBean.class);
        StringBuilder builder = new StringBuilder();
        // For example, infoId 12 and operatorId 7 give SERVER +
        // basicInfo/showWorkTemplateBasicInfo?basicInfoId=12&operatorId=7&excludeRecordFlag=, with
        // excludeRecordFlag sent empty.
        builder.append(Urls.SERVER);
        builder.append("basicInfo/showWorkTemplateBasicInfo?basicInfoId=" + encodeQueryValue(intentBean.getInfoId()));
        builder.append("&operatorId=" + encodeQueryValue(intentBean.getOperatorId()));
        builder.append("&excludeRecordFlag=");
        Intent intent = new Intent();
        intent.putExtra("URL", builder.toString());
        intent.putExtra("title", intentBean.getTitle());
        intent.setClassName(this.mUniSDKInstance.getContext(), "com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity");
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            ((Activity) this.mUniSDKInstance.getContext()).startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void pushApprovalChildWorkTemplateWebView(JSONObject options) {
        IntentToWorkTemplateWebViewBean intentBean = new Gson().fromJson(options.toString(), IntentToWorkTemplateWebViewBean.class);
        StringBuilder builder = new StringBuilder();
        builder.append(Urls.SERVER);
        // The query string begins in this path, so the first parameter has no leading ampersand;
        // typeFlag is always 1.
        builder.append("relatedinformation/showChildWorkTemplateColumnList?");
        builder.append("operatorId=" + encodeQueryValue(intentBean.getOperatorId()));
        builder.append("&infoId=" + encodeQueryValue(intentBean.getInfoId()));
        builder.append("&typeFlag=1");
        Intent intent = new Intent();
        intent.putExtra("URL", builder.toString());
        intent.putExtra("title", intentBean.getTitle());
        intent.setClassName(this.mUniSDKInstance.getContext(), "com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity");
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            ((Activity) this.mUniSDKInstance.getContext()).startActivity(intent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void previewOnline(JSONObject options) {
        IntentToPreviewWebBean intentBean = new Gson().fromJson(options.toString(), IntentToPreviewWebBean.class);
        StringBuilder builder = new StringBuilder();
        builder.append(Urls.SERVER);
        // Encoding lets a PDF URL that contains ? or & travel as a single file parameter, e.g. a&b
        // becomes a%26b; fileName is sent empty.
        builder.append("filePreveiw/view?&file=" + encodeQueryValue(intentBean.getExportPdfUrl()));
        builder.append("&fileName=");
        Intent intent = new Intent();
        intent.putExtra("URL", builder.toString());
        intent.putExtra("title", intentBean.getExportTitle());
        intent.setClassName(this.mUniSDKInstance.getContext(), "com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity");
        if (this.mUniSDKInstance != null && (this.mUniSDKInstance.getContext() instanceof Activity)) {
            ((Activity) this.mUniSDKInstance.getContext()).startActivity(intent);
        }
    }

    /**
     * The lifecycle overrides only log after delegating to UniModule.
     */
    @Override // io.dcloud.feature.uniapp.common.UniModule
    public void onActivityResume() {
        super.onActivityResume();
        Log.d("asd", "onActivityResume456654");
    }

    @Override // io.dcloud.feature.uniapp.common.UniModule
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.d("asd", "onActivityDestroy456654");
    }

    @Override // io.dcloud.feature.uniapp.common.UniModule
    public void onActivityPause() {
        super.onActivityPause();
        Log.d("asd", "onActivityPause456654");
    }

    @Override // io.dcloud.feature.uniapp.common.UniModule
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return that carries a data extra is answered; other
        // request codes reach only the superclass.
        if (requestCode == SELECT_PARTAKER && data != null && data.hasExtra("data")) {
            // The extra is read as an ArrayList of AssetSelectPersonListBean; each person becomes
            // an object with userId, userName, userMobile and userCompany, and an empty list
            // yields an empty array.
            ArrayList<AssetSelectPersonListBean> list = (ArrayList) data.getSerializableExtra("data");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                AssetSelectPersonListBean bean = list.get(i);
                JSONObject json = new JSONObject();
                json.put("userId", bean.getUserId());
                json.put("userName", bean.getUserName());
                json.put("userMobile", bean.getUserMobile());
                json.put("userCompany", bean.getUserCompany());
                jsonArray.add(json);
            }
            // JS receives an object whose relatedUsePersonList holds the array; for example one
            // selected user gives an array of one such object.
            JSONObject result = new JSONObject();
            result.put("relatedUsePersonList", jsonArray);
            Log.d("UniToAppAPiModuleActivi", "UniToAppAPiModuleActivi" + jsonArray);
            this.mCallback.invoke(result);
        }
    }
}
