// Stand-in for the NetEase NIM IM SDK (no IM server here): a tiny in-memory store behind every
// service. It holds no messages at first (there is no server to fill it) and one team, the company's
// (the app's Urls.ALL_COMPANY_SESSIONID); clear/delete calls remove entries, muteTeam records the
// notify type, logout empties it but for that team. Observers are kept and are told on the main
// looper only when the store changes something they watch.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.ixrefen.app.utils.Urls;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class LocalStore implements AuthService, MsgService, MsgServiceObserve, TeamService,
        TeamServiceObserver {

    /** A recent-contact row of the store. */
    private static final class StoredRecent implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        MsgTypeEnum msgType;
        String recentMessageId;
        int unreadCount;

        StoredRecent(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override public String getContactId() { return contactId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public MsgTypeEnum getMsgType() { return msgType; }
        @Override public String getRecentMessageId() { return recentMessageId; }
        @Override public int getUnreadCount() { return unreadCount; }
    }

    /** A team of the store; its notify type is the one recorded by muteTeam. */
    private final class StoredTeam implements Team {
        final String id;
        String extServer;

        StoredTeam(String id) {
            this.id = id;
        }

        @Override public String getExtServer() { return extServer; }

        @Override
        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
            synchronized (LocalStore.this) {
                TeamMessageNotifyTypeEnum type = notifyTypes.get(id);
                return type != null ? type : TeamMessageNotifyTypeEnum.All;
            }
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Messages per session id, oldest first. */
    private final Map<String, List<IMMessage>> messages = new HashMap<>();
    /** Recent contacts keyed by session type + contact id, in insertion order. */
    private final Map<String, StoredRecent> recents = new LinkedHashMap<>();
    private final Map<String, StoredTeam> teams = new HashMap<>();
    private final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();

    {
        teams.put(Urls.ALL_COMPANY_SESSIONID, new StoredTeam(Urls.ALL_COMPANY_SESSIONID));
    }

    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    /**
     * Observers registered through observeTeamRemove are kept but never told of anything, since
     * nothing in this stub removes a team. In the SDK, they hear when a team is dismissed or the
     * user leaves it.
     */
    private final List<Observer<Team>> teamRemoveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<Team>>> teamUpdateObservers = new CopyOnWriteArrayList<>();

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private <T> void fire(List<Observer<T>> list, T event) {
        for (Observer<T> observer : list) {
            mainHandler.post(() -> {
                if (list.contains(observer)) {
                    observer.onEvent(event);
                }
            });
        }
    }

    // ---- AuthService

    @Override
    public void logout() {
        synchronized (this) {
            messages.clear();
            recents.clear();
            teams.keySet().retainAll(Collections.singleton(Urls.ALL_COMPANY_SESSIONID));
            notifyTypes.clear();
        }
    }

    // ---- MsgService

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        messages.remove(account);
    }

    @Override
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        StoredRecent recent = recents.get(key(account, sessionType));
        if (recent != null) {
            recent.unreadCount = 0;
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            deleteRecentContact2(recent.getContactId(), recent.getSessionType());
        }
    }

    @Override
    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        recents.remove(key(account, sessionType));
    }

    @Override
    public void deleteRoamingRecentContact(String account, SessionTypeEnum sessionType) {
        // No server-side (roaming) copy exists here; the local entry goes as well.
        deleteRecentContact2(account, sessionType);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        if (uuids == null) {
            return found;
        }
        for (List<IMMessage> session : messages.values()) {
            for (IMMessage message : session) {
                if (uuids.contains(message.getUuid())) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /**
     * The direction argument is not read here, and the anchor's time is not used, only its uuid.
     * In the SDK, direction chooses between messages older or newer than the anchor.
     */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor,
            QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (this) {
            List<IMMessage> session = anchor == null ? null : messages.get(anchor.getSessionId());
            if (session != null) {
                // The anchor's place in the session; an anchor not in the store (an empty
                // message) stands past the newest message for QUERY_OLD.
                int at = -1;
                for (int i = 0; i < session.size(); i++) {
                    if (session.get(i).isTheSame(anchor)) {
                        at = i;
                        break;
                    }
                }
                // Only QUERY_OLD is offered: the newest messages older than the anchor.
                List<IMMessage> older = session.subList(0, at < 0 ? session.size() : at);
                int from = Math.max(0, older.size() - Math.max(0, limit));
                result.addAll(older.subList(from, older.size()));
            }
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return new LocalFuture<>(result);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result;
        synchronized (this) {
            result = new ArrayList<>(recents.values());
        }
        return new LocalFuture<>(result);
    }

    /**
     * The resend flag is not read, and sending fires no event to the observeMsgStatus observers
     * and adds or updates no recent contact. In the SDK, a sent message reports its status changes
     * to those observers and updates its session's recent-contact row.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (this) {
            List<IMMessage> session = messages.get(message.getSessionId());
            if (session == null) {
                session = new ArrayList<>();
                messages.put(message.getSessionId(), session);
            }
            session.add(message);
        }
        return new LocalFuture<>(null);
    }

    // ---- MsgServiceObserve

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatusObservers, observer, register);
    }

    // ---- TeamService

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        StoredTeam changed;
        synchronized (this) {
            notifyTypes.put(teamId, notifyType);
            changed = teams.get(teamId);
        }
        if (changed != null) {
            fire(teamUpdateObservers, Collections.<Team>singletonList(changed));
        }
        return new LocalFuture<>(null);
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    // ---- TeamServiceObserver

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        observe(teamRemoveObservers, observer, register);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamUpdateObservers, observer, register);
    }
}
