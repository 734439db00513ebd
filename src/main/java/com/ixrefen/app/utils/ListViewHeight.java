package com.ixrefen.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives a ListView that sits inside a ScrollView the height of its rows, so it shows them all
 * instead of scrolling on its own.
 */
public class ListViewHeight {
    /** Rows a collapsed list shows; the callers offer their expand arrow above this many. */
    private static final int COLLAPSED_ROWS = 9;

    private ListViewHeight() {
    }

    public static void setBasedOnChildren(ListView listView) {
        setHeight(listView, Integer.MAX_VALUE);
    }

    /** Expanded: every row; collapsed: at most the first nine rows. */
    public static void setBasedOnThreeChildren(ListView listView, boolean expanded) {
        setHeight(listView, expanded ? Integer.MAX_VALUE : COLLAPSED_ROWS);
    }

    private static void setHeight(ListView listView, int maxRows) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int rows = Math.min(adapter.getCount(), maxRows);
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0
                ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < rows; i++) {
            View row = adapter.getView(i, null, listView);
            // a row with a fixed height is laid out at that height, whatever its views measure
            ViewGroup.LayoutParams rowParams = row.getLayoutParams();
            row.measure(width, rowParams != null && rowParams.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(rowParams.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(rows - 1, 0);
        listView.setLayoutParams(params);
    }
}
