package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * The selected project (SELECT_PROJECT) with the roles of the current user. Travels in Bundles as
 * "spData" and "sp".
 */
public class SP implements Serializable {

    private String projectName;
    /**
     * Flag passed on to the project screen as text.
     */
    private String isSecondUser;
    /**
     * Roles of the current user in the project; callers iterate it without a null check.
     */
    private List<RoleList> roleList;
    /**
     * Module shown first; may be null.
     */
    private DefaultModuleBean defaultModule;
    private InvitePersonBean invitePerson;
    private List<LabelUserListBean> labelUserList;
    /**
     * The user's company as seen from this project; passed on as "myOfficeInfo".
     */
    private OfficeInfoModel myOfficeInfo;
    /**
     * "1" when the project is the office project of the user's company; passed on as text.
     */
    private String isOfficeProjectUser;

    public String getProjectName() {
        return projectName;
    }

    public String getIsSecondUser() {
        return isSecondUser;
    }

    public List<RoleList> getRoleList() {
        return roleList;
    }

    public DefaultModuleBean getDefaultModule() {
        return defaultModule;
    }

    public InvitePersonBean getInvitePerson() {
        return invitePerson;
    }

    public OfficeInfoModel getMyOfficeInfo() {
        return myOfficeInfo;
    }

    public String getIsOfficeProjectUser() {
        return isOfficeProjectUser;
    }

    public void setLabelUserList(List<LabelUserListBean> labelUserList) {
        this.labelUserList = labelUserList;
    }

    /**
     * Module shown first when the project opens.
     */
    public static class DefaultModuleBean implements Serializable {

        /**
         * View type of the module, for example "1".
         */
        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * Invitation of the current user to the project.
     */
    public static class InvitePersonBean implements Serializable {

        private String projectName;

        public String getProjectName() {
            return projectName;
        }
    }
}
