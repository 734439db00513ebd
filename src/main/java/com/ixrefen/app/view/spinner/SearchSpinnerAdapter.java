/*
 * Suggestion rows that colour the matched part of each text blue, with the range taken from the
 * bean's highlighted start and end.
 */
package com.ixrefen.app.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ixrefen.model.AutoCompleteTextBean;

/**
 * Suggestion rows: the suggested text with the part that matched the typed text in blue.
 */
public class SearchSpinnerAdapter extends SpinnerAdapter<AutoCompleteTextBean> {

    public SearchSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindText(TextView textView, AutoCompleteTextBean item) {
        String text = item.getAutoCompleteText();
        int start = item.getHighlightedStart();
        int end = item.getHighlightedEnd();
        // The span is added only for a non-empty range inside the text; e.g. start 0 and end 2 on
        // "工程部" colour the first two characters, while an end past the length falls back to plain
        // text.
        if (start >= 0 && start < end && end <= text.length()) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0062ff")), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(text);
        }
    }
}
