package com.ixrefen.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text shown folded to a few lines with an ellipsis; a tap unfolds it, another folds it again.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }
}
