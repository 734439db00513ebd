/*
 * Builds its content in code when created: a title text above a four-column grid of square
 * swatches. The first swatch shows the colour the dialog was opened with, and the rest show the
 * fixed palette. Tapping a swatch passes its colour to the listener's int method and closes the
 * dialog.
 */
package com.ixrefen.imageedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 画笔颜色: a palette of swatches (the current colour first); a tap picks that colour.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);

        void colorChanged(Drawable drawable);
    }

    /**
     * Twelve colours; with the initial colour in front, the grid holds thirteen swatches, so its
     * fourth row has one swatch.
     */
    private static final int[] PALETTE = {0xff000000, 0xffffffff, 0xff9e9e9e, 0xffd32f2f, 0xfff57c00, 0xfffbc02d,
            0xff388e3c, 0xff00bcd4, 0xff1976d2, 0xff7b1fa2, 0xffe91e63, 0xff795548};

    private final int mInitColor;
    private final String mTitle;
    private final OnColorChangedListener mListener;

    public ColorPickerDialog(Context context, int initColor, String title, OnColorChangedListener listener) {
        super(context);
        mInitColor = initColor;
        mTitle = title;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitle);
        // Sizes are given in dp and turned into pixels: at density 2 a swatch is 96 px square,
        // with 12 px margins and 24 px padding around the content.
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (6 * density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        TextView titleTv = new TextView(getContext());
        titleTv.setText(mTitle);
        root.addView(titleTv);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // The initial colour takes slot 0 and the palette is copied after it, so a colour can
        // appear twice when the initial colour matches a palette entry.
        int[] colors = new int[PALETTE.length + 1];
        colors[0] = mInitColor;
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
        for (final int color : colors) {
            View swatch = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // A 1 px grey outline keeps a swatch visible when its colour matches the dialog's
            // background.
            shape.setStroke(1, 0xff888888);
            swatch.setBackground(shape);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(margin, margin, margin, margin);
            // The listener must be non-null; each swatch's lambda captures its own final colour.
            swatch.setOnClickListener(v -> {
                mListener.colorChanged(color);
                dismiss();
            });
            grid.addView(swatch, lp);
        }
        root.addView(grid);
        setContentView(root);
    }
}
