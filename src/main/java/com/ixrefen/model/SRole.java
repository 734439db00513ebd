package com.ixrefen.model;

import java.io.Serializable;

/**
 * A system role: id and display name, as held by SysProjectRole, SysUserRole and ICRoles.
 */
public class SRole implements Serializable {

    private String id;
    private String name;
    /**
     * "1" marks a role that starts checked.
     */
    private String remarks;
    private String roleType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRoleType() {
        return roleType;
    }
}
