/*
 * Holds one album picture's file path and its size as read from the media store; being
 * Serializable lets a list of them travel in a result Intent.
 */
package com.ixrefen.app.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * 相册中的一张图片：本地路径与大小
 */
public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String absolutePath;
    private final long size;

    public PhotoInfo(String absolutePath, long size) {
        this.absolutePath = absolutePath;
        this.size = size;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getSize() {
        return size;
    }
}
