// Own replacement for BaseRecyclerViewAdapterHelper 2.x: an item with children that
// BaseQuickAdapter.expand/collapse insert into or remove from the adapter's list.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item, 0 for top-level rows. */
    int getLevel();
}
