// Stand-in for the NetEase NIM IM SDK (no IM server here): hands out the services, all backed by one in-memory store.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;

public final class NIMClient {
    private static final LocalStore STORE = new LocalStore();

    private NIMClient() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass == AuthService.class || serviceClass == MsgService.class
                || serviceClass == MsgServiceObserve.class || serviceClass == TeamService.class
                || serviceClass == TeamServiceObserver.class) {
            return serviceClass.cast(STORE);
        }
        throw new IllegalArgumentException("NIM stand-in has no service " + serviceClass.getName());
    }
}
