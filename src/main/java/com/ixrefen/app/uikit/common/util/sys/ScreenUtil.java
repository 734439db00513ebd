/*
 * Reports the screen size in pixels from the system display metrics.
 */
package com.ixrefen.app.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtil {
    /** The screen width in pixels, read when the class is first used. */
    public static int screenWidth;
    public static int screenHeight;

    static {
        // Read once at class load, so these fields keep that moment's size; the getters below read
        // the metrics anew on each call.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
