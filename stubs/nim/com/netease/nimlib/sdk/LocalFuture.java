// Stand-in for the NetEase NIM IM SDK (no IM server here): a future whose result is already known; it is delivered to
// the callback on the main looper, unless the future was aborted first.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

final class LocalFuture<T> implements AbortableFuture<T> {
    private final T result;
    private volatile boolean aborted;

    LocalFuture(T result) {
        this.result = result;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!aborted) {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public boolean abort() {
        boolean wasRunning = !aborted;
        aborted = true;
        return wasRunning;
    }
}
