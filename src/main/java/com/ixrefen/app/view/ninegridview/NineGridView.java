/*
 * Lays out up to nine thumbnails as square cells in rows of three, measuring and placing them
 * itself. setAdapter builds one Glide-loaded ImageView per picture, and a tap on a cell calls the
 * adapter's onImageItemClick with that cell's index.
 */
package com.ixrefen.app.view.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrefen.R;

/**
 * Up to nine thumbnails in rows of three (square cells with a small gap); a tap opens the
 * pictures through the adapter.
 */
public class NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    /**
     * Pictures beyond this are not shown, though the adapter still passes them all to the viewer.
     */
    private static final int MAX = 9;
    private final int mGap;
    private NineGridViewClickAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp gap in pixels; e.g. a density of 2 gives 8 pixels.
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces all cells each time it is called, and the adapter must not be null since its list
     * is read at once.
     */
    public void setAdapter(NineGridViewClickAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        int count = Math.min(MAX, adapter.getImageInfo().size());
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(adapter.getImageInfo().get(i).getThumbnailUrl())
                    .placeholder(R.drawable.p49).error(R.drawable.p49).into(cell);
            // The index captured here matches the adapter's list, because cells are built from its
            // start.
            cell.setOnClickListener(v -> mAdapter.onImageItemClick(index));
            addView(cell);
        }
        // With no pictures the grid takes no space.
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    private int cellSize(int width) {
        // Splits the width left after padding and the two gaps into three; e.g. a width of 320
        // with no padding and 8-pixel gaps gives (320 - 16) / 3 = 101.
        return (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the given width whatever the measure mode; only the height is computed from the
        // cells.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = cellSize(width);
        // Rounds up to whole rows; e.g. 7 cells make 3 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        // E.g. 3 rows of 101 with 8-pixel gaps and no padding give 303 + 16 = 319.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given, so cells fill the final bounds even if it differs from
        // the measured one.
        int size = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (size + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + mGap);
            child.layout(left, top, left + size, top + size);
        }
    }
}
