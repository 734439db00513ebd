/*
 * Lets a caller paint each cell's background from its value and choose that cell's text colour.
 */
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Per-cell background and text colour. */
public interface ICellBackgroundFormat<T> {
    void drawBackground(Canvas canvas, Rect rect, T t, Paint paint);

    int getTextColor(T t);
}
