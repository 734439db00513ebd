/*
 * A serializable, read-only row for one project of a company, covering its identity, schedule,
 * address, parties and their contacts, stage, creator and label groups. Every field is text except
 * the label-group list, and the class has getters only, so its values come from however the object
 * is built or deserialized.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One project row of a company project table.
 */
public class ProjectListInfo implements Serializable {

    private String id;
    /**
     * The sort number is kept as text, so comparing it as a string would put "10" before "9".
     */
    private String sortNum;
    private String projectName;
    private String number;
    /**
     * Start time in DateTimeUtil.DEFAULT_TIME_PATTERN.
     */
    private String startTime;
    /**
     * End time in DateTimeUtil.DEFAULT_TIME_PATTERN.
     */
    private String endTime;
    /**
     * endDate is a separate field from endTime, and unlike the two times above no format is set
     * for it here.
     */
    private String endDate;
    private String projectType;
    private String projectAddress;
    private String developers;
    private String companyId;
    private String companyName;
    private String contractContent;
    /**
     * Charge and manager each come as an id, a name and a mobile number, held as three independent
     * strings with nothing here keeping them consistent.
     */
    private String chargeId;
    private String chargeName;
    private String chargeMobile;
    private String managerId;
    private String managerName;
    private String managerMobile;
    /**
     * The stage is held as an id and a name in two separate fields.
     */
    private String stageDictId;
    private String stageDictName;
    private String operatorName;
    private String createDate;
    /**
     * "1" when the project belongs to the company itself.
     */
    private String isOwnerProject;
    /**
     * Label groups of the project, passed on as "projectLabelUserList".
     */
    private List<LabelUserListBeanX> labelUserList;

    public String getId() {
        return id;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getNumber() {
        return number;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public String getDevelopers() {
        return developers;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContractContent() {
        return contractContent;
    }

    public String getChargeId() {
        return chargeId;
    }

    public String getChargeName() {
        return chargeName;
    }

    public String getChargeMobile() {
        return chargeMobile;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerMobile() {
        return managerMobile;
    }

    public String getStageDictId() {
        return stageDictId;
    }

    public String getStageDictName() {
        return stageDictName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIsOwnerProject() {
        return isOwnerProject;
    }

    /**
     * The list itself is returned, not a copy, so a caller's changes, such as setExpand on a
     * group, show up in this row too.
     */
    public List<LabelUserListBeanX> getLabelUserList() {
        return labelUserList;
    }
}
