// Stand-in for the NetEase NIM IM SDK (no IM server here): a plain, serializable message: no content, or a text.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

final class PlainMessage implements IMMessage {
    private static final long serialVersionUID = 1L;

    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long time;

    private final String content;
    private java.util.Map<String, Object> remoteExtension;

    PlainMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        this(sessionId, sessionType, time, null);
    }

    /** A text message when content is not null. */
    PlainMessage(String sessionId, SessionTypeEnum sessionType, long time, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
        this.content = content;
    }

    @Override public String getSessionId() { return sessionId; }
    @Override public String getUuid() { return uuid; }
    @Override public MsgTypeEnum getMsgType() { return content != null ? MsgTypeEnum.text : MsgTypeEnum.undef; }
    @Override public MsgAttachment getAttachment() { return null; }
    @Override public String getAttachStr() { return null; }
    @Override public AttachStatusEnum getAttachStatus() { return AttachStatusEnum.def; }

    @Override public String getContent() { return content; }
    @Override public java.util.Map<String, Object> getRemoteExtension() { return remoteExtension; }
    @Override public void setRemoteExtension(java.util.Map<String, Object> remoteExtension) { this.remoteExtension = remoteExtension; }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.getUuid());
    }

    @Override
    public String toString() {
        return "IMMessage{" + sessionType + "/" + sessionId + ", time=" + time + ", uuid=" + uuid + "}";
    }
}
