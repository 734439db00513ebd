/*
 * Bundles the company data, attached files and edit records that describe a contract company. Each
 * part is a separate field with its own getter and setter, so the parts can be filled or replaced
 * independently and any of them may be null. The nested company bean is a set of plain mutable
 * text fields. The record bean adds nothing to RecordListModel, so it carries the status flag,
 * operator name and date and can be passed wherever a RecordListModel is expected.
 */
package com.ixrefen.model.contract;

import com.ixrefen.model.AttachmentBean;
import java.io.Serializable;
import java.util.List;

/**
 * A contract company with its files and edit records.
 */
public class ContractCompanyEditInfoModel implements Serializable {

    /**
     * Null until set; code reading the company fields must guard against it.
     */
    private ContractCompanyBean contractCompany;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through here.
     */
    private List<AttachmentBean> appFileList;
    /**
     * Edit records in list order. Each inherits the statusFlag codes of RecordListModel, so the
     * same code that reads a RecordListModel can read these entries.
     */
    private List<RecordListBean> recordList;

    public ContractCompanyBean getContractCompany() {
        return contractCompany;
    }

    /**
     * Replaces the whole company bean; nothing is merged with the previous one.
     */
    public void setContractCompany(ContractCompanyBean contractCompany) {
        this.contractCompany = contractCompany;
    }

    public List<AttachmentBean> getAppFileList() {
        return appFileList;
    }

    public void setAppFileList(List<AttachmentBean> appFileList) {
        this.appFileList = appFileList;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    /** The company data shown on the basic info tab. */
    public static class ContractCompanyBean implements Serializable {
        private String name;
        private String address;
        private String phone;
        /**
         * License and certificate values are kept as text, so their formats are not checked here.
         */
        private String businessLicense;
        private String qualificationCertificateLevel;
        private String qualificationCertificateNumber;
        private String openingBankAddress;
        private String openingBankNumber;
        /**
         * The legal person and the person in charge each have a name, id and phone field. These
         * are set independently, and no rule here ties the three together.
         */
        private String legalPersonName;
        private String legalPersonId;
        private String legalPersonPhone;
        private String chargeName;
        private String chargeId;
        private String chargePhone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public void setBusinessLicense(String businessLicense) {
            this.businessLicense = businessLicense;
        }

        public String getQualificationCertificateLevel() {
            return qualificationCertificateLevel;
        }

        public void setQualificationCertificateLevel(String qualificationCertificateLevel) {
            this.qualificationCertificateLevel = qualificationCertificateLevel;
        }

        public String getQualificationCertificateNumber() {
            return qualificationCertificateNumber;
        }

        public void setQualificationCertificateNumber(String qualificationCertificateNumber) {
            this.qualificationCertificateNumber = qualificationCertificateNumber;
        }

        public String getOpeningBankAddress() {
            return openingBankAddress;
        }

        public void setOpeningBankAddress(String openingBankAddress) {
            this.openingBankAddress = openingBankAddress;
        }

        public String getOpeningBankNumber() {
            return openingBankNumber;
        }

        public void setOpeningBankNumber(String openingBankNumber) {
            this.openingBankNumber = openingBankNumber;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public void setLegalPersonName(String legalPersonName) {
            this.legalPersonName = legalPersonName;
        }

        public String getLegalPersonId() {
            return legalPersonId;
        }

        public void setLegalPersonId(String legalPersonId) {
            this.legalPersonId = legalPersonId;
        }

        public String getLegalPersonPhone() {
            return legalPersonPhone;
        }

        public void setLegalPersonPhone(String legalPersonPhone) {
            this.legalPersonPhone = legalPersonPhone;
        }

        public String getChargeName() {
            return chargeName;
        }

        public void setChargeName(String chargeName) {
            this.chargeName = chargeName;
        }

        public String getChargeId() {
            return chargeId;
        }

        public void setChargeId(String chargeId) {
            this.chargeId = chargeId;
        }

        public String getChargePhone() {
            return chargePhone;
        }

        public void setChargePhone(String chargePhone) {
            this.chargePhone = chargePhone;
        }
    }

    /** One edit record of the company; shown by the same adapter as RecordListModel. */
    public static class RecordListBean extends RecordListModel {
    }
}
