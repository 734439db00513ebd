package com.ixrefen.app.uikit.common.util.sys;

import java.util.Locale;

/**
 * 时长的换算与显示
 */
public class TimeUtil {

    /** Milliseconds to whole seconds, rounded half up: 1499 gives 1, 1500 gives 2. */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (milliseconds + 500) / 1000;
    }

    /** Seconds as "mm:ss", or "hh:mm:ss" from an hour on: 75 gives "01:15". */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        return hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
