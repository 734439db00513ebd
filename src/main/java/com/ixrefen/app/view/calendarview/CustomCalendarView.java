/*
 * Month-grid date-range picker built entirely in code. The constructor records today, builds a
 * header, a weekday row, a day grid and a hidden year list, then showMonth fills the grid for
 * shownYear/shownMonth. Day taps go through onDayClick, which moves rangeStart and rangeEnd,
 * repaints the cells through updateSelected and notifies the listeners. The arrows and the year
 * list change the shown month and report year changes. intRangeDate and setRangeEndDate only
 * change fields, so callers need updateSelected or showMonth afterwards to see the change.
 */
package com.ixrefen.app.view.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month of days (with ‹ › to change month) on which a date range is picked: the first tap sets
 * the start, the next tap on a later (or the same) day sets the end, a tap before the start starts
 * again. A year list replaces the month when showSelectLayout is called.
 */
public class CustomCalendarView extends LinearLayout {

    /**
     * Called after the shown year changes: when an arrow crosses a year boundary, or on any pick
     * in the year list.
     */
    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * Fired on every day tap with isClick true, before the range is updated.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(CustomCalendar calendar, boolean isClick);
    }

    public interface OnDateRangeSelectedListener {
        void onStarDateSelected(CustomCalendar calendar);

        void onEndDateSelected(CustomCalendar calendar);
    }

    /**
     * Bounds for both the year list and month navigation; moveMonth refuses to step outside them.
     */
    private static final int FIRST_YEAR = 1971;
    private static final int LAST_YEAR = 2100;

    /**
     * Today's date, taken once in the constructor, with the month as 1-12 to match CustomCalendar.
     */
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    /**
     * Both null means nothing is picked. rangeStart set with rangeEnd null means the next tap on
     * or after the start sets the end.
     */
    private CustomCalendar rangeStart;
    private CustomCalendar rangeEnd;

    private TextView monthTitleTv;
    private LinearLayout monthLayout;
    /**
     * Holds one horizontal row per week. showMonth rebuilds it, and updateSelected expects every
     * child to be such a row.
     */
    private LinearLayout daysLayout;
    private ListView yearListView;

    private OnYearChangeListener onYearChangeListener;
    private OnDateSelectedListener onDateSelectedListener;
    private OnDateRangeSelectedListener onRangeSelectedListener;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        curYear = now.get(Calendar.YEAR);
        curMonth = now.get(Calendar.MONTH) + 1;
        curDay = now.get(Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        setOrientation(VERTICAL);
        buildViews(context);
        // showMonth writes to monthTitleTv and daysLayout, so it can only run after buildViews.
        showMonth();
    }

    private void buildViews(Context context) {
        monthLayout = new LinearLayout(context);
        monthLayout.setOrientation(VERTICAL);
        addView(monthLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView previous = arrow(context, R.drawable.ic_go_back);
        previous.setContentDescription("上个月");
        previous.setOnClickListener(v -> moveMonth(-1));
        // The back-arrow drawable is reused and rotated 180 degrees to point forward.
        ImageView next = arrow(context, R.drawable.ic_go_back);
        next.setRotation(180);
        next.setContentDescription("下个月");
        next.setOnClickListener(v -> moveMonth(1));
        monthTitleTv = new TextView(context);
        monthTitleTv.setGravity(Gravity.CENTER);
        monthTitleTv.setTextColor(getResources().getColor(R.color.default_black_color));
        header.addView(previous);
        // Zero width with weight 1 lets the title fill the space between the two fixed 40 dp
        // arrows.
        header.addView(monthTitleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        monthLayout.addView(header);

        LinearLayout week = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = cell(context);
            tv.setText(name);
            tv.setTextColor(Color.GRAY);
            week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        monthLayout.addView(week);

        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(VERTICAL);
        monthLayout.addView(daysLayout);

        yearListView = new ListView(context);
        yearListView.setVisibility(GONE);
        List<String> years = new ArrayList<>();
        for (int y = FIRST_YEAR; y <= LAST_YEAR; y++) {
            years.add(String.valueOf(y));
        }
        yearListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, years));
        // The position maps straight to a year because the list holds FIRST_YEAR to LAST_YEAR in
        // order. The listener fires even when the same year is picked again.
        yearListView.setOnItemClickListener((parent, view, position, id) -> {
            shownYear = FIRST_YEAR + position;
            yearListView.setVisibility(GONE);
            monthLayout.setVisibility(VISIBLE);
            showMonth();
            if (onYearChangeListener != null) {
                onYearChangeListener.onYearChange(shownYear);
            }
        });
        addView(yearListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageView arrow(Context context, int res) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(res);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        iv.setLayoutParams(new LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER);
        return iv;
    }

    private TextView cell(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    private void moveMonth(int delta) {
        // Months are counted as one index (year*12 + zero-based month) so that steps wrap across
        // years: from month 12 of year Y, delta 1 gives Y*12 + 12, which divides to year Y+1 with
        // remainder 0, month 1.
        int index = shownYear * 12 + (shownMonth - 1) + delta;
        int year = index / 12;
        // A step that would leave the year bounds is ignored, so the arrows stop at January of the
        // first year and December of the last.
        if (year < FIRST_YEAR || year > LAST_YEAR) {
            return;
        }
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = index % 12 + 1;
        showMonth();
        if (yearChanged && onYearChangeListener != null) {
            onYearChangeListener.onYearChange(shownYear);
        }
    }

    /** Draws the shown month: one row per week, the days of other months left blank. */
    private void showMonth() {
        monthTitleTv.setText(shownYear + "年" + shownMonth + "月");
        daysLayout.removeAllViews();
        Calendar first = Calendar.getInstance();
        // clear() drops the current time and any other set fields, so the Calendar resolves to
        // exactly the first of the shown month.
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        // The number of blank cells before day 1 in a Sunday-first week; a month that starts on
        // Wednesday gives 4 − 1 = 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // The loop runs past the last day until i is a multiple of 7, padding the final week. With
        // offset 3 and 31 days, 34 cells round up to 35, which is five rows.
        for (int i = 0; i < offset + days || i % 7 != 0; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                daysLayout.addView(row);
            }
            TextView tv = cell(getContext());
            // Leading cells give day ≤ 0 and trailing cells give day > days. Both stay blank and
            // untagged, which is how updateSelected skips them.
            int day = i - offset + 1;
            if (day >= 1 && day <= days) {
                CustomCalendar date = new CustomCalendar(shownYear, shownMonth, day);
                tv.setText(String.valueOf(day));
                // The tag carries the date for both the click handler and later repaints.
                tv.setTag(date);
                tv.setOnClickListener(v -> onDayClick((CustomCalendar) v.getTag()));
                paint(tv, date);
            }
            row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Start and end in the theme colour, the days between them light, today in blue text. */
    private void paint(TextView tv, CustomCalendar date) {
        // equals returns false for null, so an unset start or end never matches a day.
        boolean isEdge = date.equals(rangeStart) || date.equals(rangeEnd);
        // Only days strictly between the ends are shaded, so the ends keep the edge colour.
        // Nothing is shaded until both ends exist.
        boolean inside = rangeStart != null && rangeEnd != null && date.compareTo(rangeStart) > 0 && date.compareTo(rangeEnd) < 0;
        tv.setBackgroundColor(isEdge ? getResources().getColor(R.color.theme_blue) : inside ? 0xFFD6E6FF : Color.TRANSPARENT);
        boolean today = date.getYear() == curYear && date.getMonth() == curMonth && date.getDay() == curDay;
        // White text on the range ends takes priority over the blue used for today.
        tv.setTextColor(isEdge ? Color.WHITE : today ? getResources().getColor(R.color.theme_blue) : getResources().getColor(R.color.default_black_color));
    }

    private void onDayClick(CustomCalendar date) {
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(date, true);
        }
        // A tap sets a new start when nothing is picked, when a full range already exists, or when
        // it falls before the start. Otherwise it becomes the end; tapping the start day itself
        // gives a one-day range.
        if (rangeStart == null || rangeEnd != null || date.compareTo(rangeStart) < 0) {
            rangeStart = date;
            rangeEnd = null;
            updateSelected();
            if (onRangeSelectedListener != null) {
                onRangeSelectedListener.onStarDateSelected(date);
            }
        } else {
            rangeEnd = date;
            updateSelected();
            if (onRangeSelectedListener != null) {
                onRangeSelectedListener.onEndDateSelected(date);
            }
        }
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        onYearChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnRangeSelectedClickListener(OnDateRangeSelectedListener listener) {
        onRangeSelectedListener = listener;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** Shows the year list (scrolled to the year) in place of the month. */
    public void showSelectLayout(int year) {
        monthLayout.setVisibility(GONE);
        yearListView.setVisibility(VISIBLE);
        // Years before FIRST_YEAR are clamped to the first entry of the list.
        yearListView.setSelection(Math.max(0, year - FIRST_YEAR));
    }

    /**
     * CalendarLayout.isExpand reads this to decide whether it counts as expanded.
     */
    boolean isYearSelectShowing() {
        return yearListView.getVisibility() == VISIBLE;
    }

    /** Back to the month of today. */
    public void scrollToCurrent() {
        // Also closes the year list, so the month grid is visible again.
        yearListView.setVisibility(GONE);
        monthLayout.setVisibility(VISIBLE);
        shownYear = curYear;
        shownMonth = curMonth;
        showMonth();
    }

    /** Marks a range; zeros leave that end unset. The month of the start is shown. */
    public void setSelectRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // Only the year decides whether an end is set; month and day are used as given.
        rangeStart = startYear == 0 ? null : new CustomCalendar(startYear, startMonth, startDay);
        // An end without a start is dropped, which keeps the rule that rangeEnd is only set
        // together with rangeStart.
        rangeEnd = endYear == 0 || rangeStart == null ? null : new CustomCalendar(endYear, endMonth, endDay);
        if (rangeStart != null) {
            shownYear = startYear;
            shownMonth = startMonth;
        }
        // Redraws even when no start is given, keeping the current month but clearing old
        // highlights.
        showMonth();
    }

    /** Clears the range. */
    public void intRangeDate() {
        // Only the fields change; the grid keeps its old colours until updateSelected or showMonth
        // runs.
        rangeStart = null;
        rangeEnd = null;
    }

    /** Sets (or with zeros clears) the end of the range. */
    public void setRangeEndDate(int year, int month, int day) {
        // No repaint here, and no check that the end falls after the start.
        rangeEnd = year == 0 ? null : new CustomCalendar(year, month, day);
    }

    /** Redraws the days with the current range. */
    public void updateSelected() {
        // Repaints the existing cells without rebuilding the grid, so the shown month does not
        // change.
        for (int r = 0; r < daysLayout.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) daysLayout.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View v = row.getChildAt(c);
                // Blank padding cells carry no tag and are skipped.
                if (v.getTag() instanceof CustomCalendar) {
                    paint((TextView) v, (CustomCalendar) v.getTag());
                }
            }
        }
    }
}
