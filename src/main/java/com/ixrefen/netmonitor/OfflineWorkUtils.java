/*
 * Keeps one process-wide boolean flag, false until set, in a single eagerly created instance that
 * every caller reaches through getInstance() to read or change it.
 */
package com.ixrefen.netmonitor;

/**
 * 离线工作状态：离线后恢复时是否需要回到前台提示
 */
public class OfflineWorkUtils {
    private static final OfflineWorkUtils INSTANCE = new OfflineWorkUtils();
    private boolean offlineWindBack;

    public static OfflineWorkUtils getInstance() {
        return INSTANCE;
    }

    public boolean isOfflineWindBack() {
        return offlineWindBack;
    }

    public void setOfflineWindBack(boolean offlineWindBack) {
        this.offlineWindBack = offlineWindBack;
    }
}
