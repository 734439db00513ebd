package com.ixrefen.model;

import java.io.Serializable;

/**
 * One approval record of an information record; batchNumber tells which batch it belongs to. The
 * opinion list shows who gave it, the state (parStatus "4" agreed, "5" rejected, "6" application),
 * the opinion and its date.
 */
public class ApprovalRelateList implements Serializable {

    private String batchNumber;
    private String userName;
    private String parStatus;
    private String advice;
    private String approvalDate;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getParStatus() {
        return parStatus;
    }

    public String getAdvice() {
        return advice;
    }

    public String getApprovalDate() {
        return approvalDate;
    }
}
