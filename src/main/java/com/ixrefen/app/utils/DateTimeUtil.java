package com.ixrefen.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and the date differences used by the approval column formulas.
 */
public class DateTimeUtil {
	/** Full server time, e.g. "2024-03-05 14:07:33". */
	public static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** Date only, e.g. "2024-03-05". */
	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
	/** Date with hour and minute, as the date pickers write it, e.g. "2024-03-05 14:07". */
	public static final String DEFAULT_DATE_PATTERN_HOUR = "yyyy-MM-dd HH:mm";
	/** Time of day, e.g. "14:07". */
	public static final String DEFAULT_DATE_HH_MM = "HH:mm";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String dateToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * Re-formats a date text from one pattern to another, e.g. "2024-03-05 14:07:33" with
	 * (DEFAULT_TIME_PATTERN, DEFAULT_DATE_PATTERN) gives "2024-03-05". Null gives ""; text that
	 * does not parse is returned unchanged.
	 */
	public static String dateToString(String date, String fromPattern, String toPattern) {
		if (date == null) {
			return "";
		}
		Date d = parse(date, fromPattern);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
	}

	public static String getStringDate(long millis, String pattern) {
		return dateToString(millis, pattern);
	}

	/**
	 * Whole days from start to end (negative when end is earlier). 0 when either does not parse.
	 */
	public static long dateDiff(String start, String end, String pattern) {
		long diff = diffMillis(start, end, pattern);
		return diff / DAY;
	}

	/** Minutes from start to end, as text, e.g. "90". */
	public static String dateDiffMins(String start, String end, String pattern) {
		return String.valueOf(diffMillis(start, end, pattern) / MINUTE);
	}

	/** Hours from start to end with at most one decimal, e.g. "8.5". */
	public static String dateDiffHours(String start, String end, String pattern) {
		return format((double) diffMillis(start, end, pattern) / HOUR, 1);
	}

	/** Days from start to end with at most one decimal, e.g. "2.5". */
	public static String dateDiffDays(String start, String end, String pattern) {
		return format((double) diffMillis(start, end, pattern) / DAY, 1);
	}

	/**
	 * Whole calendar months from start to end; a month only counts once the end has reached the
	 * same day and time of the month, so 01-31 to 02-28 is 0. Both texts are read as
	 * DEFAULT_DATE_PATTERN_HOUR, or as DEFAULT_DATE_PATTERN when they have no time.
	 */
	public static int dateDiffMonth(String start, String end) {
		Date s = parse(start, DEFAULT_DATE_PATTERN_HOUR);
		Date e = parse(end, DEFAULT_DATE_PATTERN_HOUR);
		if (s == null || e == null) {
			return 0;
		}
		return monthsBetween(s, e);
	}

	/** Whole calendar years from start to end, as text, e.g. "2". */
	public static String dateDiffYears(String start, String end, String pattern) {
		Date s = parse(start, pattern);
		Date e = parse(end, pattern);
		if (s == null || e == null) {
			return "0";
		}
		return String.valueOf(monthsBetween(s, e) / 12);
	}

	private static int monthsBetween(Date start, Date end) {
		boolean negative = end.before(start);
		Calendar from = Calendar.getInstance();
		Calendar to = Calendar.getInstance();
		from.setTime(negative ? end : start);
		to.setTime(negative ? start : end);
		int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		Calendar check = (Calendar) from.clone();
		check.add(Calendar.MONTH, months);
		if (check.after(to) || check.get(Calendar.DAY_OF_MONTH) != from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return negative ? -months : months;
	}

	private static long diffMillis(String start, String end, String pattern) {
		Date s = parse(start, pattern);
		Date e = parse(end, pattern);
		if (s == null || e == null) {
			return 0;
		}
		return e.getTime() - s.getTime();
	}

	/**
	 * Parses with the given pattern, then with the date-only pattern. Null when neither fits.
	 */
	private static Date parse(String text, String pattern) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(DEFAULT_DATE_PATTERN, Locale.getDefault()).parse(text.trim());
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	private static String format(double value, int scale) {
		BigDecimal b = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
		if (b.signum() == 0) {
			return "0";
		}
		return b.toPlainString();
	}
}
