// Stand-in for the NetEase NIM IM SDK (no IM server here): a message. Serializable: it travels in Intent extras.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getSessionId();

    String getUuid();

    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();

    String getAttachStr();

    AttachStatusEnum getAttachStatus();

    boolean isTheSame(IMMessage other);

    /** The text of a text message; null for other kinds. */
    default String getContent() {
        return null;
    }

    /** Extra fields the app sends along with the message (type, project, title); null when none. */
    default java.util.Map<String, Object> getRemoteExtension() {
        return null;
    }

    /** Only messages built by MessageBuilder keep an extension. */
    default void setRemoteExtension(java.util.Map<String, Object> remoteExtension) {
        throw new UnsupportedOperationException("this message keeps no extension");
    }
}
