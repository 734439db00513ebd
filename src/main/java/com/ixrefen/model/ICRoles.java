package com.ixrefen.model;

import java.io.Serializable;

/**
 * A company (manager) role that can be granted to a staff member.
 */
public class ICRoles implements Serializable {

    /**
     * The company role; callers read its id and name.
     */
    private SRole role;

    public SRole getRole() {
        return role;
    }
}
