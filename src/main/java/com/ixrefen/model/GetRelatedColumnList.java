package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Data of an earlier work picked to fill a pre-template. Travels in an Intent under "data"; the
 * matching column contents travel as a list of RelatedColumnListBean under "relatedColumnList".
 */
public class GetRelatedColumnList implements Serializable {

    /**
     * Attachments of the chosen earlier work; null or empty when there are none.
     */
    private List<AttachmentBean> attList;

    public List<AttachmentBean> getAttList() {
        return attList;
    }

    /**
     * Content of one column of the earlier work, in column order.
     */
    public static class RelatedColumnListBean implements Serializable {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
