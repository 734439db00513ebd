package com.ixrefen.model;

import java.io.Serializable;

/**
 * One approval record of an information record; batchNumber tells which batch it belongs to.
 */
public class ApprovalRelateList implements Serializable {

    private String batchNumber;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }
}
