/*
 * A mutable record of who did what and when for a contract company. It is also the base class of
 * ContractCompanyEditInfoModel.RecordListBean.
 */
package com.ixrefen.model.contract;

import java.io.Serializable;

/**
 * One create/edit/execute record; statusFlag "0" create, "1" edit, "3" execute.
 */
public class RecordListModel implements Serializable {

    /**
     * Stored as text; a value other than "0", "1" or "3" gets no meaning from this class.
     */
    private String statusFlag;
    private String operatorName;
    private String createDate;

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
