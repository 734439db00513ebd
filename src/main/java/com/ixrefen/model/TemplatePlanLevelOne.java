package com.ixrefen.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A plan template group, first level of AddPlanFromTemplateAdapter. Its expandable sub items are
 * the TemplatePlanLevelTwo rows.
 */
public class TemplatePlanLevelOne extends AbstractExpandableItem<TemplatePlanLevelTwo> implements MultiItemEntity, Serializable {

    private String title;
    /**
     * Number of checked children; kept by the adapter.
     */
    private int subCheckNum;
    /**
     * 0 none, 1 some, 2 all children checked.
     */
    private int selectStatus;
    /**
     * Children as sent by the server; may be null.
     */
    private List<TemplatePlanLevelTwo> sonList;

    public String getTitle() {
        return title;
    }

    public int getSubCheckNum() {
        return subCheckNum;
    }

    public void setSubCheckNum(int subCheckNum) {
        this.subCheckNum = subCheckNum;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public List<TemplatePlanLevelTwo> getSonList() {
        return sonList;
    }

    /**
     * Always the first level (item type 0 of AddPlanFromTemplateAdapter).
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
