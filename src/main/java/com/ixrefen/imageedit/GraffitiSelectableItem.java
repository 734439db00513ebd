package com.ixrefen.imageedit;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An item on the doodle that can be picked and moved (text): where it sits in picture
 * coordinates, its size and colour, and the canvas rotation it was made under.
 */
public abstract class GraffitiSelectableItem {
    private final GraffitiView.Pen mPen;
    private float mSize;
    private GraffitiColor mColor;
    private final int mItemRotate;
    private final int mGraffitiRotate;
    private float mX;
    private float mY;
    private final float mPivotX;
    private final float mPivotY;
    protected final Rect mBounds = new Rect();

    public GraffitiSelectableItem(GraffitiView.Pen pen, float size, GraffitiColor color, int itemRotate, int graffitiRotate,
                                  float x, float y, float pivotX, float pivotY) {
        mPen = pen;
        mSize = size;
        mColor = color;
        mItemRotate = itemRotate;
        mGraffitiRotate = graffitiRotate;
        mX = x;
        mY = y;
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    public GraffitiView.Pen getPen() {
        return mPen;
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        mSize = size;
    }

    public GraffitiColor getColor() {
        return mColor;
    }

    public void setColor(GraffitiColor color) {
        mColor = color;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setXy(float x, float y) {
        mX = x;
        mY = y;
    }

    /** Whether the picture point x, y falls on the item (its bounds, a little widened). */
    public boolean contains(float x, float y) {
        resetBounds(mBounds);
        float slack = mSize / 2;
        return x >= mX + mBounds.left - slack && x <= mX + mBounds.right + slack
                && y >= mY + mBounds.top - slack && y <= mY + mBounds.bottom + slack;
    }

    /** Draws the item in picture coordinates, turned by its own rotation about its place. */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mItemRotate - mGraffitiRotate, mX, mY);
        canvas.translate(mX, mY);
        doDraw(canvas);
        canvas.restore();
    }

    /** The item's extent relative to its place. */
    protected abstract void resetBounds(Rect rect);

    /** Draws the item at the origin. */
    protected abstract void doDraw(Canvas canvas);
}
