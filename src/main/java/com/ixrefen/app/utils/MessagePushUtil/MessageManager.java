package com.ixrefen.app.utils.MessagePushUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The work lists' side of message pushes: whether new messages raise a notification (off while a
 * work list is in front, where the rows show them), and the lists to redraw when unread counts
 * change.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private final List<UnreadNumChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean msgNotificationEnabled = true;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void enableMsgNotification(boolean enable) {
        msgNotificationEnabled = enable;
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged();
    }
}
