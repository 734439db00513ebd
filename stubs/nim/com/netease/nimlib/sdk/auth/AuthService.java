// Stand-in for the NetEase NIM IM SDK (no IM server here): the login service.
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    void logout();
}
