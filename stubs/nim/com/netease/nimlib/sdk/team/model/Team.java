// Stand-in for the NetEase NIM IM SDK (no IM server here): a team (group).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

public interface Team {
    String getExtServer();

    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
