// Replacement for Android-PickerView's TimePickerView (modified 3.x): a bottom dialog with one
// NumberPicker per shown field (year, month, day, hour, minute, second), kept inside the given
// range, and Cancel/Submit buttons. In cancel-time mode Cancel reports a null date ("clear").
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends PickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final boolean centerLabel;
    private final boolean cyclic;
    private final boolean cancelTimeMode;
    private final int[] start;
    private final int[] end;
    /** Current value of each field; month is 1-based. Hidden fields keep the initial date's values. */
    private final int[] cur;
    private final int[] min = new int[6];
    private final int[] max = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        type = b.type.clone();
        labels = b.labels.clone();
        centerLabel = b.centerLabel;
        cyclic = b.cyclic;
        cancelTimeMode = b.cancelTimeMode;
        cancelText = b.cancelText;
        cancelColor = b.cancelColor;
        submitColor = b.submitColor;
        dividerColor = b.dividerColor;
        contentSizeSp = b.contentSize;
        decorView = b.decorView;

        Calendar s = b.startDate;
        if (s == null) {
            s = Calendar.getInstance();
            s.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar e = b.endDate;
        if (e == null) {
            e = Calendar.getInstance();
            e.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        start = fields(s);
        end = fields(e);
        if (compare(start, end) > 0) {
            System.arraycopy(start, 0, end, 0, 6);
        }
        cur = fields(b.date != null ? b.date : Calendar.getInstance());
        if (compare(cur, start) < 0) {
            System.arraycopy(start, 0, cur, 0, 6);
        } else if (compare(cur, end) > 0) {
            System.arraycopy(end, 0, cur, 0, 6);
        }
        normalize();
    }

    private static int[] fields(Calendar c) {
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) {
            f[i] = c.get(FIELDS[i]);
        }
        f[1] += 1;
        return f;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 6; i++) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        return 0;
    }

    /** Recomputes every field's bounds from the fields before it and clamps the values into them. */
    private void normalize() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int lo;
            int hi;
            switch (i) {
                case 0: lo = start[0]; hi = end[0]; break;
                case 1: lo = 1; hi = 12; break;
                case 2: lo = 1; hi = daysInMonth(cur[0], cur[1]); break;
                case 3: lo = 0; hi = 23; break;
                default: lo = 0; hi = 59; break;
            }
            if (atStart) {
                lo = Math.max(lo, start[i]);
            }
            if (atEnd) {
                hi = Math.min(hi, end[i]);
            }
            if (hi < lo) {
                hi = lo;
            }
            cur[i] = Math.max(lo, Math.min(hi, cur[i]));
            min[i] = lo;
            max[i] = hi;
            atStart = atStart && cur[i] == start[i];
            atEnd = atEnd && cur[i] == end[i];
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    void buildWheels(LinearLayout row) {
        Context ctx = row.getContext();
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker np = newWheel(ctx);
            final int index = i;
            np.setOnValueChangedListener((picker, oldVal, newVal) -> {
                cur[index] = min[index] + newVal;
                normalize();
                updateWheels(index + 1);
            });
            wheels[i] = np;
            row.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1.3f : 1f));
            if (centerLabel && labels[i] != null && !labels[i].isEmpty()) {
                row.addView(newLabel(ctx, labels[i]));
            }
        }
        updateWheels(0);
    }

    private void updateWheels(int from) {
        for (int i = from; i < 6; i++) {
            NumberPicker np = wheels[i];
            if (np == null) {
                continue;
            }
            String[] items = new String[max[i] - min[i] + 1];
            String suffix = !centerLabel && labels[i] != null ? labels[i] : "";
            for (int k = 0; k < items.length; k++) {
                int v = min[i] + k;
                items[k] = (i == 0 ? String.valueOf(v) : String.format(java.util.Locale.US, "%02d", v)) + suffix;
            }
            setItems(np, items, cur[i] - min[i], cyclic);
        }
    }

    /** The currently selected date and time (seconds precision). */
    private Date selectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(cur[0], cur[1] - 1, cur[2], cur[3], cur[4], cur[5]);
        return c.getTime();
    }

    @Override
    void onSubmit(View button) {
        if (listener != null) {
            listener.onTimeSelect(selectedDate(), button);
        }
    }

    @Override
    void onCancel(View button) {
        if (cancelTimeMode && listener != null) {
            listener.onTimeSelect(null, button);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private int cancelColor = DEFAULT_BUTTON_COLOR;
        private int submitColor = DEFAULT_BUTTON_COLOR;
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private int contentSize = 18;
        private boolean cyclic;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;
        private boolean cancelTimeMode;
        private String cancelText = "取消";

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            if (type == null || type.length != 6) {
                throw new IllegalArgumentException("type must have 6 entries");
            }
            this.type = type.clone();
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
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

        /** true: one label beside each wheel; false: the label follows every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Colour of the line between the button bar and the wheels. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentSize(int sizeSp) {
            contentSize = sizeSp;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The dialog is created with this view's context when given, else with the Builder's. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        /** When on, Cancel calls the listener with a null date before closing. */
        public Builder setCancelTimeMode(boolean cancelTimeMode) {
            this.cancelTimeMode = cancelTimeMode;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
