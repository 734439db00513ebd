package com.ixrefen.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * A first level row of HeadOfficeStaffsAdapter: a staff category, or a staff row when showType is
 * "2". Its sub items are the SuperUser rows of the category.
 */
public class SuperUserLevelOne extends AbstractExpandableItem<SuperUser> implements MultiItemEntity, Serializable {

    /**
     * "1" for a category row, "2" for a staff row. Must not be null.
     */
    private String showType;
    /**
     * True for the local "其他人员" category row.
     */
    private boolean formatData;
    private String categoryId;
    private String categoryName;
    /**
     * Number of staff in the category, as text.
     */
    private String sonCounts;
    /**
     * "1" for the person in charge.
     */
    private String isChargeFlag;
    /**
     * "1" when the account is disabled.
     */
    private String forbiddenFlag;
    /**
     * "1" for the first staff row, which also shows the category header.
     */
    private String num;
    private String department;
    private String job;
    private String createDate;
    private String operaterName;
    /**
     * The account of a staff row; null for category rows.
     */
    private SuperUser.UserBean user;

    public String getShowType() {
        return showType;
    }

    public boolean isFormatData() {
        return formatData;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSonCounts() {
        return sonCounts;
    }

    public String getIsChargeFlag() {
        return isChargeFlag;
    }

    public String getForbiddenFlag() {
        return forbiddenFlag;
    }

    public String getNum() {
        return num;
    }

    public String getDepartment() {
        return department;
    }

    public String getJob() {
        return job;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public SuperUser.UserBean getUser() {
        return user;
    }

    /**
     * Always the first level (HeadOfficeStaffsAdapter.LEVEL_ONE).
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
