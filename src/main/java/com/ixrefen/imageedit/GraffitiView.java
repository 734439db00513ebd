/*
 * Draws a bitmap through one transform: screen = picture × mPrivateScale × mScale + mCentreTran +
 * mTrans. fit() sets the fit and centring, and setScale/setTrans set the user's zoom and pan.
 * Strokes and items live in mDraws in picture coordinates, so zooming never alters them: onDraw
 * applies the transform and replays the list, and toX/toY map touches back. With the NULL pen or a
 * second finger, events go to the gesture detector; HAND records one stroke per drag; other pens
 * pick, drag or create items. save() replays the list onto a bitmap copy.
 */
package com.ixrefen.imageedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle canvas: shows a picture fitted to the view (then zoomed and moved by the user) and
 * records strokes (free hand, line, arrow, rectangle, circle) and items (text) in picture
 * coordinates. With no pen, touches pan and pinch through the gesture detector; a pen draws with
 * one finger. save() paints everything onto a copy of the picture for the listener.
 */
public class GraffitiView extends View {

    /**
     * HAND draws strokes and NULL hands touches to the gesture detector; TEXT and BITMAP both take
     * the item path of tap, drag and create.
     */
    public enum Pen {
        HAND, TEXT, BITMAP, NULL
    }

    /**
     * Fixed for a stroke when it starts; HAND_WRITE uses the whole path, while the other shapes
     * use only the start and last points.
     */
    public enum Shape {
        HAND_WRITE, ARROW, LINE, HOLLOW_CIRCLE, HOLLOW_RECT
    }

    /**
     * Called by contentChanged after a finished stroke, undo or clear, and after adding,
     * recolouring, removing or raising an item, but not after dragging one.
     */
    public interface DrawsContentChange {
        void onDrawsContentChange();
    }

    /** A finished or growing stroke. */
    private static final class Stroke {
        final Shape shape;
        final GraffitiColor color;
        final float size;
        final Path path = new Path();
        float sx;
        float sy;
        float ex;
        float ey;

        Stroke(Shape shape, GraffitiColor color, float size, float x, float y) {
            this.shape = shape;
            this.color = color;
            this.size = size;
            sx = ex = x;
            sy = ey = y;
            path.moveTo(x, y);
        }
    }

    private final GraffitiListener mListener;
    private final TouchGestureDetector mTouchGestureDetector;
    private Bitmap mBitmap;
    /** Strokes and items in drawing order (Stroke or GraffitiSelectableItem). */
    private final List<Object> mDraws = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Pen mPen = Pen.HAND;
    private Shape mShape = Shape.HAND_WRITE;
    private GraffitiColor mColor = new GraffitiColor(0xffd32f2f);
    /**
     * In picture pixels, so on screen a stroke widens as the user zooms in.
     */
    private float mPaintSize;
    private boolean mIsDrawableOutside;
    private boolean mJustDrawOriginal;
    /**
     * Set by any change, including an item drag, and never cleared in this class.
     */
    private boolean mModified;
    private boolean mReady;
    private float mAmplifierScale = -1;
    private DrawsContentChange mDrawsContentChange;

    /** Fits the picture into the view. */
    private float mPrivateScale = 1;
    private float mCentreTranX;
    private float mCentreTranY;
    /** The user's zoom and pan on top of the fit. */
    private float mScale = 1;
    private float mTransX;
    private float mTransY;

    /**
     * Non-null only during a HAND drag; it is already in mDraws, so it draws while it grows.
     */
    private Stroke mCurrentStroke;
    private GraffitiSelectableItem mSelectedItem;
    private float mTouchDownX;
    private float mTouchDownY;
    private float mItemDownX;
    private float mItemDownY;
    /**
     * Turns true once the finger moves more than 8 screen pixels from the down point, and stays
     * true until the next down.
     */
    private boolean mMoved;

