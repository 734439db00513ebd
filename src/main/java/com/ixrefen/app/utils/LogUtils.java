/*
 * Passes each message to the matching android.util.Log level only while the public isDebug flag is
 * true, so setting it false silences every call.
 */
package com.ixrefen.app.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that can be switched off in one place.
 */
public class LogUtils {
	public static boolean isDebug = true;

	public static void v(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
