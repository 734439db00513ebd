package com.ixrefen.app.utils.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its picture cut to the largest circle that fits, e.g. for head photos.
 * Scale type, padding and image loaders (setImageBitmap / setImageDrawable) work as usual.
 */
public class CircularImage extends AppCompatImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width <= 0 || height <= 0) {
			return;
		}
		if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mBitmap);
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Draw the picture as a normal ImageView would, then paint it through a circle.
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(mBitmapCanvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float contentWidth = width - left - getPaddingRight();
		float contentHeight = height - top - getPaddingBottom();
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		if (radius > 0) {
			canvas.drawCircle(left + contentWidth / 2f, top + contentHeight / 2f, radius, mPaint);
		}
	}
}
