package com.ixrefen.model;

import java.io.Serializable;

/**
 * One folder of a document tree (SELECT_FLODER, GET_ATTACHMENT_DIR_CHILDREN). Held as the bean of a
 * tree Node.
 */
public class SelectFolder implements Serializable {

    private String id;
    private String parentId;
    private String displayName;
    /**
     * Folder source type as text.
     */
    private String type;
    private String companyId;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public String getCompanyId() {
        return companyId;
    }
}
