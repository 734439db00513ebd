package com.ixrefen.greendao.bean;

import java.io.Serializable;

/**
 * A role of a user in a project, kept in the local greenDAO table (queried by projectId and
 * userId). Plain bean: no greenDAO annotations.
 */
public class UserRoleList implements Serializable {

    private String projectId;
    private String userId;
    /**
     * Role english name; used as the key of MapRoles.
     */
    private String enname;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }
}
