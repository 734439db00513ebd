/*
 * Shows a small modal loading box: an indeterminate spinner above a short white text, on a dark
 * rounded background in a transparent, lightly dimmed window. The constructor builds the whole
 * view, so setMessage only changes the text and can be chained after createDialog.
 */
package com.ixrefen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small loading dialog: a spinning ProgressBar above a short text, on a dark rounded box.
 */
public class CustomProgressDialog extends Dialog {
	/**
	 * Created in the constructor, so setMessage works before the dialog is shown.
	 */
	private TextView mMessageView;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are scaled from dp by truncation; at density 2.75 the 20 dp padding becomes 55 px.
		int padding = (int) (20 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(padding, padding, padding, padding);
		root.setMinimumWidth((int) (120 * density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * density);
		root.setBackground(bg);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mMessageView.setGravity(Gravity.CENTER);
		mMessageView.setPadding(0, (int) (10 * density), 0, 0);
		root.addView(mMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background leaves only the rounded box visible, and a dim of
			// 0.2 darkens the screen behind it only slightly.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setDimAmount(0.2f);
		}
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Returns the dialog so the text can be set in the same expression that creates it.
	 */
	public CustomProgressDialog setMessage(String message) {
		mMessageView.setText(message);
		return this;
	}
}
