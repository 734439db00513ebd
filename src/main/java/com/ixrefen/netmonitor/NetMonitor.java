/*
 * A process-wide singleton that registers a default-network callback with ConnectivityManager. It
 * forwards each available or lost event to its observers on the main thread. Observers are added
 * without duplicates and removed by reference.
 */
package com.ixrefen.netmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络连接变化并通知已注册的观察者
 */
public class NetMonitor {
    private static final NetMonitor INSTANCE = new NetMonitor();
    private final List<NetObserver> observers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NetMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 在Application中调用一次，开始监听系统网络变化
     */
    public void init(Context context) {
        // With a null service the monitor stays silent: observers remain registered but receive no
        // events.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        // Each call to init registers another callback, so calling it twice doubles every
        // notification.
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                post(true);
            }

            @Override
            public void onLost(Network network) {
                post(false);
            }
        });
    }

    private void post(boolean available) {
        handler.post(() -> {
            // Iterating over a copy lets an observer remove itself inside notify without a
            // ConcurrentModificationException.
            for (NetObserver observer : new ArrayList<>(observers)) {
                observer.notify(new NetObserver.NetAction(available));
            }
        });
    }

    public void addObserver(NetObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void delObserver(NetObserver observer) {
        observers.remove(observer);
    }
}
