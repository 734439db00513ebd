package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One batch of approval nodes of a work template.
 */
public class WorkTemplateBatch implements Serializable {

    private String id;
    /**
     * Batch number as text.
     */
    private String workTemplateBatchNumber;
    private List<RelatedNodeListBean> relatedNodeList;

    public String getId() {
        return id;
    }

    public String getWorkTemplateBatchNumber() {
        return workTemplateBatchNumber;
    }

    public List<RelatedNodeListBean> getRelatedNodeList() {
        return relatedNodeList;
    }
}