    public GraffitiView(Context context, Bitmap bitmap, String eraserPath, boolean eraserImageIsResizeable,
                        TouchGestureDetector touchGestureDetector, GraffitiListener listener) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mBitmap = bitmap;
        mTouchGestureDetector = touchGestureDetector;
        mListener = listener;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The default width is 1% of the shorter side, with a floor of 2: 1080 × 1920 gives 10.8,
        // and 150 × 100 gives 2.
        mPaintSize = Math.max(2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 100f);
    }

    /**
     * Refits on every size change, but onReady fires only the first time; the user's zoom and pan
     * stay as they were.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
        if (!mReady) {
            mReady = true;
            mListener.onReady();
        }
    }

    /**
     * Scales by the tighter ratio so the whole bitmap shows, then centres it: a 2000 × 1000 bitmap
     * in a 1080 × 1920 view gets scale 0.54, size 1080 × 540, and offsets 0 and 690.
     */
    private void fit() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mPrivateScale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mCentreTranX = (getWidth() - mBitmap.getWidth() * mPrivateScale) / 2;
        mCentreTranY = (getHeight() - mBitmap.getHeight() * mPrivateScale) / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translate, then scale, so a picture point p lands at offset + p × total scale, which is
        // the inverse of toX/toY.
        canvas.translate(mCentreTranX + mTransX, mCentreTranY + mTransY);
        canvas.scale(mPrivateScale * mScale, mPrivateScale * mScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (!mJustDrawOriginal) {
            drawContent(canvas);
        }
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        canvas.save();
        if (!mIsDrawableOutside) {
            canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        for (Object draw : mDraws) {
            if (draw instanceof Stroke) {
                drawStroke(canvas, (Stroke) draw);
            } else {
                GraffitiSelectableItem item = (GraffitiSelectableItem) draw;
                item.draw(canvas);
                if (item == mSelectedItem) {
                    mPaint.setShader(null);
                    mPaint.setStyle(Paint.Style.STROKE);
                    // Dividing by the total scale keeps the selection frame 2 screen pixels wide
                    // at any zoom; save() drops the selection first, so the frame never reaches
                    // the saved image.
                    mPaint.setStrokeWidth(2 / (mPrivateScale * mScale));
                    mPaint.setColor(0xff888888);
                    android.graphics.Rect r = new android.graphics.Rect();
                    item.resetBounds(r);
                    canvas.drawRect(item.getX() + r.left, item.getY() + r.top, item.getX() + r.right, item.getY() + r.bottom, mPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawStroke(Canvas canvas, Stroke s) {
        // applyTo sets a plain colour or a repeating texture; STROKE style keeps the rectangle and
        // circle hollow.
        s.color.applyTo(mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(s.size);
        switch (s.shape) {
            case HAND_WRITE:
                canvas.drawPath(s.path, mPaint);
                break;
            case LINE:
                canvas.drawLine(s.sx, s.sy, s.ex, s.ey, mPaint);
                break;
            case ARROW:
                canvas.drawLine(s.sx, s.sy, s.ex, s.ey, mPaint);
                // Two head lines of length 4 × size leave the end point at ±150° from the stroke's
                // direction. For a stroke along +x, their ends lie about 0.87 × head back and 0.5
                // × head to each side.
                double angle = Math.atan2(s.ey - s.sy, s.ex - s.sx);
                float head = s.size * 4;
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    canvas.drawLine(s.ex, s.ey, (float) (s.ex + head * Math.cos(angle + side)),
                            (float) (s.ey + head * Math.sin(angle + side)), mPaint);
                }
                break;
            case HOLLOW_RECT:
                canvas.drawRect(Math.min(s.sx, s.ex), Math.min(s.sy, s.ey), Math.max(s.sx, s.ex), Math.max(s.sy, s.ey), mPaint);
                break;
            case HOLLOW_CIRCLE:
                // Centred on the start point, with the drag distance as radius: start (0, 0) and
                // end (3, 4) give r = 5.
                float r = (float) Math.hypot(s.ex - s.sx, s.ey - s.sy);
                canvas.drawCircle(s.sx, s.sy, r, mPaint);
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second finger or the NULL pen removes the stroke in progress, so the start of a pinch
        // leaves no mark, and passes the event on. The event counts as handled either way.
        if (mPen == Pen.NULL || event.getPointerCount() > 1) {
            if (mCurrentStroke != null) {
                mDraws.remove(mCurrentStroke);
                mCurrentStroke = null;
                invalidate();
            }
            return mTouchGestureDetector.onTouchEvent(event) || true;
        }
        float x = toX(event.getX());
        float y = toY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = x;
                mTouchDownY = y;
                mMoved = false;
                if (mPen == Pen.HAND) {
                    // The stroke keeps its own copy of the colour, so later colour changes leave
                    // it as drawn.
                    mCurrentStroke = new Stroke(mShape, mColor.copy(), mPaintSize, x, y);
                    mDraws.add(mCurrentStroke);
                } else if (mSelectedItem != null) {
                    // Item pens record where the selected item was, so a drag moves it by the
                    // finger's offset.
                    mItemDownX = mSelectedItem.getX();
                    mItemDownY = mSelectedItem.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The picture distance times the total scale gives screen pixels. At total scale
                // 0.5, 20 picture pixels become 10 screen pixels, which is above 8, so the touch
                // counts as a drag.
                mMoved = mMoved || Math.hypot(x - mTouchDownX, y - mTouchDownY) * mPrivateScale * mScale > 8;
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(x, y);
                    mCurrentStroke.ex = x;
                    mCurrentStroke.ey = y;
                } else if (mSelectedItem != null && mMoved) {
                    // Item drags start only after the 8-pixel threshold, so a tap does not nudge
                    // the item. The drag marks the view modified without telling the content
                    // listener.
                    mSelectedItem.setXy(mItemDownX + x - mTouchDownX, mItemDownY + y - mTouchDownY);
                    mModified = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentStroke != null) {
                    mCurrentStroke.ex = x;
                    mCurrentStroke.ey = y;
                    mCurrentStroke.path.lineTo(x, y);
                    mCurrentStroke = null;
                    contentChanged();
                } else if (!mMoved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tapItems(x, y);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** A tap with an item pen: pick the item under it, drop the pick, or make a new item. */
    private void tapItems(float x, float y) {
        GraffitiSelectableItem hit = null;
        // Searches from the end of the list, because later entries are drawn on top; the first hit
        // wins.
        for (int i = mDraws.size() - 1; i >= 0 && hit == null; i--) {
            Object draw = mDraws.get(i);
            if (draw instanceof GraffitiSelectableItem && ((GraffitiSelectableItem) draw).contains(x, y)) {
                hit = (GraffitiSelectableItem) draw;
            }
        }
        // A hit selects the item. A miss with something selected only deselects, and a miss with
        // nothing selected asks the listener to create an item at that point.
        if (hit != null) {
            select(hit);
        } else if (mSelectedItem != null) {
            select(null);
        } else {
            mListener.onCreateSelectableItem(mPen, x, y);
        }
    }

    private void select(GraffitiSelectableItem item) {
        GraffitiSelectableItem old = mSelectedItem;
        mSelectedItem = item;
        // Switching straight from one item to another reports only the new one as selected; the
        // old one gets no false call.
        if (old != null && item == null) {
            mListener.onSelectedItem(old, false);
        } else if (item != null) {
            mListener.onSelectedItem(item, true);
        }
        invalidate();
    }

    private void contentChanged() {
        mModified = true;
        if (mDrawsContentChange != null) {
            mDrawsContentChange.onDrawsContentChange();
        }
    }

    /** Screen x to picture x. */
    public float toX(float touchX) {
        // Inverse of the onDraw transform: with offset 100 and total scale 0.54 × 2 = 1.08, touch
        // x 640 maps to (640 − 100) / 1.08 = 500.
        return (touchX - mCentreTranX - mTransX) / (mPrivateScale * mScale);
    }

    public float toY(float touchY) {
        return (touchY - mCentreTranY - mTransY) / (mPrivateScale * mScale);
    }

    /** Paints the strokes and items onto a copy of the picture and hands it to onSaved. */
    public void save() {
        // Deselects first so no frame is drawn into the result. The mutable ARGB_8888 copy lets a
        // canvas draw while the shown bitmap stays untouched; any failure, including running out
        // of memory, goes to onError with code -1.
        select(null);
        try {
            Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            drawContent(new Canvas(result));
            mListener.onSaved(result);
        } catch (RuntimeException | OutOfMemoryError e) {
            mListener.onError(-1, e.getMessage());
        }
    }

    public void undo() {
        if (!mDraws.isEmpty()) {
            // Removes the last entry, whether stroke or item, and drops the selection if that item
            // was selected.
            Object last = mDraws.remove(mDraws.size() - 1);
            if (last == mSelectedItem) {
                select(null);
            }
            contentChanged();
            invalidate();
        }
    }

    public void clear() {
        mDraws.clear();
        select(null);
        contentChanged();
        invalidate();
    }

    public boolean drawsEmpty() {
        return mDraws.isEmpty();
    }

    /** Whether anything was drawn, moved or removed since the picture was set. */
    public boolean isModified() {
        return mModified;
    }

    public void addSelectableItem(GraffitiSelectableItem item) {
        mDraws.add(item);
        contentChanged();
        invalidate();
    }

    public GraffitiSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    public boolean isSelectedItem() {
        return mSelectedItem != null;
    }

    public GraffitiColor getSelectedItemColor() {
        return mSelectedItem == null ? null : mSelectedItem.getColor();
    }

    public float getSelectedItemSize() {
        return mSelectedItem == null ? 0 : mSelectedItem.getSize();
    }

    public void setSelectedItemColor(int color) {
        if (mSelectedItem != null) {
            mSelectedItem.setColor(new GraffitiColor(color));
            contentChanged();
            invalidate();
        }
    }

    public void setSelectedItemColor(Bitmap bitmap) {
        if (mSelectedItem != null) {
            mSelectedItem.setColor(new GraffitiColor(bitmap));
            contentChanged();
            invalidate();
        }
    }

    public void removeSelectedItem() {
        if (mSelectedItem != null) {
            mDraws.remove(mSelectedItem);
            select(null);
            contentChanged();
        }
    }

    /** Brings the selected item above everything else. */
    public void topSelectedItem() {
        if (mSelectedItem != null && mDraws.remove(mSelectedItem)) {
            mDraws.add(mSelectedItem);
            contentChanged();
            invalidate();
        }
    }

    /** A new picture (e.g. turned); the view fits it again. */
    public void setBitMap(Bitmap bitmap) {
        // Zoom and pan go back to the fit; existing strokes and items keep their picture
        // coordinates.
        mBitmap = bitmap;
        mScale = 1;
        mTransX = 0;
        mTransY = 0;
        fit();
    }

    public Pen getPen() {
        return mPen;
    }

    public void setPen(Pen pen) {
        mPen = pen;
        // Any pen other than TEXT drops the current selection.
        if (pen != Pen.TEXT && mSelectedItem != null) {
            select(null);
        }
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    public GraffitiColor getColor() {
        return mColor;
    }

    public GraffitiColor getGraffitiColor() {
        return mColor;
    }

    public void setColor(int color) {
        // Only later strokes take the new colour; existing strokes hold copies.
        mColor = new GraffitiColor(color);
    }

    public void setColor(Bitmap bitmap) {
        mColor = new GraffitiColor(bitmap);
    }

    public float getPaintSize() {
        return mPaintSize;
    }

    public void setPaintSize(float paintSize) {
        mPaintSize = paintSize;
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        mIsDrawableOutside = drawableOutside;
    }

    /** While true only the untouched picture shows. */
    public void setJustDrawOriginal(boolean justDrawOriginal) {
        mJustDrawOriginal = justDrawOriginal;
        invalidate();
    }

    public void setOnDrawsContentChangeListener(DrawsContentChange listener) {
        mDrawsContentChange = listener;
    }

    /** The picture is never turned inside the canvas (turning replaces the picture): 0. */
    public int getGraffitiRotateDegree() {
        return 0;
    }

    /** The picture's centre, about which items are turned. */
    public float getOriginalPivotX() {
        return mBitmap.getWidth() / 2f;
    }

    public float getOriginalPivotY() {
        return mBitmap.getHeight() / 2f;
    }

    /** The magnifier's zoom; no magnifier shows while it is 0 or less (the editor only turns it off). */
    public float getAmplifierScale() {
        return mAmplifierScale;
    }

    public void setAmplifierScale(float amplifierScale) {
        mAmplifierScale = amplifierScale;
    }

    /** The fit of the picture to the view. */
    public float getPrivateScale() {
        return mPrivateScale;
    }

    public float getScale() {
        return mScale;
    }

    /** Zooms to scale keeping the picture point pivotX, pivotY under the same screen point. */
    public void setScale(float scale, float pivotX, float pivotY) {
        // Finds where the pivot shows now, then solves the pan so it shows there at the new zoom.
        // With fit 1, centring 0, pan 0 and pivot (100, 50), zooming from 1 to 2 gives pan (−100,
        // −50), and 100 × 2 − 100 = 100 again.
        float screenX = pivotX * mPrivateScale * mScale + mCentreTranX + mTransX;
        float screenY = pivotY * mPrivateScale * mScale + mCentreTranY + mTransY;
        mScale = scale;
        mTransX = screenX - mCentreTranX - pivotX * mPrivateScale * mScale;
        mTransY = screenY - mCentreTranY - pivotY * mPrivateScale * mScale;
        invalidate();
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    public void setTrans(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        invalidate();
    }
}
