/*
 * Holds the operaterName and createDate strings of one invite entry; both stay null until set, and
 * neither setter checks its input.
 */
package com.ixrefen.model;

public class UserInvitePerson {
    private String operaterName;
    private String createDate;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public void setOperaterName(String operaterName) {
        this.operaterName = operaterName;
    }
}
