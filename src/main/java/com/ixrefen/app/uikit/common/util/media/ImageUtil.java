/*
 * Supplies bitmaps for display: a fallback picture and any drawable resource decoded from the
 * app's resources, and a bitmap turned upright by the EXIF orientation stored in its file.
 */
package com.ixrefen.app.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseApplication;

import java.io.IOException;

/**
 * 图片方向与缺省图
 */
public class ImageUtil {

    /** The picture shown when an image cannot be decoded. */
    public static Bitmap getDefaultBitmapWhenGetFail() {
        return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.p49);
    }

    /** Turns the bitmap upright by the file's EXIF orientation; unchanged when none is recorded. */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bitmap) {
        int degree = 0;
        try {
            // A missing tag reads as normal; mirrored or transposed orientations fall to default
            // and keep degree 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block gives the bitmap back as it is.
            return bitmap;
        }
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds a new rotated, filtered bitmap; at 90 or 270 degrees width and height swap, so
        // 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture of a drawable resource. */
    public static Bitmap getBitmapFromDrawableRes(int res) {
        return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), res);
    }
}
