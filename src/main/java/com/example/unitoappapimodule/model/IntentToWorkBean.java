/*
 * Bundles seven string values: four ids named for a project, an info record, yunxin and an
 * operator, plus tid, a title and fromWhere. It has plain getters and setters and no validation,
 * so any field may be null or empty when read. Being Serializable, the whole set can travel as a
 * single Intent or Bundle value.
 */
package com.example.unitoappapimodule.model;

import java.io.Serializable;

/**
 * uni-app arguments for opening a task.
 */
public class IntentToWorkBean implements Serializable {

    private String projectId;
    private String infoId;
    private String yunxinId;
    /**
     * Free text; this class enforces no fixed set of values for it.
     */
    private String fromWhere;
    private String title;
    private String tid;
    private String operatorId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getYunxinId() {
        return yunxinId;
    }

    public void setYunxinId(String yunxinId) {
        this.yunxinId = yunxinId;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
}
