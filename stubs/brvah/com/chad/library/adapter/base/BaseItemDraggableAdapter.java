// Own replacement for BaseRecyclerViewAdapterHelper 2.x: a BaseQuickAdapter whose rows can be
// dragged to a new place with an androidx ItemTouchHelper (see callback.ItemDragAndSwipeCallback).
package com.chad.library.adapter.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int NO_TOGGLE_VIEW = 0;

    private ItemTouchHelper mItemTouchHelper;
    private int mToggleViewId = NO_TOGGLE_VIEW;
    private boolean mDragOnLongPress = true;
    private boolean itemDragEnabled = false;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Turns dragging on. With a toggle view id, the drag starts from that view of the row (on touch,
     * or on long press when dragOnLongPress); with 0, a long press anywhere on the row starts it.
     */
    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        itemDragEnabled = true;
        mItemTouchHelper = itemTouchHelper;
        mToggleViewId = toggleViewId;
        mDragOnLongPress = dragOnLongPress;
    }

    public boolean isItemDraggable() {
        return itemDragEnabled;
    }

    /** true when rows are dragged from the whole row on long press (no toggle view). */
    public boolean isLongPressDragEnabled() {
        return itemDragEnabled && mToggleViewId == NO_TOGGLE_VIEW;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (isFixedViewType(holder.getItemViewType()) || mItemTouchHelper == null || mToggleViewId == NO_TOGGLE_VIEW) return;
        View toggle = holder.getView(mToggleViewId);
        if (toggle == null) return;
        if (mDragOnLongPress) {
            toggle.setOnLongClickListener(v -> {
                if (!itemDragEnabled) return false;
                mItemTouchHelper.startDrag(holder);
                return true;
            });
        } else {
            toggle.setOnTouchListener((v, event) -> {
                if (itemDragEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper.startDrag(holder);
                    return true;
                }
                return false;
            });
        }
    }

    /** Moves the dragged item in getData() to the target's place and notifies the move. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        int headers = getHeaderLayoutCount();
        int fromData = from - headers;
        int toData = to - headers;
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION
                || fromData < 0 || toData < 0 || fromData >= mData.size() || toData >= mData.size()) return;
        if (fromData < toData) {
            for (int i = fromData; i < toData; i++) Collections.swap(mData, i, i + 1);
        } else {
            for (int i = fromData; i > toData; i--) Collections.swap(mData, i, i - 1);
        }
        notifyItemMoved(from, to);
    }
}
