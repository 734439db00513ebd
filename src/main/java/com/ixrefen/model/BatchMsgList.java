/*
 * Holds the approval batches of one record, and each batch carries a list of records, a list of
 * nodes, or both. Data runs from the outer list to a batch, and from there to
 * relatedInformationList, or to relatedNodeList and then each node's relatedInfoVoList. Every
 * level is a plain Serializable bean whose getters return the stored references.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * All approval batches of a record with their records or nodes.
 */
public class BatchMsgList implements Serializable {

    private List<ApprovalBatchMsgListBean> approvalBatchMsgList;

    public List<ApprovalBatchMsgListBean> getApprovalBatchMsgList() {
        return approvalBatchMsgList;
    }

    public void setApprovalBatchMsgList(List<ApprovalBatchMsgListBean> approvalBatchMsgList) {
        this.approvalBatchMsgList = approvalBatchMsgList;
    }

    /** One approval batch: either its records (relatedInformationList) or its nodes. */
    public static class ApprovalBatchMsgListBean implements Serializable {
        /**
         * Filled for batches that list records. It is null until set, so a batch that uses nodes
         * may leave it null.
         */
        private List<RelatedInfo> relatedInformationList;
        /** Batch number; callers turn it into text with String.valueOf. */
        private int workTemplateBatchNumber;
        /**
         * Filled for batches that show nodes. Nothing here requires exactly one of the two lists
         * to be present, so check both for null.
         */
        private List<RelatedNodeListBean> relatedNodeList;

        public List<RelatedInfo> getRelatedInformationList() {
            return relatedInformationList;
        }

        public void setRelatedInformationList(List<RelatedInfo> relatedInformationList) {
            this.relatedInformationList = relatedInformationList;
        }

        /**
         * Returns the primitive directly, so it is 0 when the value was never set.
         */
        public int getWorkTemplateBatchNumber() {
            return workTemplateBatchNumber;
        }

        public void setWorkTemplateBatchNumber(int workTemplateBatchNumber) {
            this.workTemplateBatchNumber = workTemplateBatchNumber;
        }

        public List<RelatedNodeListBean> getRelatedNodeList() {
            return relatedNodeList;
        }

        public void setRelatedNodeList(List<RelatedNodeListBean> relatedNodeList) {
            this.relatedNodeList = relatedNodeList;
        }

        /** One approval node of the batch with its people. */
        public static class RelatedNodeListBean implements Serializable {
            private List<RelatedInfo> relatedInfoVoList;

            public List<RelatedInfo> getRelatedInfoVoList() {
                return relatedInfoVoList;
            }

            public void setRelatedInfoVoList(List<RelatedInfo> relatedInfoVoList) {
                this.relatedInfoVoList = relatedInfoVoList;
            }
        }
    }
}
