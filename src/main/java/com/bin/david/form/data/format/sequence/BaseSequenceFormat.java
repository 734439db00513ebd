/*
 * Draws a sequence number centered in its cell rectangle with the table's shared paint, scaling
 * the text size by the zoom capped at 1. Zooming in therefore never enlarges the text, while a
 * zoom of 0.5 halves it.
 */
package com.bin.david.form.data.format.sequence;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.utils.DrawUtils;

public abstract class BaseSequenceFormat implements ISequenceFormat {
    @Override // com.bin.david.form.data.format.sequence.ISequenceFormat
    public void draw(Canvas canvas, int i, Rect rect, TableConfig tableConfig) {
        Paint paint = tableConfig.getPaint();
        float zoom = tableConfig.getZoom();
        if (zoom > 1.0f) {
            zoom = 1.0f;
        }
        paint.setTextSize(paint.getTextSize() * zoom);
        String str = "";
        paint.setTextAlign(Paint.Align.CENTER);
        // Index 0 draws an empty label.
        if (i != 0) {
            str = format(Integer.valueOf(i));
        }
        canvas.drawText(str, rect.centerX(), DrawUtils.getTextCenterY(rect.centerY(), paint), paint);
    }
}
