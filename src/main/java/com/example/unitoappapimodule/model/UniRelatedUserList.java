/*
 * Holds a project id, a project name and a default selection index, all as strings with plain
 * getters and setters.
 */
package com.example.unitoappapimodule.model;

import java.io.Serializable;

/**
 * uni-app arguments of the person picker.
 */
public class UniRelatedUserList implements Serializable {

    private String projectId;
    private String projectName;
    /** Passed on unchanged as an Intent extra. */
    private String defaultSelectIndex;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * The index is kept as a String, so nothing here checks that it is numeric or that it falls
     * within any list.
     */
    public String getDefaultSelectIndex() {
        return defaultSelectIndex;
    }

    public void setDefaultSelectIndex(String defaultSelectIndex) {
        this.defaultSelectIndex = defaultSelectIndex;
    }
}
