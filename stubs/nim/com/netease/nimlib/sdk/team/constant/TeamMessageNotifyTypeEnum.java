// Stand-in for the NetEase NIM IM SDK (no IM server here): how a team's messages notify.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Mute
}
