/*
 * Reads string settings from a private SharedPreferences file of the application context. Each
 * getInstance call builds a new wrapper around the file that Context.getSharedPreferences returns.
 */
package com.ixrefen.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrefen.app.base.BaseApplication;

/**
 * The app's general key-value settings (SharedPreferences "ixrefen_settings").
 */
public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("ixrefen_settings", Context.MODE_PRIVATE);
    }

    /** The settings of the running application. */
    public static SharedPreferencesUtils getInstance() {
        return new SharedPreferencesUtils(BaseApplication.getContext());
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key has no stored value.
        return preferences.getString(key, defValue);
    }
}
