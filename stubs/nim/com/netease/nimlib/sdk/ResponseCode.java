// Stand-in for the NetEase NIM IM SDK (no IM server here): result codes.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    public static final int RES_SUCCESS = 200;

    private ResponseCode() {
    }
}
