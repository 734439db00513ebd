/*
 * Holds a folder's details in two parts: the folder bean, with its display name and the people
 * related to it, and the list of administrator changes. Every nested type is Serializable, so the
 * whole object graph can be passed around as one object. The getters hand back the stored
 * references, so a caller that changes a returned list changes this bean's state.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Details of a folder: the folder itself and the history of its administrators (the first
 * entry is the manager, the last the current administrator).
 */
public class AttachmentDir implements Serializable {

    private AttachmentDirBean attachmentDir;
    /**
     * Order matters here, as the class comment describes. The field stays null until it is set, so
     * check it before indexing.
     */
    private List<AdminChangeListBean> adminChangeList;

    public AttachmentDirBean getAttachmentDir() {
        return attachmentDir;
    }

    public void setAttachmentDir(AttachmentDirBean attachmentDir) {
        this.attachmentDir = attachmentDir;
    }

    public List<AdminChangeListBean> getAdminChangeList() {
        return adminChangeList;
    }

    public void setAdminChangeList(List<AdminChangeListBean> adminChangeList) {
        this.adminChangeList = adminChangeList;
    }

    /** One administrator change of the folder. */
    public static class AdminChangeListBean implements Serializable {
        private String userId;
        private String userName;
        /**
         * The date is kept as text exactly as received; nothing here parses or validates it.
         */
        private String createDate;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }

    /** The folder itself. */
    public static class AttachmentDirBean implements Serializable {
        private String displayName;
        /**
         * The people tied to the folder. The field is null until it is set.
         */
        private List<RelatedInfo> relatedInfoVoList;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public List<RelatedInfo> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }

        public void setRelatedInfoVoList(List<RelatedInfo> relatedInfoVoList) {
            this.relatedInfoVoList = relatedInfoVoList;
        }
    }
}
