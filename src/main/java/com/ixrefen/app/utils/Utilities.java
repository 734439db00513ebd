/*
 * Static helpers for the current date as text, joining strings, lenient number parsing, money
 * rounding, date parsing and weekday arithmetic. The string-based number helpers gate input
 * through isNumeric, turning anything Double.parseDouble rejects into zero, and toBigDecimal
 * converts what passes. The two weekday methods step or snap Calendar instances around Saturdays
 * and Sundays.
 */
package com.ixrefen.app.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utilities {
    private Utilities() {

    }

    public static String generalCurrentDate() {

        return generalCurrentDate("yyyy-MM-dd");
    }

    public static String generalCurrentDate(String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        return df.format(date);

    }

    /**
     * 将字符串数组拼接成指定分隔符字符串
     *
     * @param separator 分隔符
     * @param strings   欲拼接的字符串
     * @return 拼接之后的结果
     */
    public static String appendString(String separator, String... strings) {
        // Adds the separator after every piece, then cuts the last one off: (",", "a", "b") builds
        // "a,b," and returns "a,b"; no pieces returns "".
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            sb.append(s).append(separator);
        }
        if (sb.length() > 0) {
            // String.valueOf makes a null separator count as the four characters "null", matching
            // what append wrote.
            return sb.substring(0, sb.length() - String.valueOf(separator).length());
        } else {
            return "";
        }
    }

    public static boolean isNumeric(String str) {
        boolean isNumberic = false;
        try {
            // Anything Double.parseDouble accepts counts, including "NaN", "Infinity", "1e3" and
            // surrounding spaces; null or unparsable input is caught and gives false.
            Double.parseDouble(str);
            isNumberic = true;

        } catch (Exception e) {
        }
        return isNumberic;
    }

    /**
     * 过滤不合适的金额格式化
     *
     * @param str
     * @return
     */
    public static String formatMoneyToStr(String str) {
        if (!isNumeric(str))
            return "0.00";

        // Pattern "#0.00" keeps at least one integer digit and exactly two decimals, so "12.5"
        // gives "12.50" and ".5" gives "0.50"; the decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(Double.parseDouble(str));
    }

    /**
     * 过滤不合适的金额格式化
     *
     * @param str
     * @return
     */
    public static Double formatMoneyToDouble(String str) {
        if (!isNumeric(str))
            return 0.0d;

        return Double.parseDouble(str);
    }


    /**
     * 金额精确显示
     *
     * @param money
     * @return
     */
    public static double getDecimal(double money, int scale) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below itself,
        // rounds to 2.67 at scale 2.
        BigDecimal bigDecimal = new BigDecimal(money);
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getDecimal(String str, int scale) {
        if (!isNumeric(str))
            str = "0";

        BigDecimal bigDecimal = toBigDecimal(str);
        // The string is parsed exactly, so "1.005" at scale 2 gives "1.01"; non-numeric input
        // gives "0.00".
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 小数点后多余的0去掉
     *
     * @param str
     * @return
     */
    public static String clearZero(String str) {
        if (!isNumeric(str))
            str = "0";

        BigDecimal bigDecimal = toBigDecimal(str);
        // stripTrailingZeros turns "100" into 1E+2, and toPlainString writes it back as "100";
        // "1.500" becomes "1.5".
        return bigDecimal.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal toBigDecimal(String str) {
        try {
            // BigDecimal takes plain and exponent forms; strings only Double accepts, such as
            // "NaN", "Infinity" or "1.5d", fall to the catch, where NaN and infinities become
            // zero.
            return new BigDecimal(str.trim());
        } catch (NumberFormatException e) {
            double d = Double.parseDouble(str);
            return Double.isNaN(d) || Double.isInfinite(d) ? BigDecimal.ZERO : BigDecimal.valueOf(d);
        }
    }

    /**
     * 将日期格式的字符串转为系统日期对象
     *
     * @param dateStr 需要转换的字符串
     * @param format  日期格式
     */
    public static Date formatDateStr(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Starts as the current time, which is what comes back when parsing fails.
        Date date = new Date();
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将日期格式的字符串转为系统日期对象
     *
     * @param dateStr 需要转换的字符串
     */
    public static Date formatDateStr(String dateStr) {
        return formatDateStr(dateStr, "yyyy-MM-dd HH:mm");
    }

    /**
     * 计算两个时间之间的工作天数（周日和周六为休息天）
     *  @param startDate 开始时间
     * @param endDate   结束时间
     */
    public static int getDayOfTwoDate(Date startDate, Date endDate) {
        // A start later than the end gives 0; otherwise each calendar day from start up to, not
        // including, the end's day counts if it is Monday to Friday, and the final increment adds
        // the end day itself. Friday to the next Monday: Friday counts 1, the weekend is skipped,
        // the result is 2; the same day gives 1. Year and day of year are compared, so times of
        // day are ignored.
        if (startDate.getTime() > endDate.getTime())
            return 0;

        //日期间的天数
        int day = 0;
        Calendar calendarSta = Calendar.getInstance();
        calendarSta.setTime(startDate);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(endDate);
        while (calendarSta.get(Calendar.YEAR) != calendarEnd.get(Calendar.YEAR) || calendarSta.get(Calendar.DAY_OF_YEAR) != calendarEnd.get(Calendar.DAY_OF_YEAR)) {
            if (calendarSta.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && calendarSta.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                day++;
                //排除周日周六
            }
            calendarSta.add(Calendar.DAY_OF_YEAR, 1);
        }
        return ++day;
    }

    /**
     * Moves a Saturday or Sunday start to a Monday at 00:00:00 and a weekend end to a Friday at
     * 23:59:59, setting DAY_OF_WEEK within the Calendar's week; weekday inputs come back
     * unchanged, time of day included, as {start, end}.
     */
    public static Date[] calculateWeekend(Date startDate, Date endDate) {
        Calendar cld_start = Calendar.getInstance();
        cld_start.setTime(startDate);
        Calendar cld_end = Calendar.getInstance();
        cld_end.setTime(endDate);

        //计算到周一时间点
        if (cld_start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            cld_start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cld_start.set(Calendar.HOUR_OF_DAY, 0);
            cld_start.set(Calendar.MINUTE, 0);
            cld_start.set(Calendar.SECOND, 0);
        } else if (cld_start.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            // A Saturday start is first pushed a week ahead, then set to that week's Monday,
            // landing two days after the Saturday.
            cld_start.add(Calendar.WEEK_OF_YEAR, 1);
            cld_start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cld_start.set(Calendar.HOUR_OF_DAY, 0);
            cld_start.set(Calendar.MINUTE, 0);
            cld_start.set(Calendar.SECOND, 0);
        }

        //计算到周五时间点
        if (cld_end.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // Saturday and Sunday ends both become the Friday just before them.
            cld_end.add(Calendar.WEEK_OF_YEAR, -1);
            cld_end.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            cld_end.set(Calendar.HOUR_OF_DAY, 23);
            cld_end.set(Calendar.MINUTE, 59);
            cld_end.set(Calendar.SECOND, 59);
        } else if (cld_end.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            cld_end.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            cld_end.set(Calendar.HOUR_OF_DAY, 23);
            cld_end.set(Calendar.MINUTE, 59);
            cld_end.set(Calendar.SECOND, 59);
        }

        return new Date[]{cld_start.getTime(), cld_end.getTime()};
    }

}
