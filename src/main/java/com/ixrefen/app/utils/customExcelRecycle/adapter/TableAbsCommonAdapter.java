package com.ixrefen.app.utils.customExcelRecycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one part of a table (the number column or the data columns): one layout per row,
 * bound in convert.
 */
public abstract class TableAbsCommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mData = new ArrayList<>();
    private final int mLayoutId;

    public TableAbsCommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    /** Shows these rows: appended to the current ones when isLoadMore, else instead of them. */
    public void addData(List<T> data, boolean isLoadMore) {
        if (!isLoadMore) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableAbsViewHolder holder = convertView == null
                ? new TableAbsViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
                : (TableAbsViewHolder) convertView.getTag();
        holder.setPosition(position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(TableAbsViewHolder holder, T item, int position);
}
