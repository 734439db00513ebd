package com.ixrefen.app.utils.imageUtil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 位图变换
 */
public class BitmapUtil {

    /**
     * The bitmap turned clockwise by degree; with recycle the source is recycled when a new bitmap
     * was made. Null or 0 degrees returns the source.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree, boolean recycle) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
