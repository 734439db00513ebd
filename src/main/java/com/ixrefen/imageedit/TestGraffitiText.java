/*
 * Measures and draws one text string with a single reused anti-aliased Paint, setting its text
 * size from getSize() before each use so the bounds and the drawing agree.
 */
package com.ixrefen.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A line of text on the doodle; its place is the text's baseline start.
 */
public class TestGraffitiText extends GraffitiSelectableItem {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    public TestGraffitiText(GraffitiView.Pen pen, String text, float size, GraffitiColor color, int textRotate,
                            int graffitiRotate, float x, float y, float pivotX, float pivotY) {
        super(pen, size, color, textRotate, graffitiRotate, x, y, pivotX, pivotY);
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    protected void resetBounds(Rect rect) {
        mPaint.setTextSize(getSize());
        // Bounds come back relative to the baseline start at (0,0), so rect.top is negative for
        // text rising above the baseline; mText must not be null here.
        mPaint.getTextBounds(mText, 0, mText.length(), rect);
    }

    @Override
    protected void doDraw(Canvas canvas) {
        mPaint.setTextSize(getSize());
        getColor().applyTo(mPaint);
        // Draws at the origin, so where the text lands depends only on the canvas's current
        // matrix.
        canvas.drawText(mText, 0, 0, mPaint);
    }
}
