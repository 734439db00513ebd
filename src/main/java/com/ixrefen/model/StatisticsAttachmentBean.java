/*
 * Wraps a single list of SourBasicInfo records. Serializing it writes every contained record too,
 * and the getter returns the stored ArrayList itself.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsAttachmentBean implements Serializable {

    private ArrayList<SourBasicInfo> basicInformationList;

    public ArrayList<SourBasicInfo> getBasicInformationList() {
        return basicInformationList;
    }

    public void setBasicInformationList(ArrayList<SourBasicInfo> basicInformationList) {
        this.basicInformationList = basicInformationList;
    }
}
