/*
 * A PopupWindow wrapping a ListView: the caller sets an adapter and an item listener and then
 * shows it under a view. A row tap dismisses the window and then reports the row position to the
 * listener. setSelectPosition marks a row only when the adapter is a SpinnerAdapter, and scrolls
 * to it.
 */
package com.ixrefen.app.view.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrefen.R;

/**
 * A drop-down list under a view: the rows of a SpinnerAdapter; a tap reports the position to the
 * item listener and closes the window.
 */
public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ListView mListView;
    private BaseAdapter mAdapter;
    private SpinnerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinnerPopWindow(Context context) {
        super(context);
        // Inflated with no parent, so the window's content view is the layout root as built.
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_window_layout, null);
        setContentView(view);
        // Wrap-content by default; callers may set a width, as AutoCompleteTextUtils does with the
        // field's width.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable unless a caller turns it off, as AutoCompleteTextUtils does so the text field
        // keeps the keyboard.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background is set so outside touches can dismiss the window, which older
        // Android versions only do when a background drawable is present.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mListView = view.findViewById(R.id.spinner_listview);
        mListView.setOnItemClickListener(this);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setItemListener(SpinnerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /** Marks the entry at this position as the selected one (-1: none). */
    public void setSelectPosition(int position) {
        // Only a SpinnerAdapter holds a selected index; with any other adapter the list still
        // scrolls.
        if (mAdapter instanceof SpinnerAdapter) {
            ((SpinnerAdapter<?>) mAdapter).setSelectItem(position);
        }
        // -1 clears the mark without scrolling.
        if (position >= 0) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Dismissed before the listener runs, so the listener sees the window closed.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
