package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer of the receipt attachment query (GET_BILL_ATTACHMENT).
 */
public class GetBillAttachmentBean implements Serializable {

    /**
     * Drawings found for the receipt ids sent. Callers iterate it without a null check.
     */
    private ArrayList<AttachmentBean> attachmentList;
    /**
     * Directory id to directory name, used as the group names of the drawings.
     */
    private HashMap<String, String> attNameMap;

    public ArrayList<AttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public HashMap<String, String> getAttNameMap() {
        return attNameMap;
    }
}
