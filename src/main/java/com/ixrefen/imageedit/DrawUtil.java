package com.ixrefen.imageedit;

import android.content.res.Resources;

/**
 * Sizes for the doodle canvas.
 */
public class DrawUtil {

    /** One screen unit in pixels (the display density), so sizes look alike on every screen. */
    public static float getGraffitiPixelScreenUnit() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
