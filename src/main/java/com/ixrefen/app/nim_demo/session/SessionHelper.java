package com.ixrefen.app.nim_demo.session;

import android.content.Context;

import com.ixrefen.app.nim_demo.session.activity.MessageHistoryActivity;
import com.ixrefen.model.MapRoles;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Opens a work's team chat (its yunxinId). The IM here keeps the team's messages locally, so the
 * session is its message list, with no cancel time (every message).
 */
public class SessionHelper {
    private SessionHelper() {
    }

    /** From a project's work list: the team of one work, titled with the work. */
    public static void styleStartTeamSession(Context context, String tid, String title, String projectId, String projectName,
                                             String workOpinion, String infoType, String statusFlag, String origin,
                                             boolean isShowDraw, boolean fromList) {
        styleStartTeamSession(context, tid, title, projectId, projectName, workOpinion, infoType, statusFlag, origin,
                isShowDraw, null, fromList);
    }

    public static void styleStartTeamSession(Context context, String tid, String title, String projectId, String projectName,
                                             String workOpinion, String infoType, String statusFlag, String origin,
                                             boolean isShowDraw, MapRoles mapRoles, boolean fromList) {
        MessageHistoryActivity.start(context, projectId, tid, SessionTypeEnum.Team, "", title, mapRoles, projectName);
    }

    /** From the recent work list: the team of one work, titled with its project. */
    public static void startStyleTeamSession(Context context, String tid, String projectId, String teamType, String infoType,
                                             String manageFlag, String projectName, MapRoles mapRoles, boolean isShowDraw,
                                             String fromWhere) {
        MessageHistoryActivity.start(context, projectId, tid, SessionTypeEnum.Team, "", projectName, mapRoles, projectName, fromWhere);
    }
}
