package com.ixrefen.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field to at most the given decimals: a key press that would add one more digit
 * after the point is dropped.
 */
public class DecimalTextFilter implements InputFilter {
    private final int mDecimals;

    public DecimalTextFilter(int decimals) {
        mDecimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot < 0) {
            return null;
        }
        if (mDecimals == 0 || result.length() - dot - 1 > mDecimals) {
            return "";
        }
        return null;
    }
}
