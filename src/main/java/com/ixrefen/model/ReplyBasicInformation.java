package com.ixrefen.model;

import java.io.Serializable;

/**
 * The information record created as a reply to a deficiency.
 */
public class ReplyBasicInformation implements Serializable {

    private String id;
    /**
     * 1: task message, 5: task draft.
     */
    private String infoType;
    private String statusFlag;
    /**
     * Creator id.
     */
    private String operatorId;
    private String title;
    /**
     * Team id of the chat.
     */
    private String yunxinId;

    public String getId() {
        return id;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getTitle() {
        return title;
    }

    public String getYunxinId() {
        return yunxinId;
    }
}
