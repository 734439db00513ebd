// Stand-in for the NetEase NIM IM SDK (no IM server here): session kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
