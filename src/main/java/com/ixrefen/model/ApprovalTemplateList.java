/*
 * Holds one template as server fields, alongside state the screen writes into it, such as counters
 * and check flags. Lists of this same type nest child, retrial, comment and column-group
 * templates, so one object can root a whole tree, and Java serialization walks that tree
 * recursively. Every accessor reads or writes its field directly, with no copy or null check, so
 * callers share the very list objects stored here, and collections stay null until set. The nested
 * beans use Gson's SerializedName to map the JSON keys id, delFlag and title onto fields ending in
 * X.
 */
package com.ixrefen.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A work (approval) template: its columns, sub templates, people, nodes and batches, plus the
 * selection state the template screen keeps on it. Also used for the child, retrial and
 * comment templates, and as the column group of a template.
 */
public class ApprovalTemplateList implements Serializable {

    private LabelUserListBean labelUserTemplate;
    private String id;
    private String title;
    private List<SampleColumnListBean> sampleColumnList;
    private List<PreWorkTemplateListBean> preWorkTemplateList;
    /**
     * Columns and custom columns use RelatedColumnListBean as their element type, the same base
     * class that the header rows ApprovalTemplatePerson, ApprovalTemplateCCPerson and
     * ApprovalTemplateCreateDate extend.
     */
    private List<RelatedColumnListBean> relatedColumnList;
    private List<RelatedColumnListBean> customColumnList;
    /**
     * relatedInfoVoList and relatedCCPeopleList are independent lists; personSelectNum and
     * ccSelectNum are not computed from them.
     */
    private List<RelatedInfo> relatedInfoVoList;
    private List<RelatedInfo> relatedCCPeopleList;
    /** Approval nodes; for approval templates rebuilt from the expanded batches. */
    private List<RelatedNodeListBean> relatedNodeList;
    private String attachmentDirTitle;
    /**
     * A stored count, not derived from childWorkTemplateList or any other list here, so code that
     * changes a list must set it too.
     */
    private int childrenCount;
    /**
     * Selection counters are kept by hand: picking 2 of 3 people in relatedInfoVoList means also
     * calling setPersonSelectNum(2), since nothing here counts them.
     */
    private int personSelectNum;
    private int ccSelectNum;
    /**
     * workTemplateId and workTemplateTitle are stored apart from id and title; the class never
     * copies one pair into the other.
     */
    private String workTemplateId;
    private String workTemplateTitle;
    /**
     * Column groups are full templates of this class, so each group carries its own columns,
     * people and nested lists.
     */
    private List<ApprovalTemplateList> relatedColumnGroupList;
    private List<RelatedColumnListBean> relatedColumnApprovalList;
    /**
     * A check flag that defaults to false; setting it does not cascade to the nested template
     * lists.
     */
    private boolean templateCheck;
    /**
     * Child, retrial and comment templates are three independent lists of this same class; nothing
     * here moves a template from one list to another.
     */
    private List<ApprovalTemplateList> childWorkTemplateList;
    private List<ApprovalTemplateList> retrialWorkTemplateList;
    private List<ApprovalTemplateList> approvalCommentsWorkTemplateList;
    /**
     * Kept as a String, so compare it with equals, not ==.
     */
    private String type;
    /**
     * The batch list is kept apart from relatedNodeList; setting one does not update the other.
     */
    private List<WorkTemplateBatch> relatedBatchList;
    /**
     * personSelected and personSelectStatus are separate fields; setting the boolean leaves the
     * int unchanged, and the int stays 0 until set.
     */
    private boolean personSelected;
    private int personSelectStatus;
    /**
     * An int flag that stays 0 until set; the class gives its values no meaning.
     */
    private int mainBusinessFlag;
    /**
     * Attachment groups of the nested WorkTemplateEnclosureGroupListBean type, each named by
     * enclosureGroupName.
     */
    private List<WorkTemplateEnclosureGroupListBean> workTemplateEnclosureGroupList;
    /**
     * Kept as text, not as a boolean, so any check must compare the string.
     */
    private String finalCc;
    /** Rows shown under the template in the template list (columns, headers and people). */
    private List<RelatedColumnListBean> subSetList;

