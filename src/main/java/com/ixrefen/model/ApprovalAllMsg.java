package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Approval people of one record: the template batches with their nodes, the preset approvers
 * saved for empty batches, and the approval advice list.
 */
public class ApprovalAllMsg implements Serializable {

    private List<WorkTemplateBatch> workTemplateBatchList;
    private List<RelatedInfo> presetApprovalList;
    private List<RelatedInfo> approvalAdvices;

    public List<WorkTemplateBatch> getWorkTemplateBatchList() {
        return workTemplateBatchList;
    }

    public void setWorkTemplateBatchList(List<WorkTemplateBatch> workTemplateBatchList) {
        this.workTemplateBatchList = workTemplateBatchList;
    }

    public List<RelatedInfo> getPresetApprovalList() {
        return presetApprovalList;
    }

    public void setPresetApprovalList(List<RelatedInfo> presetApprovalList) {
        this.presetApprovalList = presetApprovalList;
    }

    public List<RelatedInfo> getApprovalAdvices() {
        return approvalAdvices;
    }

    public void setApprovalAdvices(List<RelatedInfo> approvalAdvices) {
        this.approvalAdvices = approvalAdvices;
    }
}
