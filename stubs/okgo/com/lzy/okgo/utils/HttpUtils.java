// Replacement for OkGo 3.x utils.HttpUtils: runs code on the main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs now when already on the main thread, otherwise posts to the main Looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }
}
