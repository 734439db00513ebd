/*
 * Holds one history record of a contract company together with the files attached to it. The
 * record bean has text fields for both a note and a contract release at once. Which of those
 * fields are filled depends on its type, and nothing in the class enforces that.
 */
package com.ixrefen.model.contract;

import com.ixrefen.model.AttachmentBean;
import java.io.Serializable;
import java.util.List;

/**
 * One history record of a contract company with its files.
 */
public class ContractCompanyEditRecordInfoModel implements Serializable {

    private ContractCompanyRelatedRecordBean contractCompanyRelatedRecord;
    /**
     * Attachments of this record only; the setter stores the given list by reference.
     */
    private List<AttachmentBean> appFileList;

    public ContractCompanyRelatedRecordBean getContractCompanyRelatedRecord() {
        return contractCompanyRelatedRecord;
    }

    public void setContractCompanyRelatedRecord(ContractCompanyRelatedRecordBean contractCompanyRelatedRecord) {
        this.contractCompanyRelatedRecord = contractCompanyRelatedRecord;
    }

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public void setAppFileList(List<AttachmentBean> appFileList) {
        this.appFileList = appFileList;
    }

    /** The record; type "0" is a plain note, other types a contract release. */
    public static class ContractCompanyRelatedRecordBean implements Serializable {
        /**
         * Kept as a string. Testing it with "0".equals(type) avoids a NullPointerException when
         * the type is missing.
         */
        private String type;
        private String content;
        private String number;
        private String title;
        private String projectName;
        /**
         * Operator name and creation date are plain text as received. createDate is not parsed
         * into a date, so sorting by it sorts strings.
         */
        private String operatorName;
        private String createDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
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
}
