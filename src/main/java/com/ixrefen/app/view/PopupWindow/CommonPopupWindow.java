/*
 * Wraps PopupWindow so that showing it dims the host Activity's window and dismissing it restores
 * it. Builder stores the content source, size, animation, dim level and outside-touch flag, and
 * create applies them and hands the content view to ViewInterface so the caller can wire it. The
 * dim level is copied into the popup, and the show overrides and dismiss use it.
 */
package com.ixrefen.app.view.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a view or a layout: its size, animation, how much the screen behind dims while
 * it shows, and whether a touch outside closes it. The host hears of the content view
 * (ViewInterface) so it can wire the buttons in it.
 */
public class CommonPopupWindow extends PopupWindow {

    /** Told of the popup's content view and the layout it came from (0 when built from a view). */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final Context mContext;
    private float mBackGroundLevel = 1.0f;

    private CommonPopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Dimming lowers the whole Activity window's alpha; with a context that is not an Activity,
     * nothing is dimmed.
     */
    private void setBackGroundAlpha(float level) {
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = level;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal, including one caused by an outside touch, so the host window
        // returns to full opacity.
        setBackGroundAlpha(1.0f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // The dim is applied only after the popup is shown.
        setBackGroundAlpha(mBackGroundLevel);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackGroundAlpha(mBackGroundLevel);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mLayoutResId;
        private int mWidth, mHeight;
        /**
         * -1 means no animation was chosen, so create leaves PopupWindow's default in place.
         */
        private int mAnimationStyle = -1;
        private float mBackGroundLevel = 1.0f;
        private boolean mOutsideTouchable = true;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            // The two setView forms replace each other: a view clears the layout id, so the
            // listener later receives 0, and a layout id clears the view.
            mLayoutResId = 0;
            return this;
        }

        public Builder setView(int layoutResId) {
            mView = null;
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        /** From 0.0 (black) to 1.0 (not dimmed). */
        public Builder setBackGroundLevel(float level) {
            mBackGroundLevel = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popup = new CommonPopupWindow(mContext);
            // A given view is used as is; otherwise the layout is inflated without a parent.
            View view = mView != null ? mView : LayoutInflater.from(mContext).inflate(mLayoutResId, null, false);
            popup.setContentView(view);
            popup.setWidth(mWidth);
            popup.setHeight(mHeight);
            if (mAnimationStyle != -1) {
                popup.setAnimationStyle(mAnimationStyle);
            }
            popup.mBackGroundLevel = mBackGroundLevel;
            // A transparent background drawable is set so the popup draws no frame of its own
            // behind the content.
            popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popup.setOutsideTouchable(mOutsideTouchable);
            // Focusability follows the same flag as outside touchability, so both are on by
            // default.
            popup.setFocusable(mOutsideTouchable);
            if (mListener != null) {
                // The listener runs during create, before the popup is shown, with the final
                // content view.
                mListener.getChildView(view, mLayoutResId);
            }
            return popup;
        }
    }
}
