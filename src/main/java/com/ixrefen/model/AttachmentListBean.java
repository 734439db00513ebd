/*
 * Wraps the drawing list answer in one field, attList, whose getter returns the stored list
 * reference; the field is null until it is set.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the drawing list request.
 */
public class AttachmentListBean implements Serializable {

    private List<AttachmentBean> attList;

    public List<AttachmentBean> getAttList() {
        return attList;
    }

    public void setAttList(List<AttachmentBean> attList) {
        this.attList = attList;
    }
}
