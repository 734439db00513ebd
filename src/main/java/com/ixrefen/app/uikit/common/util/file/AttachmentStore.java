/*
 * Checks and copies local files by path: copy uses isFileExist to reject a missing source, then
 * streams it in 8 KB blocks into the target, creating its folder first.
 */
package com.ixrefen.app.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地附件文件的存取
 */
public class AttachmentStore {

    public static boolean isFileExist(String path) {
        // A directory or an empty path counts as missing.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Copies a file (creating the target's folder) and returns the bytes copied, or -1 when the
     * source is missing or the copy fails.
     */
    public static long copy(String srcPath, String dstPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath) || !isFileExist(srcPath)) {
            return -1;
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            // The mkdirs result is ignored; if the folder is still absent, opening the output
            // throws and copy returns -1.
            dst.getParentFile().mkdirs();
        }
        long total = 0;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
        } catch (IOException e) {
            return -1;
        }
        // An empty source file gives 0, not -1.
        return total;
    }
}
