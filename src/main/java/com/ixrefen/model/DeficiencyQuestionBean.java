/*
 * Holds one question's title, its attachments, its reply record and two separate identifiers, id
 * and infoId, as independent fields.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a deficiency notice with its attachments and the reply record.
 */
public class DeficiencyQuestionBean implements Serializable {

    private String title;
    /**
     * Null until set, so code that iterates it should check first.
     */
    private List<AttachmentBean> attachmentList;
    /**
     * Two distinct identifiers are kept, and nothing here links them, so each must be used where
     * its own name is expected.
     */
    private String id;
    private ReplyBasicInformation replyBasicInformation;
    private String infoId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ReplyBasicInformation getReplyBasicInformation() {
        return replyBasicInformation;
    }

    public void setReplyBasicInformation(ReplyBasicInformation replyBasicInformation) {
        this.replyBasicInformation = replyBasicInformation;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
}
