package com.ixrefen.model;

import java.io.Serializable;

/**
 * The logged-in user: the login answer, GET_NORMAL_USER_INFO and the WeChat account queries. Every
 * field is text.
 */
public class UserLogin implements Serializable {

    private String id;
    private String name;
    /**
     * Login name, which is the mobile number.
     */
    private String loginName;
    private String mobile;
    private String photo;
    private String token;
    private String headquarters;
    private String userType;
    private String createDate;
    private String updateDate;
    private String roleNames;
    private String setting;
    /**
     * WeChat nick name of the bound account.
     */
    private String nickName;
    /**
     * WeChat union id of the bound account.
     */
    private String unionId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getToken() {
        return token;
    }

    public String getHeadquarters() {
        return headquarters;
    }

    public String getUserType() {
        return userType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public String getSetting() {
        return setting;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUnionId() {
        return unionId;
    }
}
