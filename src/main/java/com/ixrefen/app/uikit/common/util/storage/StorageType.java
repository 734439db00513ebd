/*
 * Names the subfolders, each ending in "/", that app files of each kind go into, to be appended to
 * a storage root.
 */
package com.ixrefen.app.uikit.common.util.storage;

/**
 * 应用内文件的存放类别及其子目录
 */
public enum StorageType {
    TYPE_TEMP("temp/"),
    TYPE_IMAGE("image/"),
    TYPE_FILE("file/");

    private final String storageDirectoryPath;

    StorageType(String path) {
        this.storageDirectoryPath = path;
    }

    public String getStoragePath() {
        return storageDirectoryPath;
    }
}
