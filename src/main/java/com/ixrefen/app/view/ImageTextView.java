package com.ixrefen.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with its icon (the layout's drawableLeft/Top), shown as one view.
 */
public class ImageTextView extends AppCompatTextView {
    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
