/*
 * Serializable wrapper whose only content is the list of ApprovalTemplateList templates; the
 * reference is kept as given, with no copy or null check.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the work template list request.
 */
public class ApprovalTemplateDataBean implements Serializable {

    private List<ApprovalTemplateList> approvalTemplateList;

    public List<ApprovalTemplateList> getApprovalTemplateList() {
        return approvalTemplateList;
    }

    public void setApprovalTemplateList(List<ApprovalTemplateList> approvalTemplateList) {
        this.approvalTemplateList = approvalTemplateList;
    }
}
