package com.ixrefen.app.utils.count;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a TextView ("59s", "58s" ...) while keeping it disabled, e.g. for the
 * "send verification code" button. At the end the default text comes back, the view is
 * enabled again and the finish listener runs (it may set its own text).
 */
public class CountDownTextViewHelper {
	private final TextView mView;
	private final String mDefaultText;
	private final int mMax;
	private final int mInterval;
	private OnFinishListener mListener;
	private CountDownTimer mTimer;

	public interface OnFinishListener {
		void finish();
	}

	/**
	 * @param max      length of the countdown in seconds
	 * @param interval seconds between updates
	 */
	public CountDownTextViewHelper(TextView view, String defaultText, int max, int interval) {
		mView = view;
		mDefaultText = defaultText;
		mMax = max;
		mInterval = interval <= 0 ? 1 : interval;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mListener = listener;
	}

	/**
	 * Starts the countdown; must be called on the main thread. A running countdown of this helper
	 * is restarted.
	 */
	public void start() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mView.setEnabled(false);
		mTimer = new CountDownTimer(mMax * 1000L, mInterval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				mView.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				mView.setEnabled(true);
				mView.setText(mDefaultText);
				if (mListener != null) {
					mListener.finish();
				}
			}
		};
		mTimer.start();
	}
}
