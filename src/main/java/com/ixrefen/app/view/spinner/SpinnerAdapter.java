/*
 * A BaseAdapter holding its own copy of the entries, giving one text row per entry and colouring
 * the selected row in the theme blue and the others black. refreshData and setSelectItem both
 * notify the list to redraw. Subclasses change a row's text by overriding bindText.
 */
package com.ixrefen.app.view.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinnerPopWindow: one text line per entry (its toString), the selected entry
 * marked in the theme colour.
 */
public class SpinnerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    protected final Context mContext;
    /**
     * Filled by copying in refreshData, so later changes to the caller's list do not show until
     * the next refresh.
     */
    protected final List<T> mObjects = new ArrayList<>();
    /**
     * Starts at 0, so the first row shows as selected until refreshData or setSelectItem sets
     * another index.
     */
    protected int mSelectItem;

    public SpinnerAdapter(Context context) {
        mContext = context;
    }

    /** Shows these entries, selIndex marked as selected (-1 for none). */
    public void refreshData(List<T> objects, int selIndex) {
        // A null list leaves the adapter empty.
        mObjects.clear();
        if (objects != null) {
            mObjects.addAll(objects);
        }
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Rows are reused; the text and colour are set again each time so a recycled row does not
        // keep an old selection colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_layout, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.spinner_item_tv);
        bindText(textView, getItem(pos));
        textView.setTextColor(mContext.getResources().getColor(pos == mSelectItem
                ? R.color.theme_blue : R.color.default_black_color));
        return convertView;
    }

    /**
     * Default text is String.valueOf, which prints "null" for a null entry.
     */
    protected void bindText(TextView textView, T item) {
        textView.setText(String.valueOf(item));
    }
}
