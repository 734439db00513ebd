/*
 * Lists the folders of the data dictionary, each with an id, a display name and a contentType code
 * held as text.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Folders of the data dictionary.
 */
public class DictionaryListBean implements Serializable {

    private List<AttachmentDirListBean> attachmentDirList;

    public List<AttachmentDirListBean> getAttachmentDirList() {
        return attachmentDirList;
    }

    public void setAttachmentDirList(List<AttachmentDirListBean> attachmentDirList) {
        this.attachmentDirList = attachmentDirList;
    }

    /** One dictionary folder; contentType "3" and "4" pick the data type. */
    public static class AttachmentDirListBean implements Serializable {
        private String id;
        /**
         * Held as a String, so checks against the codes must use text equality rather than numeric
         * comparison. Other values are stored unchanged.
         */
        private String contentType;
        private String displayName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
