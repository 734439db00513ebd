// Stand-in for the NetEase NIM IM SDK (no IM server here): a pending result that can be called off.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
