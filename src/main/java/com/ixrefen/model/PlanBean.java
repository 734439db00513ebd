package com.ixrefen.model;

import java.io.Serializable;

/**
 * A plan linked to an information record (planInfo).
 */
public class PlanBean implements Serializable {

    private String id;
    /**
     * Plan type id; plans are grouped by it.
     */
    private String moldId;

    public String getId() {
        return id;
    }

    public String getMoldId() {
        return moldId;
    }
}
