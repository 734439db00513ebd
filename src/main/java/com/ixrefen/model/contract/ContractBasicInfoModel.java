/*
 * Carries a contract's basic information as read-only nested beans. The outer model wraps one
 * contract, which holds its number, title and project name plus a list of related parties. Each
 * party is reduced to one contact person's user id, name and job. No setters exist in any of the
 * three classes, so values can only come in from outside them.
 */
package com.ixrefen.model.contract;

import java.io.Serializable;
import java.util.List;

/**
 * Basic information of a contract.
 */
public class ContractBasicInfoModel implements Serializable {
    private ContractBean contract;

    public ContractBean getContract() {
        return contract;
    }

    /** The contract. */
    public static class ContractBean implements Serializable {
        private String id;
        private String number;
        private String title;
        private String projectName;
        /**
         * No list is created here, so this stays null until filled; guard before looping over it.
         */
        private List<RelatedInfoVoListBean> relatedInfoVoList;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public String getProjectName() {
            return projectName;
        }

        public List<RelatedInfoVoListBean> getRelatedInfoVoList() {
            return relatedInfoVoList;
        }

        /** A party (supplier) related to the contract: one of its contact persons. */
        public static class RelatedInfoVoListBean implements Serializable {
            private String userId;
            private String userName;
            private String job;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getJob() {
                return job;
            }
        }
    }
}
