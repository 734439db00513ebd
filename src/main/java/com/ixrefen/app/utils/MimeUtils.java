package com.ixrefen.app.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 由扩展名推断MIME类型
 */
public class MimeUtils {

    /** The MIME type of an extension (with or without the dot, any case); "*&#47;*" when unknown. */
    public static String guessMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "*/*";
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return TextUtils.isEmpty(type) ? "*/*" : type;
    }
}
