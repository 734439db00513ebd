/*
 * Turns a list of IM messages into swipeable pages, with one fragment built by the pager for each
 * message when it is needed. A custom message goes to NetFileAttachmentShowFragment with the
 * message itself. Every other message has its FileAttachment copied into an AttachmentBean first.
 * A video message passes that bean to GestureVideoPlayerFragment, and any other type passes it to
 * ImageVideoViewGlideFragment. setMessageList swaps the whole list and makes the pager rebuild.
 */
package com.ixrefen.app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ixrefen.app.fragment.GestureVideoPlayerFragment;
import com.ixrefen.app.fragment.ImageVideoViewGlideFragment;
import com.ixrefen.app.fragment.NetFileAttachmentShowFragment;
import com.ixrefen.model.AttachmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of IM message attachments: a net-file (custom) message gets the net-file page, a video the
 * video player, a picture or file the attachment viewer.
 */
public class AttachmentShowAdapter extends FragmentStatePagerAdapter {
    private List<IMMessage> mMessageList = new ArrayList<>();

    public AttachmentShowAdapter(FragmentManager fm) {
        // Only the visible page is brought to the resumed state, so a video page off screen stays
        // merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setMessageList(List<IMMessage> messageList) {
        // The list is held by reference, and null becomes an empty list so getCount and getItem
        // never see null.
        mMessageList = messageList == null ? new ArrayList<IMMessage>() : messageList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        IMMessage message = mMessageList.get(position);
        // Custom messages are handled before the FileAttachment cast below, so that cast only runs
        // for other types.
        if (message.getMsgType() == MsgTypeEnum.custom) {
            return NetFileAttachmentShowFragment.newInstance(message);
        }
        AttachmentBean bean = new AttachmentBean();
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // A message without an attachment still gets a page, backed by an empty bean.
        if (attachment != null) {
            bean.setFilePath(attachment.getUrl());
            bean.setLocalPath(attachment.getPath());
            bean.setDisplayName(attachment.getDisplayName());
            // The size is stored as text, for example 2048 becomes "2048".
            bean.setFileSize(String.valueOf(attachment.getSize()));
            bean.setExtension(attachment.getExtension());
        }
        if (message.getMsgType() == MsgTypeEnum.video) {
            GestureVideoPlayerFragment fragment = new GestureVideoPlayerFragment();
            Bundle bundle = new Bundle();
            // The video player reads the bean under this exact key.
            bundle.putSerializable("attachmentBean", bean);
            fragment.setArguments(bundle);
            return fragment;
        }
        return ImageVideoViewGlideFragment.newInstance(bean);
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }
}
