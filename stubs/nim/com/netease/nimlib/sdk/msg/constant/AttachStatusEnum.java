// Stand-in for the NetEase NIM IM SDK (no IM server here): attachment transfer state (def: nothing transferred yet).
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, fail
}
