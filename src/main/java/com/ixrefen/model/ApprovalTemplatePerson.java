/*
 * A header row that extends RelatedColumnListBean so it can share one list with columns and
 * people. It adds a stored count of the rows it heads, the allApprovalTitle flag, and a batch
 * number and id for when it heads a single batch.
 */
package com.ixrefen.model;

/**
 * Header row placed before the people of a template (or of one batch) in the template list.
 */
public class ApprovalTemplatePerson extends RelatedColumnListBean {

    /**
     * Counted by hand, not derived from any list.
     */
    private int childCount;
    private boolean allApprovalTitle;
    private String batchNumber;
    private String batchId;

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isAllApprovalTitle() {
        return allApprovalTitle;
    }

    public void setAllApprovalTitle(boolean allApprovalTitle) {
        this.allApprovalTitle = allApprovalTitle;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
}
