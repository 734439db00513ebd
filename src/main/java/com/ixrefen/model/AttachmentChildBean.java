package com.ixrefen.model;

import java.io.Serializable;

/**
 * A history version under a drawing attachment.
 */
public class AttachmentChildBean implements Serializable {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
