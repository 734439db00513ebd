/*
 * Wraps the voList of SysNotificaTimeListBean rows. The getter and setter pass the ArrayList
 * reference through unchanged, and it is null when never set.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SysNotificaTimeEntity implements Serializable {

    private ArrayList<SysNotificaTimeListBean> voList;

    public ArrayList<SysNotificaTimeListBean> getVoList() {
        return voList;
    }

    public void setVoList(ArrayList<SysNotificaTimeListBean> voList) {
        this.voList = voList;
    }


}
