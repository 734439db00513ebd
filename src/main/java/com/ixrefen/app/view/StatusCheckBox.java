package com.ixrefen.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixrefen.R;

/**
 * A check box with three states for "select all" rows: 0 none selected, 1 some selected, 2 all
 * selected. It only shows the state; the host decides what a tap changes.
 */
public class StatusCheckBox extends AppCompatImageView {
    private int mSelectStatus;

    public StatusCheckBox(Context context) {
        this(context, null);
    }

    public StatusCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectStatus(0);
    }

    public void setSelectStatus(int selectStatus) {
        mSelectStatus = selectStatus;
        setImageResource(selectStatus == 2 ? R.drawable.ic_check_all : selectStatus == 1 ? R.drawable.ic_check_part : R.drawable.ic_check_none);
    }

    public int getSelectStatus() {
        return mSelectStatus;
    }
}
