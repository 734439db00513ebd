package com.ixrefen.model;

import java.io.Serializable;

/**
 * One status row of a task node record (information, business, position, executor or cc status):
 * what changed, who changed it and when. The rows are handed whole to the record adapter, which
 * shows these three values.
 */
public class InfoStatusList implements Serializable {
    private String content;
    private String operatorName;
    private String createDate;

    public String getContent() {
        return content;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
