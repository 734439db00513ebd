package com.ixrefen.app.nim_demo;

import android.content.Context;

import com.ixrefen.app.base.BaseApplication;

/**
 * The app-wide values the NIM demo code reads: the application context.
 */
public class DemoCache {
    private DemoCache() {
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
