/*
 * A signature pad that collects every finger stroke into one Path, draws it on screen and can
 * write the same strokes onto a white PNG. The pad counts as signed only after the finger has
 * moved; clear empties the path and resets that flag.
 */
package com.ixrefen.app.view.handwriteview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：记录手指轨迹，可清除，可保存为png
 */
public class HandWriteView extends View {
    /**
     * A black 6-pixel stroke with round caps and joins; save draws with the same paint, so the
     * file matches the screen.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every stroke since the last clear; each touch-down starts a new sub-path with moveTo.
     */
    private final Path mPath = new Path();
    private boolean mIsSign;

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action strips the pointer index, so the cases match whichever pointer acts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(event.getX(), event.getY());
                // Returning true on down is what makes the following move events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                // A tap with no move adds no visible line and leaves the pad unsigned.
                mIsSign = true;
                invalidate();
                return true;
        }
        // Up, cancel and other actions fall through to the base handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 是否已签名
     */
    public boolean isSign() {
        return mIsSign;
    }

    public void clear() {
        mPath.reset();
        mIsSign = false;
        invalidate();
    }

    /**
     * 把签名画到白底图片上保存
     */
    public void save(String path) throws IOException {
        // The bitmap matches the view's size so path coordinates line up; the max of 1 avoids a
        // zero size, which Bitmap.createBitmap rejects, before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white before the path is
        // drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        // The stream closes on every path out; write failures reach the caller as IOException. PNG
        // ignores the quality value.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
