package com.ixrefen.app.uikit.common.util.storage;

import android.os.Environment;

import com.ixrefen.app.utils.imageUtil.ImageUtils;

import java.io.File;

/**
 * 应用文件与系统相册的存放位置
 */
public class StorageUtil {

    /** The full path for a new file of the given type in the app's storage (its folder is created). */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(ImageUtils.getStorageDir() + "/" + type.getStoragePath());
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /** The system camera folder (DCIM/Camera), ending with "/"; created when missing. */
    public static String getSystemImagePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
