package com.ixrefen.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose top group stays pinned as a header while its children scroll under it.
 * The header view comes from OnHeaderUpdateListener.getPinnedHeader() and is refreshed with the
 * first visible group through updatePinnedHeader; taps on it reach its clickable children.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mTouchTarget;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        if (listener == null) {
            mHeaderView = null;
            mHeaderWidth = mHeaderHeight = 0;
            return;
        }
        mHeaderView = listener.getPinnedHeader();
        int firstVisibleGroupPos = groupAt(getFirstVisiblePosition());
        listener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView == null) {
            return;
        }
        // The header takes its own height (as a row of the list would), not the list's.
        measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView == null) {
            return;
        }
        int delta = mHeaderView.getTop();
        mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /** Taps inside the pinned header go to the header's clickable view under the finger. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchTarget = y <= mHeaderView.getBottom() ? clickableAt(mHeaderView, x, y) : null;
            if (mTouchTarget != null) {
                return true;
            }
        } else if (mTouchTarget != null) {
            if (action == MotionEvent.ACTION_UP) {
                View target = mTouchTarget;
                mTouchTarget = null;
                if (clickableAt(mHeaderView, x, y) == target) {
                    target.performClick();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mTouchTarget = null;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The deepest clickable view of the header at the point (header coordinates), or null. */
    private View clickableAt(View view, int x, int y) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (view != mHeaderView && !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int cx = view == mHeaderView ? x : x - view.getLeft();
            int cy = view == mHeaderView ? y : y - view.getTop();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = clickableAt(group.getChildAt(i), cx, cy);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() && view.getVisibility() == VISIBLE ? view : null;
    }

    /** Asks the listener to redraw the header for the group now on top. */
    public void requestRefreshHeader() {
        refreshHeader();
        invalidate(new Rect(0, 0, mHeaderWidth, mHeaderHeight));
    }

    protected void refreshHeader() {
        if (mHeaderView == null || mHeaderUpdateListener == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int pos = firstVisiblePos + 1;
        int firstVisibleGroupPos = groupAt(firstVisiblePos);
        int group = groupAt(pos);

        // The next group's row pushes the pinned header up as it reaches the top.
        if (group == firstVisibleGroupPos + 1) {
            View view = getChildAt(1);
            if (view == null) {
                return;
            }
            if (view.getTop() <= mHeaderHeight) {
                int delta = mHeaderHeight - view.getTop();
                mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
            } else {
                mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            }
        } else {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        }
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
    }

    /** The group of the flat list position, or -1 when there is none (no adapter, empty list). */
    private int groupAt(int flatPos) {
        long packed = getExpandableListPosition(flatPos);
        return packed == PACKED_POSITION_VALUE_NULL ? -1 : getPackedPositionGroup(packed);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
    }
}
