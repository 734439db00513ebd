package com.ixrefen.app.view.tablayout.listener;

/**
 * A tab of the sliding tab bar was tapped: a new one (select) or the one already shown (reselect).
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
