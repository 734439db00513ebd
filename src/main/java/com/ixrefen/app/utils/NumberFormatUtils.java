package com.ixrefen.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class NumberFormatUtils {

    /** Rounds half up to the given decimals and keeps them all: 12.5, 2 gives "12.50". */
    public static String roundString(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
