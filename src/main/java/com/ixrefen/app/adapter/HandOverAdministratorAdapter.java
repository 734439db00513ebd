/*
 * Lists the members who can take over an administrator role, each with name, company and a check
 * box. The box's checked state comes only from each person's selected flag ("1"). A tap on the row
 * or the box reports the whole list and the row index to the listener, which is expected to update
 * the flags and refresh. The list is kept by reference, so changes made to it show on the next
 * redraw.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.RelatedInfo;

import java.util.List;

/**
 * The members a folder's admin role can go to, one check box each; a tap on a row or its box is
 * reported with the row's index (the screen keeps the choice single).
 */
public class HandOverAdministratorAdapter extends BaseAdapter {

    public interface OnCheckBoxClickListener {
        /**
         * Receives the adapter's own list and the tapped index, so the listener can change the
         * selected flags in place.
         */
        void onCheckBoxClickListener(List<RelatedInfo> personList, int mChext);
    }

    private final Context mContext;
    private final List<RelatedInfo> mPersonList;
    private OnCheckBoxClickListener mListener;

    public HandOverAdministratorAdapter(Context context, List<RelatedInfo> personList) {
        mContext = context;
        mPersonList = personList;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPersonList.size();
    }

    @Override
    public RelatedInfo getItem(int position) {
        return mPersonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_hand_over_administrator, parent, false);
        RelatedInfo person = getItem(position);
        ((TextView) view.findViewById(R.id.user_name_tv)).setText(person.getUserName());
        ((TextView) view.findViewById(R.id.company_name_tv)).setText(person.getCompanyName());
        CheckBox checkBox = view.findViewById(R.id.select_cb);
        // Only "1" is checked. Null or any other value shows an empty box.
        checkBox.setChecked("1".equals(person.getSelected()));
        // Row and box share one listener. A CompoundButton toggles its own state on tap, but the
        // shown state is reset from the flag on the next bind.
        View.OnClickListener click = v -> {
            if (mListener != null) {
                mListener.onCheckBoxClickListener(mPersonList, position);
            }
        };
        checkBox.setOnClickListener(click);
        view.setOnClickListener(click);
        return view;
    }
}
