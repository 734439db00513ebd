package com.ixrefen.model;

import java.io.Serializable;

/**
 * A child position (location tag) under an AllPosition (its positionList).
 */
public class AllPositionChild implements Serializable {
    private String id;
    private String positionName;
    /** Ticked in the location tag picker. */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getPositionName() {
        return positionName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
