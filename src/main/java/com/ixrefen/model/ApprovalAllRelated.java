/*
 * Serializable wrapper around one list of RelatedInfo people; the list is stored and returned as
 * given, with no copy, and stays null until set.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * All approvers and cc people of one approval batch.
 */
public class ApprovalAllRelated implements Serializable {

    private List<RelatedInfo> approvalAllRelatedList;

    public List<RelatedInfo> getApprovalAllRelatedList() {
        return approvalAllRelatedList;
    }

    public void setApprovalAllRelatedList(List<RelatedInfo> approvalAllRelatedList) {
        this.approvalAllRelatedList = approvalAllRelatedList;
    }
}
