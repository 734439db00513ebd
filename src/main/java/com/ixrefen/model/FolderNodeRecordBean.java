package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Change records of a folder, grouped by node; allRelatedStatusList is the flattened list the
 * screen shows.
 */
public class FolderNodeRecordBean implements Serializable {

    private List<List<RelatedStatusListBean>> relatedStatusList;
    private List<RelatedStatusListBean> allRelatedStatusList;

    public List<List<RelatedStatusListBean>> getRelatedStatusList() {
        return relatedStatusList;
    }

    public void setRelatedStatusList(List<List<RelatedStatusListBean>> relatedStatusList) {
        this.relatedStatusList = relatedStatusList;
    }

    public List<RelatedStatusListBean> getAllRelatedStatusList() {
        return allRelatedStatusList;
    }

    public void setAllRelatedStatusList(List<RelatedStatusListBean> allRelatedStatusList) {
        this.allRelatedStatusList = allRelatedStatusList;
    }

    /** One change record of a folder. */
    public static class RelatedStatusListBean implements Serializable {
    }
}
