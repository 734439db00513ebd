package com.ixrefen.model;

import java.io.Serializable;

/**
 * Answer of the verification code request.
 */
public class Register implements Serializable {

    /**
     * Verification code sent to the mobile.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
