/*
 * Gives one shared TeamProvider whose getTeamById() reads team data through
 * TeamService.queryTeamBlock(), a blocking local lookup.
 */
package com.ixrefen.app.uikit.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 云信UIKit入口：群资料查询
 */
public class NimUIKit {
    private static final TeamProvider TEAM_PROVIDER = new TeamProvider();

    public static TeamProvider getTeamProvider() {
        return TEAM_PROVIDER;
    }

    public static class TeamProvider {
        /**
         * 本地查询群资料，群不存在时返回null
         */
        public Team getTeamById(String teamId) {
            return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        }
    }
}
