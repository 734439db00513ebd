package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Dictionary values the server suggests for a column; each entry pairs a column title with
 * the content to fill in.
 */
public class ApprovalColumnDictionaryBean implements Serializable {

    private List<DataDictionaryListBean> dataDictionaryList;

    public List<DataDictionaryListBean> getDataDictionaryList() {
        return dataDictionaryList;
    }

    public void setDataDictionaryList(List<DataDictionaryListBean> dataDictionaryList) {
        this.dataDictionaryList = dataDictionaryList;
    }

    /** Column title and the content to put into that column. */
    public static class DataDictionaryListBean implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
