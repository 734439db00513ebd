package com.ixrefen.model;

import java.io.Serializable;

/**
 * A role of the current user in a project.
 */
public class RoleList implements Serializable {

    /**
     * Role english name; used as the key of MapRoles.
     */
    private String enname;

    public String getEnname() {
        return enname;
    }
}
