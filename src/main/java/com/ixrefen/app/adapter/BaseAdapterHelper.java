/*
 * Holds one inflated list row and caches its child views by id, so repeated binds of a recycled
 * row skip findViewById. get either inflates a new row and tags the row view with its helper, or
 * pulls the helper back from a recycled convertView's tag. On reuse it only updates the position.
 * Every setter looks up its view through getView(int) and returns the helper, so calls can be
 * chained.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The row of a QuickAdapter: keeps the inflated row (reused as convertView) and the views found
 * in it, and offers short setters for them.
 */
public class BaseAdapterHelper {
    /**
     * Cache of id to view, filled lazily by getView(int) and kept for the life of the row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;
    /**
     * Not final, because get rewrites it each time a recycled row is bound to a new position.
     */
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // The parent supplies layout params without attaching the row; the list attaches it
        // itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the list hands the row back as
        // convertView.
        convertView.setTag(this);
    }

    /**
     * On reuse the layoutId is not checked, so a convertView must come from a helper of the same
     * layout, or the cached ids point into the wrong views.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        // This relies on the tag set in the constructor; a convertView inflated elsewhere would
        // fail this cast.
        BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
        existing.position = position;
        return existing;
    }

    public View getView() {
        return convertView;
    }

    /** Position of the row being bound. */
    public int getPosition() {
        return position;
    }

    /**
     * The cast is unchecked, so a caller asking for the wrong view type only fails where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id is cached as null, and since a null entry looks like a miss, it is
            // searched again on the next call.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        // A colour resource id is resolved to a colour int first, for example R.color.x becomes
        // 0xFF...; a raw colour belongs in setTextColor.
        return setTextColor(viewId, ContextCompat.getColor(context, textColorRes));
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** Shown, or GONE. */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shown, or INVISIBLE (keeps its place). */
    public BaseAdapterHelper setInVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** Strikes the text through (true) or not. */
    public BaseAdapterHelper setTextPaintFlags(int viewId, boolean strikeThrough) {
        TextView view = getView(viewId);
        if (strikeThrough) {
            // OR adds the strike flag and keeps the other paint flags, such as anti-alias.
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // AND with the inverted flag clears only the strike bit.
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return this;
    }

    /** As above, and colours the text: strikeColorRes when struck through, else colorRes. */
    public BaseAdapterHelper setTextPaintFlags(int viewId, boolean strikeThrough, int colorRes, int strikeColorRes) {
        setTextPaintFlags(viewId, strikeThrough);
        // For example, strikeThrough true with (black, grey) gives struck grey text, and false
        // gives plain black text.
        return setTextColorRes(viewId, strikeThrough ? strikeColorRes : colorRes);
    }

    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    /** Whether the user can tick the box. */
    public BaseAdapterHelper setIsCheck(int viewId, boolean enabled) {
        // Only enabled is changed, not the checked state.
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
