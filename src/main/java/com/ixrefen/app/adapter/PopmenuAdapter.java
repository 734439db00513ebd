/*
 * Builds the rows of the title-bar pop-up menu directly in code as TextViews, with no layout file.
 * Each row shows the item's title with its icon on the left, in white, with 12dp padding. setItems
 * swaps the list and redraws.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrefen.app.utils.MenuItems;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏弹出菜单的列表
 */
public class PopmenuAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MenuItems> mItems = new ArrayList<>();

    public PopmenuAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<MenuItems> items) {
        // Null becomes an empty list, so the menu shows no rows instead of failing.
        mItems = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItems getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView can be reused, since that is all this adapter ever creates.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // 12dp converted to pixels; for example, density 3 gives 36px.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.WHITE);
        tv.setCompoundDrawablePadding(padding);
        MenuItems item = getItem(position);
        tv.setText(item.getTitle());
        // Icon on the left only; 0 means no drawable on the other sides.
        tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        return tv;
    }
}
