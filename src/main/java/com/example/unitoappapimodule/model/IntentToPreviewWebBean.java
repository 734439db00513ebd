/*
 * Holds two strings, a PDF address and a title, with plain getters and setters and no checks.
 * Being Serializable, it can be put into an Intent or Bundle as one value.
 */
package com.example.unitoappapimodule.model;

import java.io.Serializable;

/**
 * uni-app arguments for the online file preview.
 */
public class IntentToPreviewWebBean implements Serializable {

    private String exportPdfUrl;
    private String exportTitle;

    public String getExportPdfUrl() {
        return exportPdfUrl;
    }

    public void setExportPdfUrl(String exportPdfUrl) {
        this.exportPdfUrl = exportPdfUrl;
    }

    public String getExportTitle() {
        return exportTitle;
    }

    public void setExportTitle(String exportTitle) {
        this.exportTitle = exportTitle;
    }
}
