package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Attachment lists answered by the attachment queries (by group id, by a list of ids, or by info
 * id). Lists are null, not empty, when absent.
 */
public class GetAttachmentBean implements Serializable {

    /**
     * Every attachment of the request. Null when the answer carries none; callers check before
     * reading.
     */
    private ArrayList<AttachmentBean> attachmentList;
    /**
     * One entry per attachment group of the template.
     */
    private ArrayList<AttachmentBean> enclosureGroupList;
    /**
     * Attachments added afterwards as supplements.
     */
    private ArrayList<AttachmentBean> supplementAttList;

    public ArrayList<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public ArrayList<AttachmentBean> getEnclosureGroupList() {
        return enclosureGroupList;
    }

    public ArrayList<AttachmentBean> getSupplementAttList() {
        return supplementAttList;
    }
}
