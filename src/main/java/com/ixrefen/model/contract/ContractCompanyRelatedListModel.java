/*
 * Holds the history records of a contract company, each a mutable bean of text fields. Besides the
 * shown content, each entry carries the ids of its company, contract and operator. Those ids tie
 * the record to the other entities it refers to.
 */
package com.ixrefen.model.contract;

import java.io.Serializable;
import java.util.List;

/**
 * History records of a contract company.
 */
public class ContractCompanyRelatedListModel implements Serializable {

    /**
     * Null until set. The setter stores the given list itself, so later changes made by the caller
     * show through here.
     */
    private List<ContractCompanyRelatedRecordListBean> contractCompanyRelatedRecordList;

    public List<ContractCompanyRelatedRecordListBean> getContractCompanyRelatedRecordList() {
        return contractCompanyRelatedRecordList;
    }

    public void setContractCompanyRelatedRecordList(List<ContractCompanyRelatedRecordListBean> contractCompanyRelatedRecordList) {
        this.contractCompanyRelatedRecordList = contractCompanyRelatedRecordList;
    }

    /** One history record. */
    public static class ContractCompanyRelatedRecordListBean implements Serializable {
        /**
         * contractCompanyId, contractId and operatorId link the record to other entities; none of
         * them is checked for presence here.
         */
        private String contractCompanyId;
        private String id;
        private String contractId;
        private String title;
        private String type;
        private String operatorId;
        private String projectName;
        private String content;
        private String operatorName;
        private String createDate;

        /**
         * Content, operatorName and createDate have no setters, unlike the other fields. Code that
         * builds an entry by hand therefore cannot fill them, and they are read-only to callers.
         */
        public String getContent() {
            return content;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getContractCompanyId() {
            return contractCompanyId;
        }

        public void setContractCompanyId(String contractCompanyId) {
            this.contractCompanyId = contractCompanyId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    }
}
