package com.ixrefen.model;

import java.io.Serializable;

/**
 * A child position (location tag) under an AllPosition (its positionList).
 */
public class AllPositionChild implements Serializable {
    private String id;
    private String positionName;

    public String getId() {
        return id;
    }

    public String getPositionName() {
        return positionName;
    }
}
