/*
 * Three-state check box drawn as an image. setSelectStatus stores the state and swaps the drawable
 * together, so the picture always matches what getSelectStatus returns.
 */
package com.ixrefen.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixrefen.R;

/**
 * A check box with three states: 0 not chosen, 1 partly chosen (some of its items), 2 chosen.
 */
public class StatusCheckBox extends AppCompatImageView {
    private int mSelectStatus;

    public StatusCheckBox(Context context) {
        this(context, null);
    }

    public StatusCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting at 0 shows the unchecked image before any caller sets a state.
        setSelectStatus(0);
    }

    public void setSelectStatus(int selectStatus) {
        mSelectStatus = selectStatus;
        // Only 2 and 1 have their own images. Any other value shows the unchecked image, but the
        // raw value is still stored.
        setImageResource(selectStatus == 2 ? R.drawable.ic_status_checked
                : selectStatus == 1 ? R.drawable.ic_status_part_checked : R.drawable.ic_status_unchecked);
    }

    public int getSelectStatus() {
        return mSelectStatus;
    }
}
