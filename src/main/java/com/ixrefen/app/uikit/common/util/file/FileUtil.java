package com.ixrefen.app.uikit.common.util.file;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 文件名与大小的显示
 */
public class FileUtil {

    /** e.g. 512 gives "512B", 2048 gives "2.00KB", 3145728 gives "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
    }

    /** The extension of a file name or path without the dot; "" when there is none. */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        String name = filename.substring(filename.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > -1 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }
}
