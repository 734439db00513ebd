package com.ixrefen.model;

import java.io.Serializable;

/**
 * Attachment of a network-file chat message, parsed with Gson from the message attach string.
 */
public class NetFileCustomMessageBean implements Serializable {

    private int customType;
    /**
     * File extension.
     */
    private String ext;
    private String name;
    /**
     * File size in bytes, as text; callers parse it with Long.parseLong.
     */
    private String size;
    private String url;

    public int getCustomType() {
        return customType;
    }

    public String getExt() {
        return ext;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
