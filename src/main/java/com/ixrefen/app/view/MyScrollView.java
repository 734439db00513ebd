package com.ixrefen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The forms' scroll view. The screens scroll it themselves (to the top after a list loads, to a
 * column that needs input); nested lists inside it do not scroll on their own.
 */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
