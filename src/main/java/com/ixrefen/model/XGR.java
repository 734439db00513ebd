package com.ixrefen.model;

import java.io.Serializable;

/**
 * A selectable entry (tag, position or person) of the create and edit screens.
 */
public class XGR implements Serializable {

    private String id;
    /**
     * Shown name of the tag, position or person.
     */
    private String itemCompanyName;
    private String flag;
    /**
     * Parent id.
     */
    private String pcId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemCompanyName() {
        return itemCompanyName;
    }

    public void setItemCompanyName(String itemCompanyName) {
        this.itemCompanyName = itemCompanyName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }
}
