package com.ixrefen.app.view.spinner;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ixrefen.R;
import com.ixrefen.model.AutoCompleteTextBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions while typing into a text field: the known values (e.g. departments, jobs) that
 * contain the typed text, or whose pinyin initials contain it ("gcb" finds 工程部), drop down
 * under the field; picking one fills the field.
 */
public class AutoCompleteTextUtils {
    private final Context mContext;
    private final List<String> mValues = new ArrayList<>();
    private SpinnerPopWindow mPopWindow;
    private boolean mFilling;

    public AutoCompleteTextUtils(Context context) {
        mContext = context;
    }

    public AutoCompleteTextUtils setPinyinList(List<String> values) {
        mValues.clear();
        if (values != null) {
            mValues.addAll(values);
        }
        return this;
    }

    public void into(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFilling || !editText.hasFocus()) {
                    return;
                }
                show(editText, match(s.toString().trim()));
            }
        });
    }

    /** The values matching the typed text, each with the matched range; none for empty text. */
    List<AutoCompleteTextBean> match(String typed) {
        List<AutoCompleteTextBean> found = new ArrayList<>();
        if (typed.isEmpty()) {
            return found;
        }
        String lowerTyped = typed.toLowerCase(Locale.ROOT);
        for (String value : mValues) {
            if (value == null || value.equals(typed)) {
                continue;
            }
            int at = value.toLowerCase(Locale.ROOT).indexOf(lowerTyped);
            int matchType = 1;
            if (at < 0) {
                at = initials(value).indexOf(lowerTyped);
                matchType = 2;
            }
            if (at >= 0) {
                AutoCompleteTextBean bean = new AutoCompleteTextBean();
                bean.setAutoCompleteText(value);
                bean.setHighlightedStart(at);
                bean.setHighlightedEnd(at + typed.length());
                bean.setMatchType(matchType);
                found.add(bean);
            }
        }
        return found;
    }

    /** One lower-case letter per character: the first letter of its pinyin (others as they are). */
    private static String initials(String value) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : Pinyin.toPinyin(value, "\u0001").split("\u0001", -1)) {
            sb.append(syllable.isEmpty() ? ' ' : Character.toLowerCase(syllable.charAt(0)));
        }
        return sb.toString();
    }

    private void show(final EditText editText, final List<AutoCompleteTextBean> found) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        if (found.isEmpty() || editText.getWindowToken() == null) {
            return;
        }
        SearchSpinnerAdapter adapter = new SearchSpinnerAdapter(mContext);
        adapter.refreshData(found, -1);
        mPopWindow = new SpinnerPopWindow(mContext);
        mPopWindow.setFocusable(false);
        mPopWindow.setAdapter(adapter);
        mPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                mFilling = true;
                editText.setText(found.get(pos).getAutoCompleteText());
                editText.setSelection(editText.getText().length());
                mFilling = false;
            }
        });
        mPopWindow.setWidth(editText.getWidth());
        mPopWindow.setAnimationStyle(R.style.AnimDown);
        mPopWindow.showAsDropDown(editText, 0, 2);
    }
}
