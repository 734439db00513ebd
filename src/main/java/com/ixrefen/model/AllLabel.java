package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One type tag of the tag picker with its child tags. checked and selectNum are screen state:
 * whether the tag is picked and how many of its children are.
 */
public class AllLabel implements Serializable {

    private boolean checked;
    private String labelName;
    private String id;
    private List<AllLabelChild> labelList;
    private String cNum;
    private int selectNum;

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

    public List<AllLabelChild> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<AllLabelChild> labelList) {
        this.labelList = labelList;
    }

    public String getcNum() {
        return cNum;
    }

    public void setcNum(String cNum) {
        this.cNum = cNum;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
