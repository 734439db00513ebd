/*
 * Counts started activities to detect the app returning from the background, and reports it
 * through LifeCycleCallback.onForeground. onActivityStarted and onActivityStopped move the count
 * and keep its previous value; the callback fires on a 0 to 1 step only when the orientation
 * matches the one seen at the last start, so a rotation that restarts the activity is not
 * reported.
 */
package com.ixrefen.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * app生命周期工具类
 *
 */
public class ShLifecycle implements Application.ActivityLifecycleCallbacks {
	private int mPreActivityStartedCount = 0;
	private int mActivityStartedCount = 0;
	/**
	 * Starts at 0, the undefined orientation, so a first start in portrait (1) or landscape (2)
	 * does not fire the callback.
	 */
	private int mActivityOrientation = 0;
	LifeCycleCallback callback;

	public ShLifecycle(LifeCycleCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		mPreActivityStartedCount = mActivityStartedCount;
		mActivityStartedCount++;
		int orientation = getOrientation(activity);
		if (mPreActivityStartedCount == 0 && mActivityStartedCount == 1 && orientation == mActivityOrientation) {
			//从后台切换到前台
			if (callback != null) {
				callback.onForeground();
			}
		}
		mActivityOrientation = orientation;
	}

	private int getOrientation(Activity activity) {
		if (activity == null || activity.getResources() == null) {
			return 0;
		}
		Configuration configuration = activity.getResources().getConfiguration();
		if (configuration == null) {
			return 0;
		}
		return configuration.orientation;
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		mPreActivityStartedCount = mActivityStartedCount;
		mActivityStartedCount--;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	public interface LifeCycleCallback {
		void onForeground();//已经从后台切换到前台了
	}
}
