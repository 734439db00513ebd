/*
 * Lets the user draw a signature, writes it to a PNG in the cache folder, uploads it to object
 * storage, and then posts the returned URL to the server as the operator's sign image. Pressing
 * confirm saves the drawing and starts the upload. The upload's completion callback hands the URL
 * to mHandler, which calls updateSignature, and a successful update sets RESULT_OK and closes the
 * screen. The progress dialog shown when the upload starts is shared state: the upload failure
 * callback hides it, or it is hidden when the update request finishes, whatever the outcome.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.oss.OssCompleteCallbackListener;
import com.ixrefen.app.utils.oss.OssUtil;
import com.ixrefen.app.view.handwriteview.HandWriteView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SignatureBean;

import java.io.File;
import java.io.IOException;

/**
 * 手写签名
 */
public class SignatureActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    /**
     * Carries the uploaded URL from the upload's completion callback to handleMessage, where the
     * server update starts; it is created in initData, so it exists before any confirm press can
     * reach it.
     */
    private Handler mHandler;
    private HandWriteView mHandWriteView;
    /**
     * One fixed file in the app's own cache folder. Every confirm overwrites it before uploading,
     * and it is deleted once the upload ends.
     */
    private String path;
    private ProgressDialog mOssProgressDialog;

    /**
     * Opens the screen with request code 42; the caller gets RESULT_OK only after the server
     * reports SUCCESS for the new sign image.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        activity.startActivityForResult(intent, 42);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        path = new File(getCacheDir(), "ls.png").getAbsolutePath();
        initActionBar(getWindow().getDecorView(), "手写签名", R.drawable.ic_go_back, -1, -1);
        initView();
        initData();
    }

    private void initView() {
        mHandWriteView = findViewById(R.id.hand_write_view);
        ImageView confirmBtn = findViewById(R.id.confirm_btn);
        ImageView clearBtn = findViewById(R.id.clear_btn);
        confirmBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);

    }

    private void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 1 is the only message sent, from onComplete. The bundle key "url" must match the
                // one written there. A screen already destroyed sends nothing.
                if (msg.what == 1 && !isDestroyed()) {
                    String url = msg.getData().getString("url");
                    updateSignature(url);
                }
            }
        };
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // isSign gates the save, so an untouched pad shows a toast instead of uploading an
                // empty image.
                if (mHandWriteView.isSign()) {
                    try {
                        // save writes the drawing over the cache file; if it throws, the upload
                        // never starts and no dialog appears.
                        mHandWriteView.save(path);
                        postSignature(path);
                    } catch (IOException e) {
                        setToastText("签名失败");
                        e.printStackTrace();
                    }
                } else {
                    setToastText("还没有签名！");
                }
                break;
            case R.id.clear_btn:
                mHandWriteView.clear();
                break;
            default:
                break;
        }
    }

    public void postSignature(String path) {
        // The path field is set in onCreate, so this check only matters for an empty argument
        // passed by another caller of this public method.
        if (TextUtils.isEmpty(path)) {
            setToastText("签名失败,请重新签名");
            return;
        }

        // Indeterminate dialog that stays up across both the upload and the later update request,
        // blocking repeated confirms meanwhile.
        mOssProgressDialog = ProgressDialog.show(this, "", "数据提交中...", true);
        new OssUtil(this).ossUpload(path,
                new OssCompleteCallbackListener<String>() {

                    @Override
                    public void onProgress(int currentSize, int totalSize) {

                    }

                    @Override
                    public void onFailure(String localFile, String okUrl) {
                        // Failure deletes the file and hides the dialog, so the user can press
                        // confirm again.
                        new File(path).delete();
                        mOssProgressDialog.dismiss();
                    }

                    @Override
                    public void onComplete(String url) {
                        // The local file is removed before the URL is handed on, since only the
                        // remote copy is used from here.
                        new File(path).delete();
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("url", url);
                        msg.setData(data);
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any update request still in flight, since updateSignature tags its request with
        // this activity.
        OkGo.getInstance().cancelTag(this);
    }

    private void updateSignature(String url) {
        PostRequest<CommonResponse<SignatureBean>> request = OkGo.<CommonResponse<SignatureBean>>post(Urls.UPDATE_SIGN_IMAGE_URL)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("signImageUrl", url);
        // The parsed body's status picks the branch: INVALID shows the InvalidUtil dialog, SUCCESS
        // returns RESULT_OK and closes the screen, and any other status shows the server's
        // message.
        request.execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(SignatureActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setResult(RESULT_OK);
                        finish();
                        setToastText(response.body().message);
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or error, so the dialog opened in postSignature is
                // closed once the update request ends.
                mOssProgressDialog.dismiss();
            }
        });
    }
}
