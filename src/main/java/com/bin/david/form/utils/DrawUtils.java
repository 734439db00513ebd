package com.bin.david.form.utils;

import android.graphics.Paint;

/** Text placement helpers. */
public class DrawUtils {
    /** The baseline that centres the paint's text vertically on centerY. */
    public static float getTextCenterY(int centerY, Paint paint) {
        return centerY - (paint.descent() + paint.ascent()) / 2;
    }
}
