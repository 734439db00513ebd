package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One approval node of a template batch.
 */
public class RelatedNodeListBean implements Serializable {

    /**
     * Work template node id.
     */
    private String id;
    /**
     * Persons of this node.
     */
    private List<RelatedInfo> relatedInfoVoList;

    public String getId() {
        return id;
    }

    public List<RelatedInfo> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }

    public void setRelatedInfoVoList(List<RelatedInfo> relatedInfoVoList) {
        this.relatedInfoVoList = relatedInfoVoList;
    }
}
