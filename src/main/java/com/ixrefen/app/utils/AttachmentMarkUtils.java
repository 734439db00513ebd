package com.ixrefen.app.utils;

import com.alibaba.fastjson.JSON;
import com.ixrefen.model.AttachmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments a screen already holds, handed to the document pickers so they can show them as
 * chosen: post before opening a picker, remove to start afresh. A picker takes the files the user
 * un-ticks out of the marks; removeCancelSelectAttachment then drops them from the screen's list.
 */
public class AttachmentMarkUtils {
    private static final List<AttachmentBean> sMarkBeanList = new ArrayList<>();
    /** What was posted, to tell the files un-ticked in the picker (posted, no longer marked). */
    private static final List<AttachmentBean> sPostedBeanList = new ArrayList<>();

    public static synchronized void postMarkBeanList(List<AttachmentBean> beans) {
        sMarkBeanList.clear();
        sPostedBeanList.clear();
        if (beans != null) {
            sMarkBeanList.addAll(beans);
            sPostedBeanList.addAll(beans);
        }
    }

    public static synchronized void removeMarkBeanList() {
        sMarkBeanList.clear();
        sPostedBeanList.clear();
    }

    /** Takes out of list the files that were posted as chosen and are no longer marked. */
    public static synchronized void removeCancelSelectAttachment(List<AttachmentBean> list) {
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            AttachmentBean bean = list.get(i);
            if (sPostedBeanList.contains(bean) && !sMarkBeanList.contains(bean)) {
                list.remove(i);
            }
        }
    }

    /** A copy of the posted attachments (empty when none). */
    public static synchronized List<AttachmentBean> getMarkBeanList() {
        return new ArrayList<>(sMarkBeanList);
    }

    /**
     * Whether the files posted as marks are receipts (回款截图, billFlag "1") rather than ordinary
     * attachments (billFlag "0"): the mode the picker was opened in.
     */
    public static synchronized boolean isReceiptAttachment() {
        return !sPostedBeanList.isEmpty() && "1".equals(sPostedBeanList.get(0).getBillFlag());
    }

    /** The attachments as the server takes them (attachmentBos): a JSON array of the beans; null gives "[]". */
    public static String toJSONStringAttachment(List<AttachmentBean> list) {
        return JSON.toJSONString(list == null ? new ArrayList<AttachmentBean>() : list);
    }
}
