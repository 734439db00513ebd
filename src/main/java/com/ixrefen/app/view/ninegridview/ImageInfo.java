/*
 * One picture of a NineGridView: the thumbnail address it shows in its cell and the full-size
 * address the picture viewer opens.
 */
package com.ixrefen.app.view.ninegridview;

import java.io.Serializable;

/**
 * 九宫格中的一张图片：缩略图地址与原图地址
 */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
