package com.ixrefen.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * One shared Toast, so rapid calls replace the text instead of queuing. The application
	 * Context is kept for the life of the process.
	 */
	private static Toast mToast;

	public static void showToast(Context context, CharSequence text) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
		}

		mToast.show();
	}

	public static void showToast(Context context, int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_LONG);
		}

		mToast.show();
	}
}
