/*
 * Plain bean for one child tag: an id, a name and a checked flag that defaults to false. It is
 * Serializable, so an AllLabel holding it in labelList can be serialized whole.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * A child tag under an AllLabel.
 */
public class AllLabelChild implements Serializable {

    private boolean checked;
    private String labelName;
    private String id;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
