package com.ixrefen.model;

import java.io.Serializable;

/**
 * WeChat invitation link shared to invite a participant.
 */
public class VChatInventBean implements Serializable {

    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
