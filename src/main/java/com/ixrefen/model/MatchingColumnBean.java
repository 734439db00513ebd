package com.ixrefen.model;

import java.io.Serializable;

/**
 * One already filled sub-form row, used to match rows against auto-fill data.
 */
public class MatchingColumnBean implements Serializable {

    /**
     * Contents of one filled sub-form row joined with ",". Starts as "" so callers can append to
     * it.
     */
    private String dataStr = "";
    /**
     * Child group id of the row.
     */
    private String groupId;
    /**
     * Child work template id of the row.
     */
    private String workTemId;

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getWorkTemId() {
        return workTemId;
    }

    public void setWorkTemId(String workTemId) {
        this.workTemId = workTemId;
    }
}
