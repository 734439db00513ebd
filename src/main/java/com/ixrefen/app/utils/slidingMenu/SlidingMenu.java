/*
 * Builds a left-hand sliding menu as two stacked full-size frames: the menu frame sits behind and
 * the content frame in front. All movement goes through applyFraction, which clamps a shared open
 * fraction from 0 (closed) to 1 (open) and derives from it the content's shift, the menu's
 * parallax shift, its fade and visibility, and then tells the scroll listener. Touches are watched
 * in onInterceptTouchEvent, which records the down point and the starting fraction. Once a
 * horizontal move passes the touch slop, onTouchEvent drags the fraction and snaps it open or shut
 * on release. Layout narrows the menu frame to the width minus the behind offset.
 */
package com.ixrefen.app.utils.slidingMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在后（左侧），内容在前；打开菜单时内容向右移出菜单宽度
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /** 菜单打开时点击露出的内容区域关闭菜单 */
    public static final int ABOVE_CLICK_CLOSE = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    /**
     * Width in pixels of content still visible when the menu is fully open; it sets the menu width
     * as total width minus this value.
     */
    private int mBehindOffset;
    private float mFadeDegree;
    private float mBehindScrollScale;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mAboveClickMode;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private OnScrollDistanceListener mScrollDistanceListener;
    /**
     * Single source of truth for the menu's position, kept clamped to 0..1 by applyFraction;
     * isMenuShowing treats any value above 0 as showing.
     */
    private float mOpenFraction;
    /**
     * Down point and starting fraction are recorded on ACTION_DOWN so each drag step is computed
     * from the gesture's start rather than added up from increments.
     */
    private float mDownX;
    private float mStartFraction;
    private boolean mDragging;

    public interface OnScrollDistanceListener {
        /**
         * @param v 菜单打开的比例(0~1)
         * @param i 内容已移动的距离(px)，0表示菜单已关闭
         */
        void onPageScrolled(float v, int i);
    }

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        // Runs before the first layout, so getMenuWidth falls back to the display width and the
        // menu frame starts invisible.
        applyFraction(0);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Remeasure is needed because onMeasure sizes the menu frame to the menu width rather than
        // the full width.
        requestLayout();
    }

    public View getContent() {
        return mAbove;
    }

    public View getMenu() {
        return mBehind;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(Drawable drawable) {
        mShadowDrawable = drawable;
        invalidate();
    }

    /**
     * 菜单打开后内容仍露出的宽度(dp)
     */
    public void setBehindOffsetDp(int dp) {
        mBehindOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void setBehindOffset(int px) {
        mBehindOffset = px;
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
        // Reapplying the current fraction makes the new value take effect at once, without waiting
        // for a drag.
        applyFraction(mOpenFraction);
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        applyFraction(mOpenFraction);
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setAboveClickMode(int aboveClickMode) {
        mAboveClickMode = aboveClickMode;
    }

    public void setOnScrollDistanceListener(OnScrollDistanceListener listener) {
        mScrollDistanceListener = listener;
    }

    public boolean isMenuShowing() {
        return mOpenFraction > 0;
    }

    public void showMenu() {
        applyFraction(1);
    }

    public void showContent() {
        applyFraction(0);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getMenuWidth() {
        // Before the first layout getWidth is 0, so the display width stands in; with 1080 px and
        // a 200 px offset the menu width is 880, and it never goes below 0.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super has measured the menu frame at full width, so it is measured again here at exactly
        // width minus offset.
        int menuWidth = Math.max(0, getMeasuredWidth() - mBehindOffset);
        mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu frame is laid out again at its narrower measured width, pinned to the left
        // edge; the shift is reapplied afterwards because the menu width may have changed.
        mBehind.layout(0, 0, mBehind.getMeasuredWidth(), bottom - top);
        applyFraction(mOpenFraction);
    }

    private void applyFraction(float fraction) {
        mOpenFraction = Math.max(0, Math.min(1, fraction));
        // With an 880 px menu width and a fraction of 0.5, the content shifts 440 px to the right.
        int distance = (int) (getMenuWidth() * mOpenFraction);
        mAbove.setTranslationX(distance);
        // The menu slides in from the left by a share of its width set by the scroll scale; with a
        // scale of 0.25 at fraction 0.5 it sits 110 px to the left, and at fraction 1 it sits at
        // 0.
        mBehind.setTranslationX(-(1 - mOpenFraction) * getMenuWidth() * mBehindScrollScale);
        // The fade degree is how much the menu dims when closed: with a degree of 0.4 the alpha
        // runs from 0.6 at fraction 0 up to 1 at fully open.
        mBehind.setAlpha(1 - mFadeDegree * (1 - mOpenFraction));
        mBehind.setVisibility(mOpenFraction > 0 ? VISIBLE : INVISIBLE);
        invalidate();
        if (mScrollDistanceListener != null) {
            mScrollDistanceListener.onPageScrolled(mOpenFraction, distance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mStartFraction = mOpenFraction;
                mDragging = false;
                // 菜单打开时，点击露出的内容区域由本控件处理
                return isMenuShowing() && x >= mAbove.getTranslationX() && mAboveClickMode == ABOVE_CLICK_CLOSE;
            case MotionEvent.ACTION_MOVE:
                // A child keeps the gesture until a horizontal move exceeds the touch slop from an
                // allowed start point; after that the gesture is taken here, already flagged as
                // dragging.
                if (canDragFrom(mDownX) && Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean canDragFrom(float downX) {
        // An open menu can always be dragged; when closed, fullscreen mode allows any start point,
        // margin mode allows only the leftmost tenth (108 px on a 1080 px view), and
        // TOUCHMODE_NONE allows none.
        if (isMenuShowing()) {
            return true;
        }
        if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return mTouchModeAbove == TOUCHMODE_MARGIN && downX < getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event makes the rest of the gesture come here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // This covers gestures that reach this view without being intercepted, for example
                // when no child consumed the down event.
                if (!mDragging && canDragFrom(mDownX) && Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && getMenuWidth() > 0) {
                    // Progress is measured from the start of the gesture: starting closed with a
                    // down at 50 px, a move to 490 px over an 880 px menu gives 0 + 440/880 = 0.5.
                    applyFraction(mStartFraction + (ev.getX() - mDownX) / getMenuWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Release snaps to whichever end is nearer; exactly 0.5 closes the menu.
                    applyFraction(mOpenFraction > 0.5f ? 1 : 0);
                } else if (isMenuShowing()) {
                    // A tap without a drag while the menu is open closes it.
                    showContent();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowDrawable != null && mShadowWidth > 0 && isMenuShowing()) {
            // The shadow strip is drawn just left of the content's shifted edge, over the menu,
            // and only while the menu shows.
            int left = (int) mAbove.getTranslationX() - mShadowWidth;
            mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
