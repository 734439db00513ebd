/*
 * Activities with a sliding menu implement this to set the menu's content, expose the SlidingMenu,
 * and open, close or toggle it.
 */
package com.ixrefen.app.utils.slidingMenu.app;

import android.view.View;

import com.ixrefen.app.utils.slidingMenu.SlidingMenu;

/**
 * 带侧滑菜单的Activity需实现的接口
 */
public interface SlidingActivityBase {

    void setBehindContentView(View view);

    void setBehindContentView(int layoutResID);

    SlidingMenu getSlidingMenu();

    void toggle();

    void showContent();

    void showMenu();
}
