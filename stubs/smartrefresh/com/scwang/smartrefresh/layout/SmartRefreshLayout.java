// Replacement for SmartRefreshLayout 1.x: an androidx SwipeRefreshLayout (pull down to refresh,
// with its spinner) that adds load-more: when the wrapped RecyclerView / AbsListView / scroll view
// is scrolled to its end, or dragged upwards while already at its end, onLoadMore fires, and a
// small footer bar at the bottom shows the load-more state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private static final long MESSAGE_MS = 1200;

    // Inside this class the simple name OnRefreshListener means SwipeRefreshLayout's own nested
    // interface, so the 1.x type is always written out in full.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private SwipeRefreshLayout.OnRefreshListener plainRefreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private boolean autoRefreshPending;

    private final View spinnerView;
    private final int touchSlop;
    private TextView footer;
    private View scrollTarget;
    private boolean wasAtEnd;
    private float downY;
    private boolean dragHandled;

    private final Runnable hideFooter = () -> {
        if (footer != null && state != RefreshState.Loading) {
            footer.setVisibility(View.GONE);
        }
    };
    private final Runnable loadMoreCheck = this::tryLoadMore;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onAnyScroll;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner as its only child while constructing.
        spinnerView = getChildCount() > 0 ? getChildAt(0) : null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(0xFF0062FF);
        super.setOnRefreshListener(this::onPulledToRefresh);
        // The list may sit deeper than the direct child, so ask the list itself.
        setOnChildScrollUpCallback((parent, child) -> {
            View target = findScrollTarget();
            return target != null && target.canScrollVertically(-1);
        });
    }

    // ---- listeners -------------------------------------------------------------------------

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** A plain SwipeRefreshLayout listener is called as well as the 1.x one. */
    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        plainRefreshListener = listener;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    // ---- refresh ---------------------------------------------------------------------------

    private void onPulledToRefresh() {
        startRefresh();
    }

    /**
     * Shows the spinner and calls onRefresh once the header has opened (as the library does after
     * its opening animation; here on the next main-looper turn). Returns false if a refresh is
     * already running or about to start.
     */
    @Override
    public boolean autoRefresh() {
        if (state == RefreshState.Refreshing || autoRefreshPending || !isEnabled()) {
            return false;
        }
        autoRefreshPending = true;
        setRefreshing(true);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            autoRefreshPending = false;
            if (state != RefreshState.Refreshing) {
                startRefresh();
            }
        });
        return true;
    }

    /** A refresh takes over from a running load-more. */
    private void startRefresh() {
        state = RefreshState.Refreshing;
        removeCallbacks(hideFooter);
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (plainRefreshListener != null) {
            plainRefreshListener.onRefresh();
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            state = RefreshState.None;
        }
        setRefreshing(false);
        return this;
    }

    // ---- load more -------------------------------------------------------------------------

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        boolean wasLoading = endLoading();
        if (wasLoading && !success) {
            showFooter("加载失败", true);
        } else {
            hideFooterNow();
        }
        return this;
    }

    /** Ends a running load-more and turns load-more off until setNoMoreData(false). */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        boolean wasLoading = endLoading();
        noMoreData = true;
        if (wasLoading) {
            showFooter("没有更多数据了", true);
        } else {
            hideFooterNow();
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (!enabled && state != RefreshState.Loading) {
            hideFooterNow();
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private boolean endLoading() {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
            return true;
        }
        return false;
    }

    /** Starts a load-more if one is allowed now. */
    private void tryLoadMore() {
        if (loadMoreListener == null || !enableLoadMore || state != RefreshState.None) {
            return;
        }
        if (noMoreData) {
            showFooter("没有更多数据了", true);
            return;
        }
        state = RefreshState.Loading;
        showFooter("正在加载...", false);
        loadMoreListener.onLoadMore(this);
    }

    /** Any scroll in the window: fire load-more when our list has just been scrolled to its end. */
    private void onAnyScroll() {
        View target = findScrollTarget();
        if (target == null) {
            return;
        }
        boolean atEnd = !target.canScrollVertically(1) && target.canScrollVertically(-1);
        if (atEnd && !wasAtEnd) {
            removeCallbacks(loadMoreCheck);
            post(loadMoreCheck);
        }
        wasAtEnd = atEnd;
    }

    /** An upward drag while the list cannot scroll further (also a list shorter than the screen). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragHandled && downY - ev.getY() > touchSlop * 3) {
                    View target = findScrollTarget();
                    if (target != null && !target.canScrollVertically(1)) {
                        dragHandled = true;
                        removeCallbacks(loadMoreCheck);
                        post(loadMoreCheck);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- views -----------------------------------------------------------------------------

    /** The wrapped content: the first child that is neither the spinner nor the footer. */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinnerView && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** The first RecyclerView / AbsListView / scroll view inside the content, else the content. */
    private View findScrollTarget() {
        if (scrollTarget != null && isInside(scrollTarget)) {
            return scrollTarget;
        }
        scrollTarget = null;
        View content = contentView();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof RecyclerView || v instanceof AbsListView
                    || v instanceof ScrollView || v instanceof NestedScrollView) {
                scrollTarget = v;
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    queue.add(g.getChildAt(i));
                }
            }
        }
        return content;
    }

    private boolean isInside(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    private void ensureFooter() {
        if (footer != null || contentView() == null) {
            return;
        }
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF666666);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setBackgroundColor(Color.argb(0xEE, 0xF5, 0xF5, 0xF5));
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(View.GONE);
        // Added after the content, so SwipeRefreshLayout keeps the content as its target.
        addView(footer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showFooter(String text, boolean autoHide) {
        ensureFooter();
        if (footer == null) {
            return;
        }
        removeCallbacks(hideFooter);
        footer.setText(text);
        footer.setVisibility(View.VISIBLE);
        if (autoHide) {
            postDelayed(hideFooter, MESSAGE_MS);
        }
    }

    private void hideFooterNow() {
        removeCallbacks(hideFooter);
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureFooter();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        removeCallbacks(loadMoreCheck);
        removeCallbacks(hideFooter);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footer != null && footer.getVisibility() != View.GONE) {
            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            footer.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footer != null && footer.getVisibility() != View.GONE) {
            int bottomEdge = getMeasuredHeight() - getPaddingBottom();
            footer.layout(getPaddingLeft(), bottomEdge - footer.getMeasuredHeight(),
                    getPaddingLeft() + footer.getMeasuredWidth(), bottomEdge);
        }
    }
}
