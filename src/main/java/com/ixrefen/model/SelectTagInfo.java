package com.ixrefen.model;

import java.io.Serializable;

/**
 * A position or label tag of an information record.
 */
public class SelectTagInfo implements Serializable {

    private String id;
    private String name;
    /**
     * Parent id; equals id for a top level tag.
     */
    private String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }
}
