/*
 * Fills a cell's rectangle with the color a subclass returns from getBackGroundColor and leaves
 * the text color to getTextColorMethod, so a subclass only picks colors from each cell value.
 */
package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class BaseCellBackgroundFormat<T> implements ICellBackgroundFormat<T> {
    @Override // com.bin.david.form.data.format.bg.ICellBackgroundFormat
    public int getTextColor(T t) {
        getTextColorMethod(t);
        return getTextColorMethod(t);
    }

    @Override // com.bin.david.form.data.format.bg.ICellBackgroundFormat
    public void drawBackground(Canvas canvas, Rect rect, T t, Paint mPaint) {
        int color = getBackGroundColor(t);
        // A color of 0 (fully transparent) means no background, so nothing is drawn and the paint
        // is left unchanged.
        if (color != 0) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, mPaint);
        }
    }

    public abstract int getTextColorMethod(T t);

    public abstract int getBackGroundColor(T t);
}
