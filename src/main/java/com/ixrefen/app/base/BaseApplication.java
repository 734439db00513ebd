/*
 * Sets up the process on start: caches the application context and screen size in statics, gives
 * OkGo an OkHttpClient with fixed timeouts, initializes the image loader and the net monitor, and
 * registers a lifecycle callback whose action only logs. setShortcutBadger shows the pending count
 * as a single notification carrying a number, or removes it at zero.
 */
package com.ixrefen.app.base;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixrefen.R;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.netmonitor.NetMonitor;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application {
    private static final String BADGE_CHANNEL = "badge";
    private static final int BADGE_NOTIFICATION_ID = 1;
    /**
     * Assigned only in onCreate, so getContext returns null before the application has been
     * created.
     */
    private static Context context;
    /**
     * Pixel sizes read once at startup; nothing here updates them afterwards, for example after a
     * rotation.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 通知栏中尚未点开的会话id
     */
    public static Map<String, Integer> sessionIdMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Connection attempts give up after 30 seconds, reads and writes after 60 seconds each.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        NetMonitor.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ShLifecycle(() -> LogUtils.i("BaseApplication", "app to foreground")));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 桌面图标角标：以带数字的通知显示待办数量，0时清除
     */
    public void setShortcutBadger(int count) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // A count of zero or below cancels the badge notification instead of posting "待办 0".
        if (count <= 0) {
            manager.cancel(BADGE_NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 on, a notification needs a channel; creating the same channel id
            // again on later calls does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(BADGE_CHANNEL, "待办", NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, BADGE_CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // The same id is used every time, so a new count replaces the earlier notification instead
        // of stacking another; setNumber carries the count for launchers that show it.
        manager.notify(BADGE_NOTIFICATION_ID, builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("待办 " + count)
                .setNumber(count)
                .build());
    }
}
