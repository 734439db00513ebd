/*
 * Lets the user drag a linear layout vertically by changing its translationY rather than its
 * layout position, keeping it within the parent's bounds.
 */
package com.ixrefen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel the user drags up and down with a finger (over the picture it describes); it stays
 * inside its parent.
 */
public class DragLayout extends LinearLayout {
    private float mLastY;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the translation moves the view, so coordinates
                // relative to the view would shift during the drag.
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mLastY;
                mLastY = event.getRawY();
                View parent = (View) getParent();
                // Bounds are relative to the laid-out position, which translation does not change:
                // with a top of 300, a bottom of 500 and a parent height of 1000, translation
                // stays between -300 and 500.
                float min = -getTop();
                float max = parent == null ? 0 : parent.getHeight() - getBottom();
                setTranslationY(Math.max(min, Math.min(max, getTranslationY() + dy)));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
