package com.ixrefen.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * One approval batch of the opinion list: the consecutive ApprovalRelateList entries that share
 * a batch number. It is an item of the opinion adapter, hence MultiItemEntity.
 */
public class ApprovalRelateBatch implements MultiItemEntity, Serializable {

    private List<ApprovalRelateList> approvalRelateList;
    private String batchNumber;

    public List<ApprovalRelateList> getApprovalRelateList() {
        return approvalRelateList;
    }

    public void setApprovalRelateList(List<ApprovalRelateList> approvalRelateList) {
        this.approvalRelateList = approvalRelateList;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    /**
     * The opinion list holds only batches, so there is a single item type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
