/*
 * Shows one IM session's locally stored message texts in a plain list. start() packs the session
 * and display data into an Intent. onCreate() sets the title, turns the cancel time into an anchor
 * message, and runs a single query of up to LIMIT older messages through the NIM MsgService. The
 * callback maps each message to its content string and installs the adapter. When the result is
 * empty or null, the list's empty view is shown instead.
 */
package com.ixrefen.app.nim_demo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.model.MapRoles;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * A session's messages, oldest first: up to the cancel time (ms) when the user left the work's
 * team, else all of them.
 */
public class MessageHistoryActivity extends BaseActivity {
    /**
     * Upper bound for the one query this screen runs. Older messages beyond it are never loaded.
     */
    private static final int LIMIT = 100;

    public static void start(Context context, String projectId, String account, SessionTypeEnum sessionType,
                             String cancelTime, String title, MapRoles mapRoles, String projectName) {
        // Same as the full overload, with "" as the origin.
        start(context, projectId, account, sessionType, cancelTime, title, mapRoles, projectName, "");
    }

    public static void start(Context context, String projectId, String account, SessionTypeEnum sessionType,
                             String cancelTime, String title, MapRoles mapRoles, String projectName, String fromWhere) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("account", account);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("cancelTime", cancelTime);
        intent.putExtra("title", title);
        intent.putExtra("map", mapRoles);
        intent.putExtra("projectName", projectName);
        intent.putExtra("fromWhere", fromWhere);
        // startActivity() from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);
        ((TextView) findViewById(R.id.message_history_title_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.message_history_back_iv).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.message_history_lv);
        listView.setEmptyView(findViewById(R.id.message_history_empty_tv));
        String cancelTime = getIntent().getStringExtra("cancelTime");
        // An empty or missing cancel time becomes 0. Any other value must be a decimal string of
        // milliseconds: text that does not parse throws NumberFormatException here.
        long until = TextUtils.isEmpty(cancelTime) ? 0 : Long.parseLong(cancelTime);
        SessionTypeEnum type = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
        // The empty message only marks the session and the time to search back from. It is never
        // sent.
        IMMessage anchor = MessageBuilder.createEmptyMessage(getIntent().getStringExtra("account"), type, until);
        // QUERY_OLD fetches messages older than the anchor. The final true asks for ascending time
        // order, which is why the list is oldest first.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        List<String> texts = new ArrayList<>();
                        // A failed query can return null. That leaves texts empty, so the empty
                        // view appears.
                        if (result != null) {
                            for (IMMessage message : result) {
                                texts.add(message.getContent());
                            }
                        }
                        // The adapter is created once, after the result arrives. Until then the
                        // list has no adapter.
                        listView.setAdapter(new ArrayAdapter<>(MessageHistoryActivity.this, android.R.layout.simple_list_item_1, texts));
                    }
                });
    }
}
