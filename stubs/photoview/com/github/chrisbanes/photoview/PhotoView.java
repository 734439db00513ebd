// Replacement for PhotoView 2.x's com.github.chrisbanes.photoview.PhotoView: the app only declares a field of
// this type, so it is the served PhotoView 1.x view (com.github.chrisbanes.photoview:library:1.2.4) under the
// 2.x name, with the usual view constructors.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
