package com.ixrefen.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Holder of small phone-related helpers.
 */
public class TabLayoutIndicator {

	public static class MobileInfoUtils {
		/**
		 * Opens the system "App info" page of this app, where the user can allow auto start,
		 * notifications and background running. Falls back to the general settings screen.
		 */
		public static void jumpStartInterface(Context context) {
			if (context == null) {
				return;
			}
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent settings = new Intent(Settings.ACTION_SETTINGS);
				settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(settings);
				} catch (ActivityNotFoundException ignore) {
				}
			}
		}
	}
}
