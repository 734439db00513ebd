// Stand-in for the Umeng share / WeChat sign-in SDK (no share clients here): no platform client is
// ever installed, so isInstall answers false and getPlatformInfo reports onStart, then onError,
// on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action code reported to UMAuthListener for a user-info request. */
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config != null ? config : new UMShareConfig();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_INFO, new NoClientException(platform));
        });
    }

    /** Drops what this object holds (the share config). */
    public void release() {
        config = new UMShareConfig();
    }
}
