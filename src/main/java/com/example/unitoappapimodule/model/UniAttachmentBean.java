package com.example.unitoappapimodule.model;

import java.io.Serializable;

/**
 * An attachment sent by the uni-app page; a temporary path becomes the local path.
 */
public class UniAttachmentBean implements Serializable {

    private String fileTmpPath;
    private String localPath;

    public String getFileTmpPath() {
        return fileTmpPath;
    }

    public void setFileTmpPath(String fileTmpPath) {
        this.fileTmpPath = fileTmpPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
