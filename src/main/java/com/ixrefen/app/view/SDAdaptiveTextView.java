package com.ixrefen.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line TextView that shrinks its text size (down to 8sp) until the text fits its width.
 * The size from the layout is the largest it uses; text that still does not fit ends with "…".
 */
public class SDAdaptiveTextView extends AppCompatTextView {
	private Paint mTestPaint;
	private float mMaxTextSize;
	private float mMinTextSize;
	private boolean mRefitting;

	public SDAdaptiveTextView(Context context) {
		super(context);
		init();
	}

	public SDAdaptiveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SDAdaptiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		mTestPaint = new Paint();
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * A size set from code becomes the new largest size.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (!mRefitting) {
			mMaxTextSize = getTextSize();
			refitText(getText(), getWidth());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText(), w);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text, getWidth());
	}

	private void refitText(CharSequence text, int width) {
		// Called by the TextView constructor too, before init has run.
		if (mTestPaint == null || width <= 0 || text == null) {
			return;
		}
		int available = width - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		float size = mMaxTextSize;
		mTestPaint.set(getPaint());
		mTestPaint.setTextSize(size);
		String str = text.toString();
		while (size > mMinTextSize && mTestPaint.measureText(str) > available) {
			size -= 1;
			mTestPaint.setTextSize(size);
		}
		if (size != getTextSize()) {
			mRefitting = true;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			mRefitting = false;
		}
	}
}
