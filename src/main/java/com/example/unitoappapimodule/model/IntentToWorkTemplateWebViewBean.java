/*
 * Holds three strings, an info id, an operator id and a page title, with plain getters and setters
 * and no checks. Being Serializable, it can be passed as one Intent or Bundle value.
 */
package com.example.unitoappapimodule.model;

import java.io.Serializable;

/**
 * uni-app arguments for opening a template web page.
 */
public class IntentToWorkTemplateWebViewBean implements Serializable {

    private String infoId;
    private String operatorId;
    private String title;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
