/*
 * Reads a team's message history from the NIM message service and keeps only messages that convert
 * to an AttachmentBean. Messages and beans are stored in two parallel lists, so one grid position
 * indexes both. The grid is rebuilt on every resume unless a long press has cleared REFRESH_VIEW,
 * which keeps the ticks across a trip to the viewer. Ticks are capped by the limit extra, and the
 * confirm label shows the current count.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.ixrefen.R;
import com.ixrefen.app.adapter.AttachmentGridAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.NetFileCustomMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 沟通记录: the files, pictures and videos sent in a project's team chat, newest last. A tap ticks
 * or unticks one (up to the limit the caller gives), a long press opens it in the message
 * attachment pager, and confirm returns the ticked ones under "attachmentBeen" (request code 17).
 */
public class AttachmentGridActivity extends BaseActivity {
    /** False keeps the grid as it is when the screen comes back (set by the viewer it opened). */
    public static boolean REFRESH_VIEW = true;

    /**
     * Used by both startActivity overloads; the caller must match its result on 17.
     */
    private static final int REQUEST_CODE = 17;
    private static final int COLUMNS = 4;
    private static final String EXTRA_TID = "tid";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_LIMIT = "limit";

    /**
     * mMessages and mBeans are only filled together in load, so index i in one always matches
     * index i in the other. The viewer relies on this when it is given a bean's position.
     */
    private final List<IMMessage> mMessages = new ArrayList<>();
    private final ArrayList<AttachmentBean> mBeans = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mConfirmTv;
    private String mTid;
    /**
     * The most beans that can be ticked at once; 9 when the extra is missing.
     */
    private int mLimit;

    /** @param type "2": the chat's attachments are offered for choosing */
    public static void startActivity(Activity activity, String tid, String type, int limit) {
        activity.startActivityForResult(intent(activity, tid, type, limit), REQUEST_CODE);
    }

    public static void startActivity(Fragment fragment, String tid, String type, int limit) {
        fragment.startActivityForResult(intent(fragment.requireContext(), tid, type, limit), REQUEST_CODE);
    }

    /**
     * Shared by both overloads so the activity path and the fragment path send identical extras.
     */
    private static Intent intent(Context context, String tid, String type, int limit) {
        Intent intent = new Intent(context, AttachmentGridActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_LIMIT, limit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_grid);
        mTid = getIntent().getStringExtra(EXTRA_TID);
        mLimit = getIntent().getIntExtra(EXTRA_LIMIT, 9);
        ((TextView) findViewById(R.id.grid_title_bar_tv)).setText(R.string.chat_files);
        findViewById(R.id.grid_back_iv).setOnClickListener(v -> finish());
        mConfirmTv = findViewById(R.id.grid_confirm_tv);
        mConfirmTv.setOnClickListener(v -> confirm());
        mRecyclerView = findViewById(R.id.attachment_grid_rv);
        // REFRESH_VIEW is static, so it is reset here in case a false value left by another
        // instance would block the first load.
        REFRESH_VIEW = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload rebuilds both lists and drops every tick; skipping it keeps the ticks made
        // before the viewer opened.
        if (REFRESH_VIEW) {
            load();
        }
        // Set back to true after each resume, so only the one return from the viewer skips the
        // reload.
        REFRESH_VIEW = true;
    }

