package com.ixrefen.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * A staff member of the head office, shown as a second level row of HeadOfficeStaffsAdapter.
 */
public class SuperUser implements MultiItemEntity, Serializable {

    /**
     * "1" for the person in charge.
     */
    private String isChargeFlag;
    /**
     * "1" when the account is disabled.
     */
    private String forbiddenFlag;
    /**
     * 1 when the name matched a search; the highlighted range is then set.
     */
    private int matchType;
    /**
     * Start (inclusive) of the matched part of the name.
     */
    private int highlightedStart;
    /**
     * End (exclusive) of the matched part of the name.
     */
    private int highlightedEnd;
    private String num;
    private String department;
    private String job;
    private String createDate;
    private String operaterName;
    /**
     * The account of the staff member; never null for staff rows.
     */
    private UserBean user;

    public String getIsChargeFlag() {
        return isChargeFlag;
    }

    public String getForbiddenFlag() {
        return forbiddenFlag;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getHighlightedStart() {
        return highlightedStart;
    }

    public int getHighlightedEnd() {
        return highlightedEnd;
    }

    public String getNum() {
        return num;
    }

    public String getDepartment() {
        return department;
    }

    public String getJob() {
        return job;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Always the second level (HeadOfficeStaffsAdapter.LEVEL_TWO).
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * The account of a staff member.
     */
    public static class UserBean implements Serializable {

        private String name;
        private String mobile;
        /**
         * "0" when the account is not registered yet.
         */
        private String registered;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRegistered() {
            return registered;
        }
    }
}
