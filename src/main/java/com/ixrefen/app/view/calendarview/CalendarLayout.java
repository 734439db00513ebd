package com.ixrefen.app.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the CustomCalendarView and the content under it. It is expanded while the calendar shows
 * its month of days, and not while the calendar shows its year list.
 */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CustomCalendarView) {
                return !((CustomCalendarView) child).isYearSelectShowing();
            }
        }
        return true;
    }
}
