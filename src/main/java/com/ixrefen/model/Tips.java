package com.ixrefen.model;

import java.io.Serializable;

/**
 * Answer of the invite checks (CHECK_CREATE_INVITE_PERSON, CREATE_I_PERSON).
 */
public class Tips implements Serializable {

    /**
     * Real name of an already registered user with the mobile entered.
     */
    private String realName;

    public String getRealName() {
        return realName;
    }
}
