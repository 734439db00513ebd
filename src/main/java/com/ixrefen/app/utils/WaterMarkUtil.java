/*
 * Composes images for watermarks. The createWaterMask methods compute where a watermark bitmap
 * goes and pass the coordinates to one private routine that paints source and watermark onto a new
 * ARGB_8888 bitmap. The drawText methods build a TextPaint, measure the string and derive a
 * baseline from its bounds; single-line text goes through drawTextToBitmap, while the right-bottom
 * case wraps text with a StaticLayout drawn by drawTextToBitmapStatic. Watermark, text and
 * background drawing work on a new or copied bitmap rather than the input.
 */
package com.ixrefen.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.ixrefen.R;

public class WaterMarkUtil {
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src,
                                                Bitmap watermark, int paddingLeft, int paddingTop) {
        return createWaterMaskBitmap(src, watermark, paddingLeft, paddingTop);
    }

    /**
     * 创建水印
     *
     * @param src        原图bitmap
     * @param watermark  水印位图wm
     * @param paddingLeft
     * @param paddingTop
     * @return
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark,
                                                int paddingLeft, int paddingTop) {
        // A null source returns null without drawing.
        if (src == null) {
            return null;
        }
        // The result matches the source's size, so any part of the watermark outside it is cut
        // off, e.g. negative coordinates when the watermark is larger than the source.
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        // 在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);
        // 在指定位置画入水印
        cv.drawBitmap(watermark, paddingLeft, paddingTop, null);
        // 保存
        cv.save();
        // 恢复
        cv.restore();
        return newb;
    }

    /**
     * 添加右下角图标水印
     * @param context
     * @param src
     * @param watermark
     * @param paddingLeft
     * @param paddingTop
     * @return
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        // Padding is measured from the right and bottom edges: a 1000x800 source with a 200x100
        // watermark and paddings 20 and 10 puts its top-left at (780, 690).
        return createWaterMaskBitmap(src, watermark, src.getWidth() - watermark.getWidth() - paddingLeft, src.getHeight() - watermark.getHeight() - paddingTop);
    }

    /**
     * 添加右上角图标水印
     * @param context
     * @param src
     * @param watermark
     * @param paddingLeft
     * @param paddingTop
     * @return
     */
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        // paddingLeft here is the gap to the right edge, paddingTop the gap to the top.
        return createWaterMaskBitmap(src, watermark, src.getWidth() - watermark.getWidth() - paddingLeft, paddingTop);
    }

    /**
     * 添加左下角图标水印
     * @param context
     * @param src
     * @param watermark
     * @param paddingLeft
     * @param paddingTop
     * @return
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        // paddingTop here is the gap to the bottom edge.
        return createWaterMaskBitmap(src, watermark, paddingLeft, src.getHeight() - watermark.getHeight() - paddingTop);
    }


    /**
     * 添加居中图标水印
     * @param src
     * @param watermark
     * @return
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        // Integer division rounds odd differences down, so the watermark may sit half a pixel up
        // and left of true center.
        return createWaterMaskBitmap(src, watermark,
                (src.getWidth() - watermark.getWidth()) / 2,
                (src.getHeight() - watermark.getHeight()) / 2);
    }


    /**
     * 图片左上角添加文字
     * @param context
     * @param bitmap
     * @param title
     * @param title_size
     * @return
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap,
                                           String title, int title_size, int title_color, int x, int y) {
        // Only this top-left variant adds a black shadow (radius 2, offset one pixel right and
        // down) and subpixel text.
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(title_color);
        //画阴影
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize((float) title_size);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        // drawText takes a baseline, so adding the text's bound height puts the top of the glyphs
        // near y rather than above it.
        return drawTextToBitmap(context, bitmap, title, textPaint, rect,
                x, y + rect.height());
    }
    /**
     * 图片右下角添加文字
     * @param context
     * @param bitmap
     * @param title
     * @param title_size
     * @return
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap,
                                               String title, int title_size, int title_color, int x, int y) {
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(title_color);
        textPaint.setTextSize((float) title_size);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

            // The layout is the bitmap's width minus x on both sides and opposite-aligned (right
            // for left-to-right text), so lines wrap inside that width and end x pixels from the
            // right edge.
            StaticLayout staticLayout = new StaticLayout(title, textPaint,
                    bitmap.getWidth() - x * 2, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, true);
            Log.d("WaterMarkUtil", "staticLayout.getHeight():" + staticLayout.getHeight());
            Log.d("WaterMarkUtil", "staticLayout.getBottomPadding():" + staticLayout.getBottomPadding());
            Log.d("WaterMarkUtil", "staticLayout.getEllipsizedWidth():" + staticLayout.getEllipsizedWidth());
            Log.d("WaterMarkUtil", "staticLayout.getLineCount():" + staticLayout.getLineCount());
            Log.d("WaterMarkUtil", "staticLayout.getTopPadding():" + staticLayout.getTopPadding());
            // 多行时整体上移，使最后一行落在指定位置
            int offsetY = 0;
            // offsetY is the average line height times the extra lines: 3 lines in a 90-pixel
            // layout give 30 * 2 = 60.
            if (staticLayout.getLineCount() > 1)
                offsetY = staticLayout.getHeight() / staticLayout.getLineCount() * (staticLayout.getLineCount() - 1);
            // getWidth is the width passed above, so the left edge comes back to x: width 1000 and
            // x 20 give 1000 - 960 - 20 = 20. The top goes to height - y - offsetY; with height
            // 800, y 50 and offsetY 60 it is 690, so the last line's top lands at 750, y pixels
            // above the bottom.
            return drawTextToBitmapStatic(context, bitmap, title, textPaint, rect,
                    bitmap.getWidth() - staticLayout.getWidth() - x, bitmap.getHeight() - y - offsetY, staticLayout);
    }

    /**
     * 图片右上角添加文字
     * @param context
     * @param bitmap
     * @param title
     * @param title_size
     * @return
     */
    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap,
                                            String title, int title_size, int title_color, int x, int y) {
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(title_color);
        textPaint.setTextSize((float) title_size);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        // Right-aligned by measured width, with the baseline shifted down by the text height as in
        // the top-left case.
        return drawTextToBitmap(context, bitmap, title, textPaint, rect,
                bitmap.getWidth() - rect.width() - x, y + rect.height());
    }

    /**
     * 图片左下角添加文字
     * @param context
     * @param bitmap
     * @param title
     * @param title_size
     * @return
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap,
                                              String title, int title_size, int x, int title_color, int y) {
        // Parameters here come in the order title_size, x, title_color, y, unlike the other text
        // methods; the baseline sits y pixels above the bottom, so descenders reach a little
        // lower.
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(title_color);
        textPaint.setTextSize((float) title_size);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        return drawTextToBitmap(context, bitmap, title, textPaint, rect,
                x, bitmap.getHeight() - y);
    }

    /**
     * 图片中间添加文字
     * @param context
     * @param bitmap
     * @param title
     * @param title_size
     * @return
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap,
                                          String title, int title_size, int title_color) {
        // Built without the anti-alias flag the other text methods pass.
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(title_color);
        textPaint.setTextSize((float) title_size);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        // Centers the text bounds: a 1000x800 bitmap and 200x40 text give x 400 and baseline 420,
        // 20 below the middle.
        return drawTextToBitmap(context, bitmap, title, textPaint, rect, (bitmap.getWidth() - rect.width()) / 2, (bitmap.getHeight() + rect.height()) / 2);
    }

    /**
     * 绘制图片加文字
     * @param context
     * @param bitmap
     * @param title
     * @param textPaint
     * @param rect
     * @param x
     * @param y
     * @return
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap,
                                           String title, TextPaint textPaint, Rect rect, int x, int y) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // 单行绘制
        canvas.save();
        canvas.restore();
        // Draws one line only; line breaks in the title are not wrapped, unlike the StaticLayout
        // path.
        canvas.drawText(title, x, y, textPaint);
        return bitmap;
    }

    private static Bitmap drawTextToBitmapStatic(Context context, Bitmap bitmap,
                                           String title, TextPaint textPaint, Rect rect, int x, int y, StaticLayout staticLayout) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // Moves the origin to (x, y) so the layout, which draws from its own top-left, starts
        // there.
        canvas.translate(x, y);
        canvas.save();

        staticLayout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * wh_w and wh_h are target sizes in pixels, not ratios: a 400x300 source with 200 and 150 gets
     * factors 0.5 and 0.5. A zero target or null source returns the same src object.
     */
    public static Bitmap scaleWithWH(Bitmap src, double wh_w, double wh_h) {
        if (wh_w == 0 || wh_h == 0 || src == null) {
            return src;
        } else {
            int src_w = src.getWidth();
            int src_h = src.getHeight();

            Matrix matrix = new Matrix();
            float scale_w = (float) (wh_w / src_w);
            float scale_h = (float) (wh_h / src_h);

            matrix.postScale(scale_w, scale_h); // 使用后乘
            // Filtering is on, so scaled pixels are smoothed rather than sampled.
            Bitmap result = Bitmap.createBitmap(src, 0, 0, src_w, src_h, matrix, true);
            return result;
        }
    }

    /**
     * Paints a rounded box of radius 8 from (x, y) with the given width and height on a mutable
     * copy, in the color of resource text_grey_218123123.
     */
    public static Bitmap drawBG(Context context, Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        bitmap = bitmap.copy(bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.GREEN);

        RectF rectF = new RectF ();
        rectF.left = x;
        rectF.right = x+width;
        rectF.top = y;
        rectF.bottom = y+height;
        mPaint.setColor(context.getResources().getColor(R.color.text_grey_218123123));
        canvas.drawRoundRect(rectF, 8, 8, mPaint);
        return bitmap;
    }
}
