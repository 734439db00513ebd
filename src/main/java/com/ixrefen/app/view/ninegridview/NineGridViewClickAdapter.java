/*
 * Holds a NineGridView's pictures and opens them all in the picture viewer at the tapped one,
 * handing the list over as a sticky EventBus event before starting the activity.
 */
package com.ixrefen.app.view.ninegridview;

import android.content.Context;
import android.content.Intent;

import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a NineGridView; a tap opens them all in the picture viewer at the tapped one.
 */
public class NineGridViewClickAdapter {
    private final Context mContext;
    private final List<ImageInfo> mImageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        mContext = context;
        // A null list becomes an empty one, so NineGridView can read its size without a check.
        mImageInfo = imageInfo == null ? new ArrayList<ImageInfo>() : imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    /** Shows the pictures in ImageViewGlideActivity (view only), starting at index. */
    public void onImageItemClick(int index) {
        // Builds one view-only attachment per picture from the full-size address, named by its
        // file name, including any the grid leaves out after nine.
        ArrayList<AttachmentBean> beans = new ArrayList<>();
        for (ImageInfo info : mImageInfo) {
            AttachmentBean bean = new AttachmentBean();
            bean.setFilePath(info.getBigImageUrl());
            bean.setDisplayName(ToolUtils.getFileName(info.getBigImageUrl()));
            beans.add(bean);
        }
        // A sticky event is kept by EventBus after posting, so a subscriber that registers once
        // the activity starts still receives it.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(beans));
        Intent intent = new Intent(mContext, ImageViewGlideActivity.class);
        // The index is the tapped cell's place in the full list; edit and select are off.
        intent.putExtra("position", index);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        mContext.startActivity(intent);
    }
}
