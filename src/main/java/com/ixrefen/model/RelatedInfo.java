package com.ixrefen.model;

import java.io.Serializable;

/**
 * A person related to an information record or a template node: approver, cc person or executor,
 * with the node and batch it belongs to. Flags and numbers from the server are text; the boolean
 * fields are local state. It extends RelatedColumnListBean because template screens put persons
 * into the same row list as the columns (ApprovalTemplateList sub set list); id and deepClone()
 * come from there. Do not redeclare a field of RelatedColumnListBean here: Gson rejects a class
 * whose superclass declares a field of the same name. Travels in Intents inside lists, so
 * everything reachable must stay Serializable.
 */
public class RelatedInfo extends RelatedColumnListBean implements Serializable {

    /**
     * User id of the person.
     */
    private String userId;
    private String userName;
    private String companyName;
    /**
     * Participant id sent to the server; usually the user id.
     */
    private String parId;
    /**
     * Participant name, often in the form "company_user".
     */
    private String parName;
    /**
     * Participant state as text; "4" passed and "5" rejected.
     */
    private String parStatus;
    /**
     * Participant type as text, for example "1" or "2".
     */
    private String parType;
    private String participantFlag;
    /**
     * Person type as text: "1" or "3" mark cc persons; "newPerson" marks a person added on this
     * device.
     */
    private String type;
    /**
     * "0" for an active person, "1" for a removed one.
     */
    private String delFlag;
    /**
     * "1" when the account is disabled.
     */
    private String forbiddenFlag;
    /**
     * "1" when read.
     */
    private String readFlag;
    /**
     * "1" for a person added locally.
     */
    private String addFlag;
    /**
     * Deadline of the task of the person, "yyyy-MM-dd HH:mm:ss".
     */
    private String taskEnd;
    private String approvalDate;
    private String cancelTime;
    private String workTemplateNodeId;
    /**
     * Batch number of the template batch, as text.
     */
    private String workTemplateBatchNumber;
    private String batchId;
    /**
     * Batch number as text; compared with "1".
     */
    private String batchNum;
    /**
     * Batch number as text; rows of one batch share it.
     */
    private String batchNumber;
    /**
     * Local order of the person inside its node, starting at 1.
     */
    private int approvalNodeNumber;
    /**
     * "1" when selected (hand-over screen).
     */
    private String selected;
    /**
     * "1" for a person preset by the template.
     */
    private String isTemplateUser;
    /**
     * Local flag: true when the person was already saved on the server.
     */
    private boolean isDB;
    /**
     * Local flag: true for a row that only shows a batch title, not a person.
     */
    private boolean justBatchTitle;
    /**
     * Local selection state.
     */
    private boolean select;
    /**
     * Local flag used while ordering the approval flow.
     */
    private boolean needSort;
    /**
     * Local flag: false hides the person in the template preview. Defaults to true.
     */
    private boolean inTemVisible = true;
    /**
     * Local flag: true for a placeholder row of a node without persons.
     */
    private boolean noPerson;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getParId() {
        return parId;
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getParStatus() {
        return parStatus;
    }

    public String getParType() {
        return parType;
    }

    public String getParticipantFlag() {
        return participantFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getForbiddenFlag() {
        return forbiddenFlag;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public String getAddFlag() {
        return addFlag;
    }

    public void setAddFlag(String addFlag) {
        this.addFlag = addFlag;
    }

    public String getTaskEnd() {
        return taskEnd;
    }

    public void setTaskEnd(String taskEnd) {
        this.taskEnd = taskEnd;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getWorkTemplateNodeId() {
        return workTemplateNodeId;
    }

    public void setWorkTemplateNodeId(String workTemplateNodeId) {
        this.workTemplateNodeId = workTemplateNodeId;
    }

    public String getWorkTemplateBatchNumber() {
        return workTemplateBatchNumber;
    }

    public void setWorkTemplateBatchNumber(String workTemplateBatchNumber) {
        this.workTemplateBatchNumber = workTemplateBatchNumber;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getApprovalNodeNumber() {
        return approvalNodeNumber;
    }

    public void setApprovalNodeNumber(int approvalNodeNumber) {
        this.approvalNodeNumber = approvalNodeNumber;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setIsTemplateUser(String isTemplateUser) {
        this.isTemplateUser = isTemplateUser;
    }

    public boolean getIsDB() {
        return isDB;
    }

    public void setIsDB(boolean isDB) {
        this.isDB = isDB;
    }

    public boolean isJustBatchTitle() {
        return justBatchTitle;
    }

    public void setIsJustBatchTitle(boolean justBatchTitle) {
        this.justBatchTitle = justBatchTitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isNeedSort() {
        return needSort;
    }

    public void setNeedSort(boolean needSort) {
        this.needSort = needSort;
    }

    public boolean isInTemVisible() {
        return inTemVisible;
    }

    public void setInTemVisible(boolean inTemVisible) {
        this.inTemVisible = inTemVisible;
    }

    public void setNoPerson(boolean noPerson) {
        this.noPerson = noPerson;
    }
}
