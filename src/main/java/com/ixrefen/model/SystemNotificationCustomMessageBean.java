/*
 * Carries a notification message text together with a customType string. Both are plain fields,
 * set and read exactly as given, and null until set.
 */
package com.ixrefen.model;

import java.io.Serializable;

public class SystemNotificationCustomMessageBean implements Serializable {

    private String customType;
    private String msg;

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
