/*
 * Holds the versions of a folder's files as a list of name and id pairs.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Versions of the files of a folder.
 */
public class FileVersionListBean implements Serializable {

    private List<VersionListBean> versionList;

    public List<VersionListBean> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<VersionListBean> versionList) {
        this.versionList = versionList;
    }

    /** One file version. */
    public static class VersionListBean implements Serializable {
        /**
         * The name and the id are both text, and each stays null until set.
         */
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
