// Stand-in for the NetEase NIM IM SDK (no IM server here): history query direction.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD
}
