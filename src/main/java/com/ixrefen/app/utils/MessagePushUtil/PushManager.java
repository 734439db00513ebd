package com.ixrefen.app.utils.MessagePushUtil;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a work's team chat what just happened to the work (发布任务, 审批意见：同意, ...): a text
 * message to the team, carrying the work's kind, project and title so the chat can open the work.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param teamId      the work's team (its yunxinId); nothing is sent without one
     * @param type        the work's kind as the chat reads it ("1" task, "3" approval)
     * @param pushContent the notification text when it differs from text (null or "" for text)
     * @param push        whether the members are notified of the message
     */
    public void sendTextMessage(Context context, String text, String teamId, String type, String projectId,
                                String projectName, String title, String pushContent, boolean push) {
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, text);
        Map<String, Object> extension = new HashMap<>();
        extension.put("type", type);
        extension.put("projectId", projectId);
        extension.put("projectName", projectName);
        extension.put("title", title);
        extension.put("pushContent", TextUtils.isEmpty(pushContent) ? text : pushContent);
        extension.put("push", push);
        message.setRemoteExtension(extension);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }
}
