/*
 * Shows the user's current signature image and lets the user sign again. onCreate sets up the
 * title and asks the server for the signature; a stored image URL is displayed and also set as the
 * activity result under "signaturePath", so a caller that used startActivityForResult receives it
 * when this screen closes. After a result with RESULT_OK arrives under request code 42, the image
 * is fetched again.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.SignatureBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的签名：显示当前签名，可重新手写签名
 */
public class MySignatureActivity extends TitleBaseFragmentActivity {
    private static final int REQUEST_SIGNATURE = 42;
    private ImageView mSignatureIv;
    private TextView mEmptyTv;

    /** The approval screen reads the signature shown here back as "signaturePath" (request 43). */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, MySignatureActivity.class), 43);
    }

    public static void start(Fragment fragment) {
        // Started without a result, so a fragment caller gets no signaturePath back.
        fragment.startActivity(new Intent(fragment.getActivity(), MySignatureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_signature);
        initActionBar(getWindow().getDecorView(), "我的签名", R.drawable.ic_go_back, -1, -1);
        mSignatureIv = findViewById(R.id.signature_iv);
        mEmptyTv = findViewById(R.id.signature_empty_tv);
        findViewById(R.id.re_sign_btn).setOnClickListener(v -> SignatureActivity.start(this));
        getSignature();
    }

    private void getSignature() {
        OkGo.<CommonResponse<SignatureBean>>post(Urls.SELECT_SIGN_IMAGE_URL).tag(this)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SignatureBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SignatureBean>> response) {
                        // INVALID shows the InvalidUtil dialog; SUCCESS with a non-empty URL shows
                        // the image, and every other reply, including SUCCESS with no data or an
                        // empty URL, shows the empty-state text.
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(MySignatureActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null
                                && !TextUtils.isEmpty(response.body().data.getSignImageUrl())) {
                            mEmptyTv.setText("");
                            ImageLoader.getInstance().displayImage(response.body().data.getSignImageUrl(), mSignatureIv);
                            // Set on each successful load, so the latest URL is what the caller
                            // receives; if no image was ever found, no result is set and the
                            // caller gets the default RESULT_CANCELED.
                            setResult(RESULT_OK, new Intent().putExtra("signaturePath", response.body().data.getSignImageUrl()));
                        } else {
                            mEmptyTv.setText("还没有签名");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK) {
            getSignature();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, so a reply arriving after the screen is
        // gone does not touch its views.
        OkGo.getInstance().cancelTag(this);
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
}
