package com.ixrefen.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * One plan of a plan template group, second level of AddPlanFromTemplateAdapter.
 */
public class TemplatePlanLevelTwo implements MultiItemEntity, Serializable {

    private String id;
    private String title;
    /**
     * Local check state.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Always the second level (item type 1 of AddPlanFromTemplateAdapter).
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
