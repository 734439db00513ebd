package com.example.unitoappapimodule.model;

import com.ixrefen.model.AttachmentBean;

/**
 * An attachment sent by the uni-app page (the app's attachment fields); a temporary path becomes
 * the local path.
 */
public class UniAttachmentBean extends AttachmentBean {

    private String fileTmpPath;

    public String getFileTmpPath() {
        return fileTmpPath;
    }

    public void setFileTmpPath(String fileTmpPath) {
        this.fileTmpPath = fileTmpPath;
    }
}
