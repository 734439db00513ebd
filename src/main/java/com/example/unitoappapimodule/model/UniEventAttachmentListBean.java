package com.example.unitoappapimodule.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Attachments sent by the uni-app page and the index of the one to show first.
 */
public class UniEventAttachmentListBean implements Serializable {

    private ArrayList<UniAttachmentBean> attachmentBeanArrayList;
    private String index;

    public ArrayList<UniAttachmentBean> getAttachmentBeanArrayList() {
        return attachmentBeanArrayList;
    }

    public void setAttachmentBeanArrayList(ArrayList<UniAttachmentBean> attachmentBeanArrayList) {
        this.attachmentBeanArrayList = attachmentBeanArrayList;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
