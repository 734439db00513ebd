package com.ixrefen.app.utils;

import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.model.NetFileCustomMessageBean;

/**
 * Where the files of IM "net file" messages are kept on this device.
 */
public class NimNetFileDownLoadUtils {
    /** Folder of the downloaded net files, under the app's storage. */
    public static final String NET_FILE_DIR = "/ixrefenTec/netfile/";

    /** The download target: the folder plus the stored object's own name (the last part of its url). */
    public static String getSavePath(NetFileCustomMessageBean bean) {
        return ImageUtils.getStorageDir() + NET_FILE_DIR + ToolUtils.getFileName(bean.getUrl());
    }
}
