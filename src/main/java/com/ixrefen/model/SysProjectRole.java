/*
 * Pairs an SRole with an isNewRecord flag kept as a string rather than a boolean. Unlike the beans
 * beside it, it is not Serializable.
 */
package com.ixrefen.model;

public class SysProjectRole{
    private String isNewRecord;
    private SRole role;

    public String getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(String isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public SRole getSRole() {
        return role;
    }

    public void setSRole(SRole role) {
        this.role = role;
    }

}
