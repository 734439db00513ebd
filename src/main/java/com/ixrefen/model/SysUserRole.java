/*
 * Holds one SRole, reached through getSRole and setSRole.
 */
package com.ixrefen.model;

public class SysUserRole {
    private SRole role;

    public SRole getSRole() {
        return role;
    }

    public void setSRole(SRole role) {
        this.role = role;
    }

}
