// Stand-in for the NetEase NIM IM SDK (no IM server here): message kinds (undef: an empty message).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, video, file, custom
}
