// Stand-in for the NetEase NIM IM SDK (no IM server here): the message service.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void deleteRecentContact(RecentContact recent);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void deleteRoamingRecentContact(String account, SessionTypeEnum sessionType);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
            int limit, boolean asc);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Sends a message: here it joins its session in the local store (newest last). */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);
}
