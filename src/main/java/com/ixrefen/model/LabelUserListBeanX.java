package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * A label group of a project holding its child labels (LabelUserListBean). Travels in Bundles as
 * "projectLabelUserList".
 */
public class LabelUserListBeanX implements Serializable {

    private String createDate;
    private String delFlag;
    private String id;
    /**
     * "-9999" marks a group that is not a real label.
     */
    private String labelId;
    private String labelName;
    /**
     * "4" marks a position label.
     */
    private String labelType;
    /**
     * Child labels of this group.
     */
    private List<LabelUserListBean> labelUserList;
    private String moduleFlag;
    private String operatorId;
    private String parentId;
    private String parentName;
    private String parentPositionName;
    private String positionName;
    private String sort;
    private String templateName;
    private String userId;
    private boolean isNewRecord;
    /**
     * Local flag: whether the group is expanded in the list. Not part of the server data.
     */
    private boolean expand;

    public String getCreateDate() {
        return createDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getId() {
        return id;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public List<LabelUserListBean> getLabelUserList() {
        return labelUserList;
    }

    public String getModuleFlag() {
        return moduleFlag;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentPositionName() {
        return parentPositionName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getSort() {
        return sort;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIsNewRecord() {
        return isNewRecord;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