    private void load() {
        // Both lists are cleared first so a reload does not append duplicates of the previous
        // query.
        mMessages.clear();
        mBeans.clear();
        // With no team id, the empty grid is shown at once and no query is made.
        if (TextUtils.isEmpty(mTid)) {
            show();
            return;
        }
        // The anchor is an empty team message for this id, and Integer.MAX_VALUE as the limit asks
        // for the whole history in that direction. The final true asks for results in ascending
        // time order.
        IMMessage anchor = MessageBuilder.createEmptyMessage(mTid, SessionTypeEnum.Team, 0);
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // If the query fails and messages is null, show() still runs and displays
                        // the empty state.
                        if (messages != null) {
                            for (IMMessage message : messages) {
                                // A message without a file is dropped from both lists together,
                                // which keeps their indexes aligned.
                                AttachmentBean bean = toBean(message);
                                if (bean != null) {
                                    mMessages.add(message);
                                    mBeans.add(bean);
                                }
                            }
                        }
                        show();
                    }
                });
    }

    /** A chat file as an attachment, or null for a message that carries none. */
    private static AttachmentBean toBean(IMMessage message) {
        AttachmentBean bean = new AttachmentBean();
        if (message.getMsgType() == MsgTypeEnum.custom) {
            // A custom message carries a JSON attach string that Gson parses here. A null result
            // or an empty URL means the message has no file.
            NetFileCustomMessageBean netFile = new Gson().fromJson(message.getAttachStr(), NetFileCustomMessageBean.class);
            if (netFile == null || TextUtils.isEmpty(netFile.getUrl())) {
                return null;
            }
            bean.setFilePath(netFile.getUrl());
            // Name and extension are joined with a dot: name "plan" and ext "pdf" give "plan.pdf".
            bean.setDisplayName(netFile.getName() + "." + netFile.getExt());
            bean.setFileSize(netFile.getSize());
            bean.setExtension(netFile.getExt());
        } else if (message.getMsgType() == MsgTypeEnum.image || message.getMsgType() == MsgTypeEnum.video
                || message.getMsgType() == MsgTypeEnum.file) {
            // This cast is used for all three types (image, video and file), so each of them must
            // carry a FileAttachment.
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            if (attachment == null) {
                return null;
            }
            bean.setFilePath(attachment.getUrl());
            bean.setDisplayName(attachment.getDisplayName());
            // The size is a number here and is turned into a string to match the custom branch,
            // which stores the string it parsed.
            bean.setFileSize(String.valueOf(attachment.getSize()));
            bean.setExtension(attachment.getExtension());
        } else {
            return null;
        }
        // Every bean returned is marked as a chat file and carries the current user's id.
        bean.setChatFile(true);
        bean.setUserId(Preferences.getUserID());
        return bean;
    }

    private void show() {
        // A new adapter is made on each show over the same mBeans list. The listeners below
        // capture it, so refresh(position) updates the grid that is on screen.
        final AttachmentGridAdapter adapter = new AttachmentGridAdapter(this, mBeans);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter.setOnAttachmentClickListener((position, bean) -> {
            // Unticking is always allowed, but a new tick is refused once the count reaches
            // mLimit. With a limit of 9 and 9 already ticked, a tenth tap only shows the toast.
            if (!bean.isChecked() && checkedCount() >= mLimit) {
                setToastText(getString(R.string.picker_image_exceed_max_image_select, mLimit));
                return;
            }
            bean.setChecked(!bean.isChecked());
            adapter.refresh(position);
            updateConfirm();
        });
        adapter.setOnAttachmentLongClickListener((position, bean) -> {
            // Cleared before the viewer opens, so the resume after returning keeps the current
            // ticks.
            REFRESH_VIEW = false;
            // Passes a copy of the message list with the tapped position, which points to the
            // right message because the two lists are parallel.
            AttachmentShowActivity.startAttachmentShowActivity(this, new ArrayList<>(mMessages), position);
        });
        mRecyclerView.setAdapter(adapter);
        // The empty label shows only when no message produced a bean.
        findViewById(R.id.grid_empty_tv).setVisibility(mBeans.isEmpty() ? View.VISIBLE : View.GONE);
        updateConfirm();
    }

    /**
     * Scans every bean on each call, so the count reflects ticks changed anywhere in the grid.
     */
    private int checkedCount() {
        int count = 0;
        for (AttachmentBean bean : mBeans) {
            if (bean.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private void updateConfirm() {
        int count = checkedCount();
        // Confirm is disabled at zero ticks, so a tap can never return an empty selection.
        mConfirmTv.setEnabled(count > 0);
        mConfirmTv.setText(getString(R.string.string_confirm1, count));
    }

    private void confirm() {
        ArrayList<AttachmentBean> chosen = new ArrayList<>();
        for (AttachmentBean bean : mBeans) {
            if (bean.isChecked()) {
                // Each tick is cleared on the bean before it is added, so the caller receives the
                // chosen beans unticked.
                bean.setChecked(false);
                chosen.add(bean);
            }
        }
        // The result carries only the chosen beans, in grid order.
        setResult(RESULT_OK, new Intent().putExtra("attachmentBeen", chosen));
        finish();
    }
}
