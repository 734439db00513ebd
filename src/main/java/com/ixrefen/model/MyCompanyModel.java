package com.ixrefen.model;

import java.io.Serializable;

/**
 * One company of the current user (GET_OFFICE_LIST_INFO).
 */
public class MyCompanyModel implements Serializable {

    private String companyName;
    private String headquarters;
    /**
     * Flag passed on to the company screen as text.
     */
    private String hasOfficeProject;

    public String getCompanyName() {
        return companyName;
    }

    public String getHeadquarters() {
        return headquarters;
    }

    public String getHasOfficeProject() {
        return hasOfficeProject;
    }
}
