/*
 * Holds one reminder row: a user name with a finish date and a remind date. Both dates are kept as
 * strings, with no parsing or checks here.
 */
package com.ixrefen.model;

import java.io.Serializable;

public class SysNotificaTimeListBean implements Serializable {
    private String userName;
    private String finishDate;
    private String remindDateStr;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getRemindDateStr() {
        return remindDateStr;
    }

    public void setRemindDateStr(String remindDateStr) {
        this.remindDateStr = remindDateStr;
    }
}
