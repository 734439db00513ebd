/*
 * Value type for one day of the date picker. It stores the date plus display extras, orders and
 * compares days by packing the date into one integer, and builds the Chinese lunar label on demand
 * with ICU's ChineseCalendar.
 */
package com.ixrefen.app.view.calendarview;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * One day of the calendar: year, month (1-12), day, its lunar name and an optional marker (scheme)
 * drawn in schemeColor.
 */
public class CustomCalendar implements Serializable, Comparable<CustomCalendar> {
    /**
     * Index 0 is the first lunar month, to match ChineseCalendar.MONTH, which counts from zero.
     */
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    /**
     * Indexed by lunarDay / 10: 0 for days 1–9, 1 for 11–19, 2 for 21–29; 10, 20 and 30 return
     * earlier.
     */
    private static final String[] LUNAR_DAYS_TENS = {"初", "十", "廿", "三"};
    /**
     * Indexed by lunarDay % 10. Index 0 would only be reached for 10, 20 and 30, which return
     * before this point.
     */
    private static final String[] NUMBERS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;

    public CustomCalendar() {
    }

    public CustomCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** The lunar date: the month's name on its first day ("腊月"), otherwise the day ("初五", "廿三"). */
    public String getLunar() {
        // month is held as 1-12, so it is lowered by one for GregorianCalendar's zero-based
        // months.
        ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = LUNAR_MONTHS[chinese.get(ChineseCalendar.MONTH)];
            // A leap month gets the 闰 prefix before its name.
            return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // Example: lunar day 14 gives LUNAR_DAYS_TENS[1] + NUMBERS[4], which is "十四".
        return LUNAR_DAYS_TENS[lunarDay / 10] + NUMBERS[lunarDay % 10];
    }

    @Override
    public int compareTo(CustomCalendar other) {
        // Packing as year*10000 + month*100 + day keeps calendar order because month and day stay
        // below 100; month 3, day 5 adds 305 to the year part.
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        // Uses the same packed value, so scheme and colour are ignored. A null or an object of
        // another type gives false.
        return o instanceof CustomCalendar && compareTo((CustomCalendar) o) == 0;
    }

    @Override
    public int hashCode() {
        // Same packed value as compareTo, which keeps hashCode consistent with equals.
        return year * 10000 + month * 100 + day;
    }
}
