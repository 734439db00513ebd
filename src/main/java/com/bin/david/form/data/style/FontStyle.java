package com.bin.david.form.data.style;

/**
 * Text style of the table cells; the default size applies to every style made afterwards.
 */
public class FontStyle {
    private static int defaultFontSize = 12;

    public static void setDefaultTextSize(int defaultTextSize) {
        defaultFontSize = defaultTextSize;
    }

    public static int getDefaultTextSize() {
        return defaultFontSize;
    }
}
