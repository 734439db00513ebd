package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Selected plan ids grouped by plan type. Travels in an Intent inside an ArrayList under
 * "planIdList".
 */
public class SelectPlanIdBean implements Serializable {

    /**
     * Plan type id shared by the ids of this group.
     */
    private String modeId;
    /**
     * Selected plan ids of this type.
     */
    private List<String> idList;

    public String getModeId() {
        return modeId;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }
}
