/*
 * Observer base class. Subclasses implement notify, which NetMonitor calls on the main thread with
 * an immutable NetAction telling whether the network is available.
 */
package com.ixrefen.netmonitor;

/**
 * 网络状态观察者，由NetMonitor通知
 */
public abstract class NetObserver {

    public abstract void notify(NetAction action);

    public static class NetAction {
        private final boolean available;

        public NetAction(boolean available) {
            this.available = available;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
