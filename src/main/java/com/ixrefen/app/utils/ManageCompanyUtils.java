package com.ixrefen.app.utils;

/**
 * Remembers how the company screens were entered: the company list sets the flag "1" before it
 * opens a company; the work screens read it back ("2" changes what they offer).
 */
public class ManageCompanyUtils {
    private static final ManageCompanyUtils SINGLETON = new ManageCompanyUtils();
    private String manageFlag = "";

    private ManageCompanyUtils() {
    }

    public static ManageCompanyUtils getSingleton() {
        return SINGLETON;
    }

    public String getManageFlag() {
        return manageFlag;
    }

    public void setManageFlag(String manageFlag) {
        this.manageFlag = manageFlag;
    }
}
