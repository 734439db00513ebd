// Stand-in for the NetEase NIM IM SDK (no IM server here): builds messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    /** A message with no content, used as a query anchor; time 0 means "from the newest". */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new PlainMessage(sessionId, sessionType, time);
    }

    /** A text message to a person (P2P) or a team, stamped now. */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new PlainMessage(sessionId, sessionType, System.currentTimeMillis(), text);
    }
}
