package com.ixrefen.app.uikit.common.util.media;

import android.graphics.Bitmap;

import com.ixrefen.app.utils.imageUtil.ImageUtils;

/**
 * 图片解码
 */
public class BitmapDecoder {

    /** Decodes a local image scaled down to about the screen size; null when it cannot. */
    public static Bitmap decodeSampledForDisplay(String path) {
        return ImageUtils.decodeSampledForDisplay(path);
    }
}
