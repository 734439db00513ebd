/*
 * Appends text lines to a file, creating its directory and the file when missing; printLogMsg
 * prefixes each message with a timestamp and writes to a fixed log file on external storage.
 * Failures are logged and swallowed, so callers never see an exception.
 */
package com.ixrefen.app.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class WriteFileUtils {

    public static void printLogMsg(String msg) {
        String fullDir = Environment.getExternalStorageDirectory().getPath() + "/YushiTest/log/";
        // The header is the time in pattern "MM-dd hh:mm:ss" (12-hour), the raw millisecond count
        // right after it, then CRLF before the message.
        String text =
                DateTimeUtil.dateToString(System.currentTimeMillis(), "MM-dd hh:mm:ss") + System
                        .currentTimeMillis() + "\r\n" + msg;
        writeTxtToFile(text, fullDir, "LoginOrOut.txt");
    }

    public static void writeTxtToFile(String txtStr, String filePath, String fileName) {
        makeFilePath(filePath, fileName);
        // filePath is joined to fileName with no separator added, so it must end with "/".
        String strFilePath = filePath + fileName;
        txtStr = txtStr + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content through to storage on each write; seeking to the current
            // length appends instead of overwriting, and bytes use the platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                long fileLength = file.length();
                raf.seek(fileLength);
                raf.write(txtStr.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    //生成文件
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // mkdir creates only the last directory level, so with a missing parent createNewFile
        // fails here; writeTxtToFile calls mkdirs itself afterwards.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    //生成文件夹
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }
}
