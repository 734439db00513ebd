package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the child company list (GET_CHILD_COMPANY_LIST).
 */
public class InviteCompanyModel implements Serializable {

    /**
     * Invited child companies; callers iterate it without a null check.
     */
    private List<InviteCompanyList> inviteCompanyList;

    public List<InviteCompanyList> getInviteCompanyList() {
        return inviteCompanyList;
    }

    /**
     * One invited company.
     */
    public static class InviteCompanyList implements Serializable {

        private String companyName;
        /**
         * Sort number as text; callers parse it with Integer.parseInt, so it must be numeric.
         */
        private String sortNum;
        private String contractContent;
        private String chargeName;
        private String chargeMobile;
        private String managerName;
        private String managerMobile;
        /**
         * Number of staff, shown as text.
         */
        private String pNum;
        private String createDate;
        private String inviterName;
        /**
         * "1" when the company has an office project that can be opened.
         */
        private String isOfficeProjectCompany;
        private String projectId;
        private String headquartersId;
        /**
         * Label groups of the company project, passed on as "projectLabelUserList".
         */
        private List<LabelUserListBeanX> labelUserList;

        public String getCompanyName() {
            return companyName;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public String getContractContent() {
            return contractContent;
        }

        public String getChargeName() {
            return chargeName;
        }

        public String getChargeMobile() {
            return chargeMobile;
        }

        public String getManagerName() {
            return managerName;
        }

        public String getManagerMobile() {
            return managerMobile;
        }

        public String getpNum() {
            return pNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getInviterName() {
            return inviterName;
        }

        public String getIsOfficeProjectCompany() {
            return isOfficeProjectCompany;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getHeadquartersId() {
            return headquartersId;
        }

        public List<LabelUserListBeanX> getLabelUserList() {
            return labelUserList;
        }
    }
}
