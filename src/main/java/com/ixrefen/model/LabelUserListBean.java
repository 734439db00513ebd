/*
 * A serializable label record of a user in a project, made only of text fields plus one boolean,
 * with plain getters and setters and no logic. Some fields have only a getter and others only a
 * setter, so which values a caller can read or change differs field by field.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * A label (archive tag) of a user in a project. Travels in Bundles as "labelBean" and
 * "modelLabelBean".
 */
public class LabelUserListBean implements Serializable {

    /**
     * The fields from groupId through workTemplateId describe the label and its parent; all of
     * them have getters, and most also have setters.
     */
    private String groupId;
    private String id;
    /**
     * Label id; "-9999" marks an entry that opens a web page instead of selecting a label.
     */
    private String labelId;
    private String labelName;
    /**
     * Label type as text, for example "0", "1" or "4" (position label).
     */
    private String labelType;
    /**
     * "0" when the label has no parent.
     */
    private String parentId;
    private String parentLabelName;
    private String parentName;
    private String parentPositionName;
    private String positionName;
    private String templateName;
    /**
     * Entry type used to choose the web page, for example "3", "4" or "1001".
     */
    private String type;
    private String workTemplateId;
    /**
     * From here on the fields have setters only, so this class gives no way to read them back, but
     * Java serialization still writes them along with the rest.
     */
    private String createDate;
    private String delFlag;
    /**
     * A primitive boolean, false until setIsNewRecord is called; unlike the text fields it can
     * never be null.
     */
    private boolean isNewRecord;
    private String moduleFlag;
    private String operatorId;
    private String projectId;
    private String sort;
    private String userId;

    /**
     * There is no setter for groupId, so it keeps the value the object was built or deserialized
     * with; the same holds for parentLabelName, type and workTemplateId.
     */
    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentLabelName() {
        return parentLabelName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentPositionName() {
        return parentPositionName;
    }

    public void setParentPositionName(String parentPositionName) {
        this.parentPositionName = parentPositionName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * This value can only be read here, so the web-page choice it drives cannot be changed through
     * this object.
     */
    public String getType() {
        return type;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * The setter takes the field name with an "Is" prefix, matching isNewRecord, rather than the
     * shorter setNewRecord form.
     */
    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public void setModuleFlag(String moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
