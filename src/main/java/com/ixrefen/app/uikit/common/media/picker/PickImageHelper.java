package com.ixrefen.app.uikit.common.media.picker;

/**
 * 拍照/选图的参数
 */
public class PickImageHelper {

    /** What a camera or album pick asks for. */
    public static class PickImageOption {
        /** Whether several pictures may be chosen. */
        public boolean multiSelect = true;
        /** The most pictures one pick may return. */
        public int multiSelectMaxCount = 9;
        /** Whether the picture is cropped after the pick. */
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** Where the camera writes its picture. */
        public String outputPath;
    }
}