    public LabelUserListBean getLabelUserTemplate() {
        return labelUserTemplate;
    }

    public void setLabelUserTemplate(LabelUserListBean labelUserTemplate) {
        this.labelUserTemplate = labelUserTemplate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SampleColumnListBean> getSampleColumnList() {
        return sampleColumnList;
    }

    public void setSampleColumnList(List<SampleColumnListBean> sampleColumnList) {
        this.sampleColumnList = sampleColumnList;
    }

    public List<PreWorkTemplateListBean> getPreWorkTemplateList() {
        return preWorkTemplateList;
    }

    public void setPreWorkTemplateList(List<PreWorkTemplateListBean> preWorkTemplateList) {
        this.preWorkTemplateList = preWorkTemplateList;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public void setRelatedColumnList(List<RelatedColumnListBean> relatedColumnList) {
        this.relatedColumnList = relatedColumnList;
    }

    public List<RelatedColumnListBean> getCustomColumnList() {
        return customColumnList;
    }

    public void setCustomColumnList(List<RelatedColumnListBean> customColumnList) {
        this.customColumnList = customColumnList;
    }

    public List<RelatedInfo> getRelatedInfoVoList() {
        return relatedInfoVoList;
    }

    public void setRelatedInfoVoList(List<RelatedInfo> relatedInfoVoList) {
        this.relatedInfoVoList = relatedInfoVoList;
    }

    public List<RelatedInfo> getRelatedCCPeopleList() {
        return relatedCCPeopleList;
    }

    public void setRelatedCCPeopleList(List<RelatedInfo> relatedCCPeopleList) {
        this.relatedCCPeopleList = relatedCCPeopleList;
    }

    /**
     * Returns the node list as stored; nothing here rebuilds it when it is read.
     */
    public List<RelatedNodeListBean> getRelatedNodeList() {
        return relatedNodeList;
    }

    public void setRelatedNodeList(List<RelatedNodeListBean> relatedNodeList) {
        this.relatedNodeList = relatedNodeList;
    }

    public String getAttachmentDirTitle() {
        return attachmentDirTitle;
    }

    public void setAttachmentDirTitle(String attachmentDirTitle) {
        this.attachmentDirTitle = attachmentDirTitle;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public int getPersonSelectNum() {
        return personSelectNum;
    }

    public void setPersonSelectNum(int personSelectNum) {
        this.personSelectNum = personSelectNum;
    }

    public int getCcSelectNum() {
        return ccSelectNum;
    }

    public void setCcSelectNum(int ccSelectNum) {
        this.ccSelectNum = ccSelectNum;
    }

    public String getWorkTemplateId() {
        return workTemplateId;
    }

    public void setWorkTemplateId(String workTemplateId) {
        this.workTemplateId = workTemplateId;
    }

    public String getWorkTemplateTitle() {
        return workTemplateTitle;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        this.workTemplateTitle = workTemplateTitle;
    }

    public List<ApprovalTemplateList> getRelatedColumnGroupList() {
        return relatedColumnGroupList;
    }

    public void setRelatedColumnGroupList(List<ApprovalTemplateList> relatedColumnGroupList) {
        this.relatedColumnGroupList = relatedColumnGroupList;
    }

    public List<RelatedColumnListBean> getRelatedColumnApprovalList() {
        return relatedColumnApprovalList;
    }

    public void setRelatedColumnApprovalList(List<RelatedColumnListBean> relatedColumnApprovalList) {
        this.relatedColumnApprovalList = relatedColumnApprovalList;
    }

    public boolean isTemplateCheck() {
        return templateCheck;
    }

    public void setTemplateCheck(boolean templateCheck) {
        this.templateCheck = templateCheck;
    }

    public List<ApprovalTemplateList> getChildWorkTemplateList() {
        return childWorkTemplateList;
    }

    public void setChildWorkTemplateList(List<ApprovalTemplateList> childWorkTemplateList) {
        this.childWorkTemplateList = childWorkTemplateList;
    }

    public List<ApprovalTemplateList> getRetrialWorkTemplateList() {
        return retrialWorkTemplateList;
    }

    public void setRetrialWorkTemplateList(List<ApprovalTemplateList> retrialWorkTemplateList) {
        this.retrialWorkTemplateList = retrialWorkTemplateList;
    }

    public List<ApprovalTemplateList> getApprovalCommentsWorkTemplateList() {
        return approvalCommentsWorkTemplateList;
    }

    public void setApprovalCommentsWorkTemplateList(List<ApprovalTemplateList> approvalCommentsWorkTemplateList) {
        this.approvalCommentsWorkTemplateList = approvalCommentsWorkTemplateList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<WorkTemplateBatch> getRelatedBatchList() {
        return relatedBatchList;
    }

    public void setRelatedBatchList(List<WorkTemplateBatch> relatedBatchList) {
        this.relatedBatchList = relatedBatchList;
    }

    public boolean isPersonSelected() {
        return personSelected;
    }

    public void setPersonSelected(boolean personSelected) {
        this.personSelected = personSelected;
    }

    public int getPersonSelectStatus() {
        return personSelectStatus;
    }

    public void setPersonSelectStatus(int personSelectStatus) {
        this.personSelectStatus = personSelectStatus;
    }

    public int getMainBusinessFlag() {
        return mainBusinessFlag;
    }

    public void setMainBusinessFlag(int mainBusinessFlag) {
        this.mainBusinessFlag = mainBusinessFlag;
    }

    public List<WorkTemplateEnclosureGroupListBean> getWorkTemplateEnclosureGroupList() {
        return workTemplateEnclosureGroupList;
    }

    public void setWorkTemplateEnclosureGroupList(List<WorkTemplateEnclosureGroupListBean> workTemplateEnclosureGroupList) {
        this.workTemplateEnclosureGroupList = workTemplateEnclosureGroupList;
    }

    public String getFinalCc() {
        return finalCc;
    }

    public void setFinalCc(String finalCc) {
        this.finalCc = finalCc;
    }

    public List<RelatedColumnListBean> getSubSetList() {
        return subSetList;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show here; the rows may mix
     * columns with header subclasses such as ApprovalTemplatePerson.
     */
    public void setSubSetList(List<RelatedColumnListBean> subSetList) {
        this.subSetList = subSetList;
    }

    /** A sample column (for example the weather column) of a template. */
    public static class SampleColumnListBean implements Serializable {
        /**
         * Gson reads the JSON key "id" into idX, so renaming the Java field keeps the mapping, and
         * the getter names keep the X.
         */
        @SerializedName("id")
        private String idX;
        /**
         * The delete flag arrives as a string, not as a boolean.
         */
        @SerializedName("delFlag")
        private String delFlagX;
        @SerializedName("title")
        private String titleX;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getDelFlagX() {
            return delFlagX;
        }

        public void setDelFlagX(String delFlagX) {
            this.delFlagX = delFlagX;
        }

        public String getTitleX() {
            return titleX;
        }

        public void setTitleX(String titleX) {
            this.titleX = titleX;
        }
    }

    /** An attachment group of a template. */
    public static class WorkTemplateEnclosureGroupListBean implements Serializable {
        /**
         * The same id-to-idX mapping as in the sample column bean.
         */
        @SerializedName("id")
        private String idX;
        private String enclosureGroupName;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getEnclosureGroupName() {
            return enclosureGroupName;
        }

        public void setEnclosureGroupName(String enclosureGroupName) {
            this.enclosureGroupName = enclosureGroupName;
        }
    }
}
