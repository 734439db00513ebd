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

    /** One change record of a folder: who changed what, when. */
    public static class RelatedStatusListBean implements Serializable {
        private String userName;
        private String createDate;
        /** What kind of change, e.g. "修改名称". */
        private String title;
        /** The change itself, e.g. the old and the new name. */
        private String content;

        public String getUserName() {
            return userName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
