/*
 * Bundles the company's project list answer: the office with its name, the current user's office
 * roles, the listed projects and a count of hidden projects. Each part is read on its own through
 * its getter, and none is derived from another.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Projects of the company, the office roles of the current user and the number of hidden
 * projects.
 */
public class CompanyProjectListInfo implements Serializable {

    private List<OfficeRoleList> officeRoleList;
    private List<ProjectListInfo> projectList;
    private OfficeBean office;
    /**
     * A plain int that defaults to 0. It is only a count; no list of the hidden projects is held
     * here.
     */
    private int hideProjectCounts;

    public List<OfficeRoleList> getOfficeRoleList() {
        return officeRoleList;
    }

    public void setOfficeRoleList(List<OfficeRoleList> officeRoleList) {
        this.officeRoleList = officeRoleList;
    }

    public List<ProjectListInfo> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<ProjectListInfo> projectList) {
        this.projectList = projectList;
    }

    public OfficeBean getOffice() {
        return office;
    }

    public void setOffice(OfficeBean office) {
        this.office = office;
    }

    public int getHideProjectCounts() {
        return hideProjectCounts;
    }

    public void setHideProjectCounts(int hideProjectCounts) {
        this.hideProjectCounts = hideProjectCounts;
    }

    /** The company (office) itself. */
    public static class OfficeBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
