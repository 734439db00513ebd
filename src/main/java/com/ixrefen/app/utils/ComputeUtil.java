package com.ixrefen.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for the form's formula columns: each step goes through BigDecimal built
 * from the number's text, so 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
 */
public class ComputeUtil {
    /** Places kept by a division that does not end. */
    private static final int DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** v1 / v2 to 10 places, half up; a division by zero gives 0. */
    public static double div(double v1, double v2) {
        if (v2 == 0) {
            return 0;
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds half up to the given places: 2.675, 2 gives 2.68. */
    public static double roundDouble(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The sum of two numbers given as text, as text rounded half up to scale places; empty or null counts as 0. */
    public static String addString(String v1, String v2, int scale) {
        BigDecimal a = new BigDecimal(v1 == null || v1.trim().isEmpty() ? "0" : v1.trim());
        BigDecimal b = new BigDecimal(v2 == null || v2.trim().isEmpty() ? "0" : v2.trim());
        return a.add(b).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
