/*
 * On/off switch that keeps one boolean and paints it. toggleSwitch changes the state and asks for
 * a redraw, onMeasure asks for a 50×30 dp default, and onDraw reads the state each time to choose
 * the track colour and the knob's side.
 */
package com.ixrefen.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. Clicking does not change it by
 * itself: the click listener decides and calls toggleSwitch.
 */
public class SwitchView extends View {
	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
	private static final int COLOR_KNOB_EDGE = Color.parseColor("#DDDDDD");

	/**
	 * Reused by every onDraw, which resets style and colour before each shape because the previous
	 * frame ends in stroke style.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mOpened;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	/** Shows the switch on (true) or off (false). */
	public void toggleSwitch(boolean open) {
		// A redraw happens only on a real change; passing the current value does nothing.
		if (mOpened != open) {
			mOpened = open;
			invalidate();
		}
	}

	public boolean isOpened() {
		return mOpened;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the dp default when the parent leaves the size open and gives way to
		// the parent's size or limit otherwise; at density 2 the default is 100×60 px.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		// If padding leaves no room, it returns before computing a zero or negative radius.
		if (right - left <= 0 || height <= 0) {
			return;
		}
		// A corner radius of half the height turns both ends of the track into full semicircles.
		float radius = height / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mOpened ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		// The knob is inset by 6% of the height: for a 60 px track, radius 30 gives a knob radius
		// of 30 − 3.6 = 26.4.
		float knobRadius = radius - height * 0.06f;
		// The knob centre sits one radius in from the chosen end, so it is concentric with that
		// end cap.
		float cx = mOpened ? right - radius : left + radius;
		float cy = top + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, knobRadius, mPaint);
		// A second circle on the same centre draws a 1 px outline around the white fill.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(COLOR_KNOB_EDGE);
		canvas.drawCircle(cx, cy, knobRadius, mPaint);
	}
}
