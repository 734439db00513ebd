/*
 * Models the staff invited into a project company. The outer bean holds the list; each entry holds
 * the invited user, a department, a job, an invitation date and an operator name. The innermost
 * UserBean holds an id, a name and a mobile number. All three are Serializable plain holders whose
 * getters return the stored values unchanged.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Staff invited into a company of a project.
 */
public class CompanyInvitePersonBean implements Serializable {

    private List<InvitePersonListBean> invitePersonList;

    public List<InvitePersonListBean> getInvitePersonList() {
        return invitePersonList;
    }

    public void setInvitePersonList(List<InvitePersonListBean> invitePersonList) {
        this.invitePersonList = invitePersonList;
    }

    /** One invited staff member. */
    public static class InvitePersonListBean implements Serializable {
        /**
         * A nested object rather than flat fields. It is null until set, so check it before
         * reading its name or mobile number.
         */
        private UserBean user;
        private String department;
        private String job;
        /**
         * The date stays text as received and is not parsed here.
         */
        private String createDate;
        /**
         * Keep the spelling: a mapper that matches fields by name would stop filling a renamed
         * field.
         */
        private String operaterName;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getOperaterName() {
            return operaterName;
        }

        public void setOperaterName(String operaterName) {
            this.operaterName = operaterName;
        }

        /** The invited user. */
        public static class UserBean implements Serializable {
            private String id;
            private String name;
            /**
             * The mobile number is kept as a String, so leading zeros and symbols are not lost.
             */
            private String mobile;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
