/*
 * Holds one title-bar menu entry: title, icon resource id and Intent. All three are set once in
 * the constructor and only read back through the getters.
 */
package com.ixrefen.app.utils;

import android.content.Intent;

/**
 * 标题栏弹出菜单的一项：图标、文字及点击后打开的界面
 */
public class MenuItems {
    private final String title;
    private final int iconRes;
    private final Intent intent;

    public MenuItems(String title, int iconRes, Intent intent) {
        this.title = title;
        this.iconRes = iconRes;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Intent getIntent() {
        return intent;
    }
}
