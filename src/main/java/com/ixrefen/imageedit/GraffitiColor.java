package com.ixrefen.imageedit;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A doodle colour: a plain colour, or a picture painted as a texture.
 */
public class GraffitiColor {
    public enum Type {
        COLOR, BITMAP
    }

    private final Type mType;
    private final int mColor;
    private final Bitmap mBitmap;

    public GraffitiColor(int color) {
        mType = Type.COLOR;
        mColor = color;
        mBitmap = null;
    }

    public GraffitiColor(Bitmap bitmap) {
        mType = Type.BITMAP;
        mColor = 0xff000000;
        mBitmap = bitmap;
    }

    public Type getType() {
        return mType;
    }

    /** The colour (for a texture: black). */
    public int getColor() {
        return mColor;
    }

    public GraffitiColor copy() {
        return mType == Type.COLOR ? new GraffitiColor(mColor) : new GraffitiColor(mBitmap);
    }

    /** Sets up a paint to draw in this colour. */
    void applyTo(Paint paint) {
        if (mType == Type.COLOR || mBitmap == null) {
            paint.setShader(null);
            paint.setColor(mColor);
        } else {
            paint.setColor(0xff000000);
            paint.setShader(new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }
}
