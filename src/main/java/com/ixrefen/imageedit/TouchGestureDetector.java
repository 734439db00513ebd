package com.ixrefen.imageedit;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * One detector for drag and pinch: it feeds each touch to a gesture and a scale detector and
 * hands both kinds of callback to one listener.
 */
public class TouchGestureDetector {

    /** Callbacks of both detectors; each does nothing unless overridden. */
    public abstract static class OnTouchGestureListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public TouchGestureDetector(Context context, OnTouchGestureListener listener) {
        mGestureDetector = new GestureDetector(context, listener);
        mScaleDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            handled |= mGestureDetector.onTouchEvent(event);
        }
        return handled;
    }
}
