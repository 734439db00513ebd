package com.ixrefen.app.uikit.common.util.string;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    /** A random UUID as 32 hex digits, without dashes. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
