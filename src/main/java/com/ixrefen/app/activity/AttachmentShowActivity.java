/*
 * Shows the image, video, file and custom attachment messages of a chat in a swipeable pager, or
 * passes a single previewable office or PDF file to a web preview and closes. One static starter
 * passes a single message; the other passes a message list with a start index. Each tags the
 * intent with COME_FROM, and intiData branches on that tag. For a single message, the activity
 * queries its session's history, keeps the attachment-type messages and places the pager on the
 * tapped message by uuid. While the pager is open, a broadcast with action
 * "ImageAttachmentShowFragment" finishes the activity, and the receiver is unregistered in
 * onDestroy.
 */
package com.ixrefen.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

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
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.adapter.AttachmentShowAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.HackyViewPager;
import com.ixrefen.model.NetFileCustomMessageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttachmentShowActivity extends BaseActivity {

    /**
     * COME_FROM values read by intiData; a missing extra yields -1, which matches neither, so the
     * message list stays empty.
     */
    private static final int FROM_CHAT_ATTACHMENT = 0;

    private static final int FROM_ATTACHMENT_GRID = 1;

    private static final String IM_MESSAGE = "imMessages";
    private static final String IM_MESSAGE_LIST = "imMessagesList";
    private static final String COME_FROM = "COME_FROM";

    private static final String CURRENT_POSITION = "currentPosition";

    private HackyViewPager mViewPager;

    /**
     * Set only on the single-message path; it stays null when opened from the grid.
     */
    private IMMessage mImMessage;

    /**
     * Holds one message per pager page; intiData replaces it with the intent's list on the grid
     * path and fills it asynchronously on the single-message path.
     */
    private List<IMMessage> mImMessageList;

    /**
     * Index into mImMessageList of the page shown first.
     */
    private int mCurrentPosition = 0;

    private FinishBroadcast mFinishBroadcast;

    /**
     * Opens the viewer for one chat message; the message travels as a Serializable extra, and the
     * sibling list is queried later.
     */
    public static void startAttachmentShowActivity(Context context, IMMessage imMessage) {
        Intent intent = new Intent(context, AttachmentShowActivity.class);
        intent.putExtra(IM_MESSAGE, imMessage);
        intent.putExtra(COME_FROM, FROM_CHAT_ATTACHMENT);
        context.startActivity(intent);
    }

    /**
     * The list is cast to Serializable, so the caller must pass a serializable list implementation
     * such as ArrayList; tag is the index of the page to open first.
     */
    public static void startAttachmentShowActivity(Context intent, List<IMMessage> list, int tag) {
        Intent intentA = new Intent(intent, AttachmentShowActivity.class);
        intentA.putExtra(IM_MESSAGE_LIST, (Serializable) list);
        intentA.putExtra(CURRENT_POSITION, tag);
        intentA.putExtra(COME_FROM, FROM_ATTACHMENT_GRID);
        intent.startActivity(intentA);
    }

    public AttachmentShowActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_show);

        initView();
        intiData();

        // On the single-message path the query has not returned yet, so the intent's message is
        // used; on the grid path the start index picks from the passed list.
        IMMessage tempMessage = mImMessage != null ? mImMessage
                : mImMessageList.get(mCurrentPosition);
        // A previewable file opens the preview page with the encoded file name, the current user
        // id and the encoded file URL, so the pager is never shown.
        if (canPreviewOnline(tempMessage)) {
            String[] filenameAndUrl = getFileNameAndUrlFromMessage(tempMessage);
            CommonWebViewActivity.startActivity(this, Urls.FILE_PREVIEW_WEBVIEW +
                            "filename=" + ToolUtils.encodeUrl(filenameAndUrl[0]) +
                            "&operatorId=" + Preferences.getUserID() +
                            "&file=" + ToolUtils.encodeUrl(filenameAndUrl[1]),
                    filenameAndUrl[0], filenameAndUrl[1]);
            finish();
        } else {
            // The receiver is registered only in this branch, which is why onDestroy checks it for
            // null.
            mFinishBroadcast = new FinishBroadcast();
            IntentFilter intentFilter = new IntentFilter("ImageAttachmentShowFragment");
            registerReceiver(mFinishBroadcast, intentFilter);
        }
    }

    private void initView() {

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // A long press reports the chat message shown (举报).
        mViewPager.setOnLongClickListener(v -> {
            // Until the history query fills the list on the single-message path, the long press
            // falls back to the message from the intent.
            IMMessage shown = mImMessageList.isEmpty() ? mImMessage : mImMessageList.get(mViewPager.getCurrentItem());
            startActivity(new Intent(this, ChatComplaintActivity.class)
                    .putExtra("tId", shown.getSessionId()).putExtra("msgId", shown.getUuid()));
            return true;
        });
    }

    private void intiData() {

        mImMessageList = new ArrayList<>();
        int comeFrom = getIntent().getIntExtra(COME_FROM, -1);
        if (comeFrom == FROM_ATTACHMENT_GRID) {

            mImMessageList = (List<IMMessage>) getIntent().getSerializableExtra(IM_MESSAGE_LIST);
            mCurrentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
            setData();
        } else if (comeFrom == FROM_CHAT_ATTACHMENT) {
            mImMessage = (IMMessage) getIntent()
                    .getSerializableExtra(IM_MESSAGE);
            queryMessages(mImMessage);
        }

    }

    /**
     * @param message 当前消息
     */
    private void queryMessages(IMMessage message) {
        // 查到全部消息
        IMMessage anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), SessionTypeEnum.Team, 0);
        // Asks for up to Integer.MAX_VALUE messages from an empty anchor in the message's session,
        // typed as a team session; results arrive later in the callback.
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD,
                        Integer.MAX_VALUE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {

                        // A null result leaves the list empty and the pager without an adapter.
                        if (messages == null) {
                            return;
                        }
                        for (IMMessage msg : messages) {
                            if (msg.getMsgType() == MsgTypeEnum.image
                                    || msg.getMsgType() == MsgTypeEnum.video
                                    || msg.getMsgType() == MsgTypeEnum.file
                                    || msg.getMsgType() == MsgTypeEnum.custom) {
                                // Each match is appended, then the index is searched again and the
                                // pager rebuilt, so the shown page settles on the tapped message
                                // once it is in the list; e.g. with three matches where the tapped
                                // one is second, the index becomes 1 from the second add on.
                                mImMessageList.add(msg);
                                setDisplayIndex();
                                setData();
                            }
                        }
                    }
                });

    }

    /**
     * 如果所点的图片不在第一张。要设置Index
     */
    private void setDisplayIndex() {
        // The first uuid match wins; if none is found, mCurrentPosition keeps its earlier value,
        // initially 0.
        for (int i = 0; i < mImMessageList.size(); i++) {
            IMMessage msg = mImMessageList.get(i);
            if (compareObjects(mImMessage, msg)) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    /**
     * 比较两个对象是否相等
     *
     * @return true 相等,false不相等
     */
    protected boolean compareObjects(IMMessage mImMessage2, IMMessage msg) {

        // Equality is by uuid alone, so two distinct message objects for the same message compare
        // equal.
        return mImMessage2.getUuid().equals(msg.getUuid());

    }

    private void setData() {
        // Each call builds a fresh adapter over the current list; one offscreen page is kept on
        // each side of the shown one.
        AttachmentShowAdapter adapter = new AttachmentShowAdapter(getSupportFragmentManager());
        adapter.setMessageList(mImMessageList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * As an inner class, its finish() closes the enclosing activity.
     */
    class FinishBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFinishBroadcast != null) {
            unregisterReceiver(mFinishBroadcast);
        }
    }

    /**
     * @param message
     * @return true：可以在线预览；false：在不可以在线预览
     */
    private boolean canPreviewOnline(IMMessage message) {
        // A null message is reported as not previewable.
        if (message == null) {
            return false;
        }

        // Message types other than file and custom keep size 0 and an empty extension, so they
        // match no known format and return false.
        long size = 0;
        String extension = "";
        switch (message.getMsgType()) {
            case file: // 文件类型
                FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                size = fileAttachment.getSize();
                extension = fileAttachment.getExtension().toLowerCase();
                break;

            case custom: // 自定义消息
                NetFileCustomMessageBean netCustomBean = new Gson().fromJson(message.getAttachStr(),
                        NetFileCustomMessageBean.class);
                // The custom message's JSON stores the size as a string; a non-numeric value makes
                // parseLong throw.
                size = Long.parseLong(netCustomBean.getSize());
                // As in the file case, this extension is lower-cased, so "PDF" from a custom
                // message matches.
                extension = netCustomBean.getExt() == null ? "" : netCustomBean.getExt().toLowerCase();
                break;
        }

        // 超过5M的文件不支持在线预览
        if (size > 5 * 1024 * 1024) {
            return false;
        }

        // 判断类型为已知文件格式
        boolean canPreviewFlag = false;
        // Integer division gives whole megabytes: 5,242,880 / 1024 / 1024 = 5, so a spreadsheet of
        // exactly 5 MB returns false here, while 5,242,879 bytes gives 4 and passes.
        if ("xls".equals(extension) || "xlsx".equals(extension)) {
            canPreviewFlag = true;
            if (size / 1024 / 1024 >= 5) {
                return false;
            }
        } else if ("doc".equals(extension) || "docx".equals(extension) || "ppt".equals(extension) || "pptx".equals(extension)) {
            canPreviewFlag = true;
            if (size / 1024 / 1024 >= 10) {
                return false;
            }
        } else if ("pdf".equals(extension)) {
            canPreviewFlag = true;
            if (size > 5 * 1024 * 1024) {
                return false;
            }
        }
        // Extensions not listed above return false.
        return canPreviewFlag;
    }

    /**
     * 根据消息获取文件名和Url
     *
     * @param message
     * @return
     */
    private String[] getFileNameAndUrlFromMessage(IMMessage message) {
        // Both slots default to empty strings, so any other message type yields a blank name and
        // URL.
        String[] filenameAndUrl = new String[]{"", ""};
        switch (message.getMsgType()) {
            case file: // 文件类型
                FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                // The display name and download URL are returned raw; onCreate URL-encodes both
                // before putting them in the preview address.
                filenameAndUrl[0] = fileAttachment.getDisplayName();
                filenameAndUrl[1] = fileAttachment.getUrl();
                break;

            case custom: // 自定义消息
                NetFileCustomMessageBean netCustomBean = new Gson().fromJson(message.getAttachStr(),
                        NetFileCustomMessageBean.class);
                filenameAndUrl[0] = netCustomBean.getName();
                filenameAndUrl[1] = netCustomBean.getUrl();
                break;
        }
        return filenameAndUrl;
    }

}
