// Stand-in for the NetEase NIM IM SDK (no IM server here): a message attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
