package com.ixrefen.imageedit;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 涂鸦参数: what the doodle editor opens and how it saves.
 */
public class GraffitiParams implements Parcelable {

    /** The dialogs the editor shows; an interceptor may replace them. */
    public enum DialogType {
        SAVE, CLEAR_ALL, COLOR_PICKER
    }

    /** Shows its own dialog instead of the editor's; returns true when it did. */
    public interface DialogInterceptor {
        boolean onShow(Activity activity, GraffitiView graffitiView, DialogType dialogType);
    }

    private static DialogInterceptor sDialogInterceptor;

    /** The picture to edit (when no attachment is given). */
    public String mImagePath;
    /** Where the result goes: a file, or with mSavePathIsDir a folder; empty for ixrefenTec/edit. */
    public String mSavePath;
    public boolean mSavePathIsDir;
    /** A picture the eraser paints back (empty: the original picture). */
    public String mEraserPath;
    public boolean mEraserImageIsResizeable = true;
    /** Whether strokes may go beyond the picture's edges. */
    public boolean mIsDrawableOutside;
    public boolean mIsFullScreen;
    /** The brush size in picture pixels; 0 or less keeps the editor's default. */
    public float mPaintSize = -1;
    /** Milliseconds after a touch before the tool panel hides (and shows again); 0 never. */
    public long mChangePanelVisibilityDelay = 800;

    public GraffitiParams() {
    }

    protected GraffitiParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        mSavePathIsDir = in.readInt() == 1;
        mEraserPath = in.readString();
        mEraserImageIsResizeable = in.readInt() == 1;
        mIsDrawableOutside = in.readInt() == 1;
        mIsFullScreen = in.readInt() == 1;
        mPaintSize = in.readFloat();
        mChangePanelVisibilityDelay = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeInt(mSavePathIsDir ? 1 : 0);
        dest.writeString(mEraserPath);
        dest.writeInt(mEraserImageIsResizeable ? 1 : 0);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
        dest.writeInt(mIsFullScreen ? 1 : 0);
        dest.writeFloat(mPaintSize);
        dest.writeLong(mChangePanelVisibilityDelay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GraffitiParams> CREATOR = new Creator<GraffitiParams>() {
        @Override
        public GraffitiParams createFromParcel(Parcel in) {
            return new GraffitiParams(in);
        }

        @Override
        public GraffitiParams[] newArray(int size) {
            return new GraffitiParams[size];
        }
    };

    public static DialogInterceptor getDialogInterceptor() {
        return sDialogInterceptor;
    }

    public static void setDialogInterceptor(DialogInterceptor interceptor) {
        sDialogInterceptor = interceptor;
    }
}
