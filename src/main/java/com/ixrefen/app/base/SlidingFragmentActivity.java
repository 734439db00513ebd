/*
 * Wraps the activity's content in one lazily created SlidingMenu: setContentView places the given
 * view as the menu's content and then installs the SlidingMenu itself as the activity's view,
 * while setBehindContentView fills the menu pane. The toggle and show methods pass straight to
 * that menu, and Back closes an open menu before leaving.
 */
package com.ixrefen.app.base;

import android.view.LayoutInflater;
import android.view.View;

import com.ixrefen.app.utils.slidingMenu.SlidingMenu;
import com.ixrefen.app.utils.slidingMenu.app.SlidingActivityBase;

/**
 * 带侧滑菜单的Activity基类：setContentView的内容放在菜单之上，setBehindContentView的内容作为菜单
 */
public abstract class SlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {
    private SlidingMenu mSlidingMenu;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout parameters of the resource's root are not
        // applied.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        // The activity's real content view is the SlidingMenu, with the given view placed inside
        // it as the content.
        super.setContentView(getSlidingMenu());
    }

    @Override
    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    @Override
    public void setBehindContentView(int layoutResID) {
        setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        // Created on first use, so the content and the menu pane may be set in either order and
        // both end up in the same instance.
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        getSlidingMenu().toggle();
    }

    @Override
    public void showContent() {
        getSlidingMenu().showContent();
    }

    @Override
    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    @Override
    public void onBackPressed() {
        // With the menu open, the first Back only slides it shut; a second Back goes through the
        // normal Back handling.
        if (getSlidingMenu().isMenuShowing()) {
            showContent();
        } else {
            super.onBackPressed();
        }
    }
}
