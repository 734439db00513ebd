package com.ixrefen.imageedit;

import android.graphics.Bitmap;

/**
 * What the doodle canvas reports to its editor.
 */
public interface GraffitiListener {
    /** save() made the finished picture. */
    void onSaved(Bitmap bitmap);

    void onError(int i, String msg);

    /** The canvas has laid out its picture and can be drawn on. */
    void onReady();

    void onSelectedItem(GraffitiSelectableItem selectableItem, boolean selected);

    /** A tap with a pen that makes items (text) at x, y in picture coordinates. */
    void onCreateSelectableItem(GraffitiView.Pen pen, float x, float y);
}
