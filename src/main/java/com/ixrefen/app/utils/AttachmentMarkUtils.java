package com.ixrefen.app.utils;

import com.ixrefen.model.AttachmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments a screen already holds, handed to the document pickers so they can show them as
 * chosen: post before opening a picker, remove to start afresh.
 */
public class AttachmentMarkUtils {
    private static final List<AttachmentBean> sMarkBeanList = new ArrayList<>();

    public static synchronized void postMarkBeanList(List<AttachmentBean> beans) {
        sMarkBeanList.clear();
        if (beans != null) {
            sMarkBeanList.addAll(beans);
        }
    }

    public static synchronized void removeMarkBeanList() {
        sMarkBeanList.clear();
    }

    /** A copy of the posted attachments (empty when none). */
    public static synchronized List<AttachmentBean> getMarkBeanList() {
        return new ArrayList<>(sMarkBeanList);
    }
}
