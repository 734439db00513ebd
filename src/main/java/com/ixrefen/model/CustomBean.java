/*
 * Carries operator details (user id, user name, company name) together with label ids, all as text
 * fields.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * Operator information and matching label ids.
 */
public class CustomBean implements Serializable {

    /**
     * Several ids arrive in one String; any separator is left to the code that splits it. The
     * getter is named getSetLabelIds because the field name itself begins with "set".
     */
    private String setLabelIds;
    private String companyName;
    private String userId;
    private String userName;

    public String getSetLabelIds() {
        return setLabelIds;
    }

    public void setSetLabelIds(String setLabelIds) {
        this.setLabelIds = setLabelIds;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
