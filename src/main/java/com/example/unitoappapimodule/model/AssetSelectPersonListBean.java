/*
 * Holds one chosen person's id, name, mobile and company as four plain strings with getters and
 * setters and no checks, so any of them may be null when read. Being Serializable, the whole
 * object can be put in an Intent or Bundle.
 */
package com.example.unitoappapimodule.model;

import java.io.Serializable;

/**
 * A person picked for the uni-app asset page.
 */
public class AssetSelectPersonListBean implements Serializable {

    private String userId;
    private String userName;
    private String userMobile;
    private String userCompany;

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

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }
}
