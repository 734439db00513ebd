package com.ixrefen.model;

import java.io.Serializable;

/**
 * Stored signature image of the current user.
 */
public class SignatureBean implements Serializable {

    private String signImageUrl;

    public String getSignImageUrl() {
        return signImageUrl;
    }
}
