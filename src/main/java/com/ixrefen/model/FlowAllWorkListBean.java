package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Records shown by the flow chart work list.
 */
public class FlowAllWorkListBean implements Serializable {

    /** Element type assumed: the adapter that reads it is not in the sources. */
    private List<SourBasicInfo> basicInfoList;

    public List<SourBasicInfo> getBasicInfoList() {
        return basicInfoList;
    }

    public void setBasicInfoList(List<SourBasicInfo> basicInfoList) {
        this.basicInfoList = basicInfoList;
    }
}
