package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrial message of an approval (GET_APPROVAL_RETRIAL_MSG).
 */
public class RetrialContentBean implements Serializable {

    private RelatedInformationBean relatedInformation;
    /**
     * Column groups of the retrial; null or empty when there are none.
     */
    private List<ApprovalTemplateList> relatedColumnApprovalGroupList;

    public RelatedInformationBean getRelatedInformation() {
        return relatedInformation;
    }

    public List<ApprovalTemplateList> getRelatedColumnApprovalGroupList() {
        return relatedColumnApprovalGroupList;
    }

    /**
     * Text and attachments of the retrial.
     */
    public static class RelatedInformationBean implements Serializable {

        private String retrialContent;
        private ArrayList<AttachmentBean> relatedAttachmentList;

        public String getRetrialContent() {
            return retrialContent;
        }

        public ArrayList<AttachmentBean> getRelatedAttachmentList() {
            return relatedAttachmentList;
        }
    }
}
