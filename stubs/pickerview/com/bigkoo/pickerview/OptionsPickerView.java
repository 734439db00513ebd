// Replacement for Android-PickerView's OptionsPickerView (modified 3.x): a bottom dialog with one
// NumberPicker for a flat list, or two linked ones (the second lists the sub-items of the first's
// selection), and Cancel/Submit buttons. Items show IPickerViewData.getPickerViewText() or toString().
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** Callback type the app hands around for single-list pickers; the app calls it itself. */
    public interface BottomDialogSelectListener {
        void onSelect(int position);

        void onDismiss();
    }

    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<? extends List<?>> items2;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private int selected1;
    private int selected2;

    private OptionsPickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        outSideCancelable = b.outSideCancelable;
        titleText = b.titleText;
        cancelText = b.cancelText;
        cancelColor = b.cancelColor;
        submitColor = b.submitColor;
    }

    /** One wheel. */
    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /** Two linked wheels: options2Items.get(i) lists the second-level items of options1Items.get(i). */
    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        // The selection always restarts at the first item. This stub has no setSelectOptions,
        // which Android-PickerView 3.x offers for choosing the initial selection.
        selected1 = 0;
        selected2 = 0;
        if (wheel1 != null) {
            wheel2.setVisibility(items2 != null ? View.VISIBLE : View.GONE);
            refresh();
        }
    }

    @Override
    void buildWheels(LinearLayout row) {
        Context ctx = row.getContext();
        wheel1 = newWheel(ctx);
        wheel2 = newWheel(ctx);
        wheel1.setOnValueChangedListener((p, o, n) -> {
            selected1 = n;
            selected2 = 0;
            refresh();
        });
        wheel2.setOnValueChangedListener((p, o, n) -> selected2 = n);
        row.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheel2.setVisibility(items2 != null ? View.VISIBLE : View.GONE);
        refresh();
    }

    private void refresh() {
        String[] first = texts(items1);
        selected1 = Math.max(0, Math.min(selected1, first.length - 1));
        setItems(wheel1, first, selected1, false);
        if (items2 != null) {
            List<?> sub = selected1 < items2.size() ? items2.get(selected1) : null;
            String[] second = texts(sub);
            selected2 = Math.max(0, Math.min(selected2, second.length - 1));
            setItems(wheel2, second, selected2, false);
        }
    }

    private static String[] texts(List<?> list) {
        int n = list == null ? 0 : list.size();
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            Object o = list.get(i);
            String s = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
            out[i] = s == null ? "" : s;
        }
        return out;
    }

    @Override
    void onSubmit(View button) {
        // Nothing to pick from an empty list, so the listener is not called.
        if (listener == null || items1 == null || items1.isEmpty()) {
            return;
        }
        // options3 is always 0 because this stub has at most two wheels. Android-PickerView 3.x
        // also offers a third linked wheel through a three-list setPicker.
        listener.onOptionsSelect(selected1, items2 != null ? selected2 : 0, 0, button);
    }

    @Override
    void onCancel(View button) {
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean outSideCancelable = true;
        private String titleText = "";
        private String cancelText = "取消";
        private int cancelColor = DEFAULT_BUTTON_COLOR;
        private int submitColor = DEFAULT_BUTTON_COLOR;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Whether a tap outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
