// Stand-in for SmartRefreshLayout 1.x's RefreshState: the layout's current activity.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /** Idle. */
    None,
    /** Pull-to-refresh (or autoRefresh) is running until finishRefresh. */
    Refreshing,
    /** Load-more is running until finishLoadMore*. */
    Loading
}
