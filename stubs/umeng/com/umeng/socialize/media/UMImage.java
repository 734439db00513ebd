// Stand-in for the Umeng share / WeChat sign-in SDK (no share clients here): an image to share, given as a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
