/*
 * Builds a horizontal bar with one TextView tab per ViewPager page inside a scroll view, plus an
 * optional search ImageView on its right. setViewPager registers the bar as the pager's
 * page-change listener and builds the tabs, taking titles from setTitles when set and otherwise
 * from the adapter. Scroll callbacks store the page and the swipe fraction in mCurrentTab and
 * mCurrentOffset, which the inner TabStrip reads on every draw to slide the indicator between two
 * tabs. A selection recolors the titles and centers the chosen tab. Setters that change the tabs
 * rebuild them only once a pager is attached; drawing setters just invalidate the strip.
 */
package com.ixrefen.app.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.view.tablayout.listener.OnTabSelectListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A tab bar for a ViewPager: one title per page (from the adapter or setTitles), an indicator under
 * the current tab that follows the scrolling, and on the right a search button for the folders of the
 * documents pagers.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** The search button was tapped while the given page is shown. */
    public interface OnSearchFolderClickListener {
        /**
         * position is the page shown when the button is tapped, not a tapped tab.
         */
        void onSearchFolderClickListener(int position);
    }

    /**
     * The scroll view holds the tab strip and takes all width left beside the fixed 44dp search
     * button.
     */
    private final HorizontalScrollView mScrollView;
    private final TabStrip mTabStrip;
    private final ImageView mSearchIv;
    private ViewPager mViewPager;
    private String[] mTitles;
    /**
     * Page the indicator starts from; during a swipe ViewPager reports the left one of the two
     * visible pages here.
     */
    private int mCurrentTab;
    /**
     * Fraction from 0 to 1 of the way from mCurrentTab to the next tab; reset to 0 on selection.
     */
    private float mCurrentOffset;
    /**
     * Sizes are pixels converted from dp by the setters; an mIndicatorWidth of 0 lets the
     * indicator span the whole tab.
     */
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private int mIndicatorStyle;
    private float mDividerWidth;
    /**
     * null means a divider after every tab but the last; an empty set means none.
     */
    private Set<Integer> mDividerStations;
    /**
     * 0 or less lets each tab wrap its title.
     */
    private int mTabWidthPx;
    private boolean mSnapOnTabClick;
    private OnTabSelectListener mTabSelectListener;
    private OnSearchFolderClickListener mSearchFolderClickListener;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mDividerPaint.setColor(ContextCompat.getColor(context, R.color.line_grey));
        mIndicatorHeight = dp(2);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least the visible width when the tabs are narrower than the
        // bar.
        mScrollView.setFillViewport(true);
        mTabStrip = new TabStrip(context);
        mScrollView.addView(mTabStrip, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mSearchIv = new ImageView(context);
        mSearchIv.setId(R.id.search_folder_iv);
        mSearchIv.setImageResource(R.drawable.ic_search_grey);
        mSearchIv.setScaleType(ImageView.ScaleType.CENTER);
        mSearchIv.setContentDescription("搜索文件夹");
        // Hidden until setOnSearchFolderClickListener or setCreateFolderBtnVis shows it.
        mSearchIv.setVisibility(GONE);
        mSearchIv.setOnClickListener(v -> {
            if (mSearchFolderClickListener != null) {
                mSearchFolderClickListener.onSearchFolderClickListener(mCurrentTab);
            }
        });
        addView(mSearchIv, new LayoutParams((int) dp(44), LayoutParams.MATCH_PARENT));
    }

    /**
     * viewPager must not be null, because it is dereferenced here and in notifyDataSetChanged.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Removing first keeps a repeated call with the same pager from registering this listener
        // twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Set before rebuilding so updateTabColors highlights the pager's current page.
        mCurrentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Titles to show instead of the adapter's page titles. */
    public void setTitles(String[] titles) {
        mTitles = titles;
        // With no pager yet the tabs are built later by setViewPager, which then uses these
        // titles.
        if (mViewPager != null) {
            notifyDataSetChanged();
        }
    }

    private void notifyDataSetChanged() {
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // Titles win over the adapter even when the lengths differ: 3 titles with a 5-page adapter
        // give 3 tabs; no titles and no adapter give none.
        int count = mTitles != null ? mTitles.length : adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding((int) dp(12), 0, (int) dp(12), 0);
            tab.setText(mTitles != null ? mTitles[i] : adapter.getPageTitle(i));
            tab.setOnClickListener(v -> {
                // Compares with the pager's item rather than mCurrentTab, which may still hold a
                // swipe's left page.
                if (mViewPager.getCurrentItem() != position) {
                    // The second argument is smoothScroll, so snapping passes false and the page
                    // jumps; onPageSelected then updates the bar.
                    mViewPager.setCurrentItem(position, !mSnapOnTabClick);
                    if (mTabSelectListener != null) {
                        mTabSelectListener.onTabSelect(position);
                    }
                } else if (mTabSelectListener != null) {
                    mTabSelectListener.onTabReselect(position);
                }
            });
            LayoutParams params = mTabWidthPx > 0 ? new LayoutParams(mTabWidthPx, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, params);
        }
        updateTabColors();
    }

    /**
     * An mCurrentTab outside the child range leaves every title grey.
     */
    private void updateTabColors() {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == mCurrentTab ? R.color.colorPrimary : R.color.text_grey));
        }
    }

    /**
     * @param searchVisible shows the folder search button
     * @param createVisible whether the page offers a new folder; no screen here creates document
     *                      folders from the tab bar, so it adds no button
     */
    public void setCreateFolderBtnVis(boolean searchVisible, boolean createVisible) {
        mSearchIv.setVisibility(searchVisible ? VISIBLE : GONE);
    }

    public void setOnSearchFolderClickListener(OnSearchFolderClickListener listener) {
        mSearchFolderClickListener = listener;
        // A listener shows the button and null hides it, overriding an earlier
        // setCreateFolderBtnVis.
        mSearchIv.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mTabSelectListener = listener;
    }

    /** With true a tapped tab's page shows at once, without the scroll animation. */
    public void setSnapOnTabClick(boolean snapOnTabClick) {
        mSnapOnTabClick = snapOnTabClick;
    }

    public void setIndicatorHeight(float indicatorHeightDp) {
        mIndicatorHeight = dp(indicatorHeightDp);
        mTabStrip.invalidate();
    }

    /** 0: as wide as the tab. */
    public void setIndicatorWidth(float indicatorWidthDp) {
        mIndicatorWidth = dp(indicatorWidthDp);
        mTabStrip.invalidate();
    }

    /** 2: a block behind the current tab; any other value: a line under it. */
    public void setIndicatorStyle(int indicatorStyle) {
        mIndicatorStyle = indicatorStyle;
        mTabStrip.invalidate();
    }

    /** Width of the lines between the tabs, 0 for none. */
    public void setDividerWidth(float dividerWidthDp) {
        mDividerWidth = dp(dividerWidthDp);
        mTabStrip.invalidate();
    }

    /** The tabs (comma-separated positions) followed by a divider line; by default every tab. */
    public void setDividerStations(String stations) {
        // Replaces the whole set: "0,2" draws dividers after tabs 0 and 2, "" draws none, and a
        // non-number makes parseInt throw.
        mDividerStations = new HashSet<>();
        for (String s : Arrays.asList(stations.split(","))) {
            if (!s.trim().isEmpty()) {
                mDividerStations.add(Integer.parseInt(s.trim()));
            }
        }
        mTabStrip.invalidate();
    }

    /** Every tab gets this width (pixels) instead of its title's. */
    public void setTabWidthPx(int tabWidthPx) {
        mTabWidthPx = tabWidthPx;
        if (mViewPager != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mCurrentOffset = positionOffset;
        mTabStrip.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        mCurrentOffset = 0;
        updateTabColors();
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab sits mid-view: a 400px viewport and a tab at 500 wide 100 give
            // 500 - 150 = 350. Clamping at 0 keeps the first tabs from asking for a negative
            // scroll.
            mScrollView.smoothScrollTo(Math.max(0, tab.getLeft() - (mScrollView.getWidth() - tab.getWidth()) / 2), 0);
        }
        mTabStrip.invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The row of tabs; draws the dividers and the indicator under the current (scrolling) tab. */
    private class TabStrip extends LinearLayout {
        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first so the dividers and indicator are painted over them.
            super.dispatchDraw(canvas);
            int count = getChildCount();
            if (mDividerWidth > 0) {
                mDividerPaint.setStrokeWidth(mDividerWidth);
                // Stops at count - 1, so no divider follows the last tab; each is a vertical line
                // at a tab's right edge across the middle 40% of the height.
                for (int i = 0; i < count - 1; i++) {
                    if (mDividerStations == null || mDividerStations.contains(i)) {
                        float x = getChildAt(i).getRight();
                        canvas.drawLine(x, getHeight() * 0.3f, x, getHeight() * 0.7f, mDividerPaint);
                    }
                }
            }
            // No child at mCurrentTab, as with no tabs, means no indicator.
            View tab = getChildAt(mCurrentTab);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mCurrentTab + 1);
            // Moves both edges toward the next tab: a tab at 0..100, the next at 100..250 and
            // offset 0.5 give 50..175.
            if (next != null && mCurrentOffset > 0) {
                left += (next.getLeft() - left) * mCurrentOffset;
                right += (next.getRight() - right) * mCurrentOffset;
            }
            // A fixed width is centered on the moving span instead of matching it.
            if (mIndicatorWidth > 0) {
                float center = (left + right) / 2;
                left = center - mIndicatorWidth / 2;
                right = center + mIndicatorWidth / 2;
            }
            // Style 2 draws a faint full-height block at alpha 40 of 255; any other style draws an
            // opaque bar mIndicatorHeight tall at the bottom.
            mIndicatorPaint.setAlpha(mIndicatorStyle == 2 ? 40 : 255);
            float top = mIndicatorStyle == 2 ? 0 : getHeight() - mIndicatorHeight;
            canvas.drawRect(left, top, right, getHeight(), mIndicatorPaint);
        }
    }
}
