/*
 * Shows how much space the download and share folders take and empties them on request. showSize
 * sums both folders through the recursive sizeOf and shows the formatted total. The clean button
 * deletes each folder, computes the size again and toasts.
 */
package com.ixrefen.app.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.utils.FileUtils;

import java.io.File;

/**
 * 清理缓存：下载和分享时保存在本地的文件
 */
public class CleanFilesActivity extends TitleBaseFragmentActivity {
    /**
     * Folder names relative to FileUtils.SD_PATH; cleaning and showSize both walk this same list.
     */
    private static final String[] CACHE_DIRS = {FileUtils.YUSHIJI_DOWNlOAD, FileUtils.YUSHIJI_FOR_SHARE};
    private TextView mSizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_files);
        initActionBar(getWindow().getDecorView(), "清理缓存", R.drawable.ic_go_back, -1, -1);
        mSizeTv = findViewById(R.id.cache_size_tv);
        findViewById(R.id.clean_btn).setOnClickListener(v -> {
            for (String dir : CACHE_DIRS) {
                FileUtils.delSDDir(dir);
            }
            showSize();
            setToastText("清理完成");
        });
        showSize();
    }

    private void showSize() {
        long size = 0;
        for (String dir : CACHE_DIRS) {
            size += sizeOf(new File(FileUtils.SD_PATH + dir));
        }
        mSizeTv.setText("缓存文件：" + Formatter.formatFileSize(this, size));
    }

    /**
     * A folder's size is the sum of its files at any depth; a missing path or an unreadable folder
     * gives null from listFiles and counts as 0.
     */
    private long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
