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

    /**
     * Whether the text is a number or one being typed: an optional sign, digits, at most one point.
     * "", "-", "." and "12." pass (the callers screen those with isNotSymbol); null and "1a" do not.
     */
    public static boolean isNumeric00(String str) {
        return str != null && str.matches("[-+]?\\d*\\.?\\d*");
    }

    /** The number without trailing zeros and without an exponent: 6.0 gives "6", 1.2E7 gives "12000000". */
    public static String deleteZero(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** The same for a number held as text; text that is no number is returned as it is. */
    public static String deleteZero(String value) {
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** Pads (or rounds half up) to exactly the given decimals: 3.5, 2 gives "3.50". */
    public static String addZero(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Thousands separators for a number held as text: "1234567.5" gives "1,234,567.5". scale -1
     * keeps the decimals as they are, otherwise rounds half up to scale places. Empty or
     * non-numeric text is returned as it is.
     */
    public static String addComma(String str, int scale) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        BigDecimal number;
        try {
            number = new BigDecimal(removeComma(str).trim());
        } catch (RuntimeException e) {
            return str;
        }
        if (scale >= 0) {
            number = number.setScale(scale, RoundingMode.HALF_UP);
        }
        String plain = number.toPlainString();
        String sign = plain.startsWith("-") ? "-" : "";
        String digits = sign.isEmpty() ? plain : plain.substring(1);
        int dot = digits.indexOf('.');
        String integer = dot < 0 ? digits : digits.substring(0, dot);
        String fraction = dot < 0 ? "" : digits.substring(dot);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            if (i > 0 && (integer.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(integer.charAt(i));
        }
        return sign + grouped + fraction;
    }

    /** The text without thousands separators; null stays null. */
    public static String removeComma(String str) {
        return str == null ? null : str.replace(",", "");
    }

    private static final String[] CN_DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] CN_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] CN_SECTIONS = {"", "万", "亿", "万亿"};

    /**
     * An amount in Chinese capital figures (大写金额), to the fen: 1234.56 gives
     * "壹仟贰佰叁拾肆元伍角陆分", 100 gives "壹佰元整", a negative amount starts with "负".
     */
    public static String convert(double amount) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        String sign = value.signum() < 0 ? "负" : "";
        value = value.abs();
        long fen = value.movePointRight(2).longValueExact();
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        StringBuilder out = new StringBuilder();
        if (yuan > 0) {
            StringBuilder integer = new StringBuilder();
            int section = 0;
            boolean zeroPending = false;
            while (yuan > 0) {
                int part = (int) (yuan % 10000);
                StringBuilder sectionText = new StringBuilder();
                boolean zero = false;
                for (int i = 0; i < 4; i++) {
                    int digit = part % 10;
                    part /= 10;
                    if (digit == 0) {
                        zero = sectionText.length() > 0;
                    } else {
                        if (zero) {
                            sectionText.insert(0, CN_DIGITS[0]);
                            zero = false;
                        }
                        sectionText.insert(0, CN_DIGITS[digit] + CN_UNITS[i]);
                    }
                }
                if (sectionText.length() > 0) {
                    if (zeroPending && integer.length() > 0 && !integer.toString().startsWith(CN_DIGITS[0])) {
                        integer.insert(0, CN_DIGITS[0]);
                    }
                    integer.insert(0, sectionText + CN_SECTIONS[section]);
                }
                zeroPending = yuan % 10000 < 1000;
                yuan /= 10000;
                section++;
            }
            out.append(integer).append("元");
        }
        if (jiao == 0 && cent == 0) {
            return sign + (out.length() == 0 ? "零元" : out) + "整";
        }
        if (jiao > 0) {
            out.append(CN_DIGITS[jiao]).append("角");
        } else if (out.length() > 0) {
            out.append(CN_DIGITS[0]);
        }
        if (cent > 0) {
            out.append(CN_DIGITS[cent]).append("分");
        }
        return sign + out;
    }
}
