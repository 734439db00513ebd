/*
 * Builds a white, rounded confirm dialog in code. The optional title, message, added view and a
 * row of up to two buttons are stacked vertically in the order they are checked. Builder collects
 * the texts, listeners and the outside-touch flag, and create turns them into one view tree and
 * sizes the window.
 */
package com.ixrefen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: a title, a message and/or an added view, and a row with up to two buttons.
 * A button click only calls its listener with (dialog, BUTTON_POSITIVE / BUTTON_NEGATIVE); the
 * listener dismisses the dialog. A button without listener just dismisses it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Off by default, so a touch outside the dialog does not close it unless the caller
		 * enables it.
		 */
		private boolean cancelableOut = false;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** A view shown under the message, e.g. an input or a list of choices. */
		public Builder addView(View view) {
			this.contentView = view;
			return this;
		}

		/** Whether a touch outside the dialog closes it (default false). */
		public Builder setCancelableOut(boolean cancelableOut) {
			this.cancelableOut = cancelableOut;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(dp(8));
			root.setBackground(bg);

			// Title and message rows are added only when their text is neither null nor empty, so
			// an unset part takes up no space.
			if (!TextUtils.isEmpty(title)) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setTextColor(Color.parseColor("#333333"));
				titleView.setGravity(Gravity.CENTER);
				titleView.setPadding(dp(16), dp(16), dp(16), dp(8));
				root.addView(titleView, matchWrap());
			}
			if (!TextUtils.isEmpty(message)) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				messageView.setTextColor(Color.parseColor("#666666"));
				messageView.setGravity(Gravity.CENTER);
				messageView.setPadding(dp(20), dp(8), dp(20), dp(16));
				root.addView(messageView, matchWrap());
			}
			if (contentView != null) {
				// A view can have only one parent, so the added view is detached from any earlier
				// parent first; otherwise addView would throw, for example when the same view is
				// reused for a second dialog.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				root.addView(contentView, matchWrap());
			}
			// The divider line and button row appear when at least one button text is non-null; an
			// empty string still produces a button.
			if (positiveText != null || negativeText != null) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

				LinearLayout buttons = new LinearLayout(context);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				// Negative goes on the left and positive on the right; each has a weight of 1, so
				// two buttons split the row in half, and a lone button fills it.
				if (negativeText != null) {
					buttons.addView(button(dialog, negativeText, Color.parseColor("#666666"),
							negativeListener, DialogInterface.BUTTON_NEGATIVE), weight());
				}
				// The 1 px vertical divider is added only between two buttons.
				if (negativeText != null && positiveText != null) {
					View divider = new View(context);
					divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
					buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				if (positiveText != null) {
					buttons.addView(button(dialog, positiveText, Color.parseColor("#2F7FE0"),
							positiveListener, DialogInterface.BUTTON_POSITIVE), weight());
				}
				root.addView(buttons, matchWrap());
			}

			dialog.setContentView(root);
			dialog.setCanceledOnTouchOutside(cancelableOut);
			Window window = dialog.getWindow();
			if (window != null) {
				// A transparent window background lets the rounded white corners of the root show
				// instead of the default dialog frame.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The window takes 85% of the screen width (918 px on a 1080 px screen), and its
				// height wraps the content.
				int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
				window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			return dialog;
		}

		private TextView button(final CustomDialog dialog, String text, int color,
								final DialogInterface.OnClickListener listener, final int which) {
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setTextColor(color);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, dp(12), 0, dp(12));
			button.setClickable(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives this dialog and the BUTTON_NEGATIVE or BUTTON_POSITIVE
					// code; closing is then up to it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		private LinearLayout.LayoutParams matchWrap() {
			return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		private LinearLayout.LayoutParams weight() {
			// Zero width plus weight 1 makes the button rows share the leftover width equally.
			return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		}

		private int dp(float value) {
			// Adding 0.5 before truncating rounds to the nearest pixel: dp(12) at density 2.625
			// gives 31.5 + 0.5, which becomes 32.
			return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
