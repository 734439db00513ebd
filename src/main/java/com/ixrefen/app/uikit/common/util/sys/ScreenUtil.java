package com.ixrefen.app.uikit.common.util.sys;

import android.util.DisplayMetrics;

import com.ixrefen.app.base.BaseApplication;

/**
 * The screen's size in pixels.
 */
public class ScreenUtil {
    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }
}
