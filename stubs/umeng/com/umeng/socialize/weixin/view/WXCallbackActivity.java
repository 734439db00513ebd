// Stand-in for the Umeng share / WeChat sign-in SDK (no WeChat here): the activity WeChat calls back
// into. Nothing can call back, so when it is started anyway it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
