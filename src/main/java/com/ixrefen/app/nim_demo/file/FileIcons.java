/*
 * Picks a large file-type icon from the extension of a name or path. The extension is lower-cased
 * with Locale.ROOT, so "REPORT.PDF" and "report.pdf" both give the PDF icon. Related formats share
 * one icon (doc/docx, xls/xlsx, ppt/pptx, zip/rar/7z), and any extension not listed falls to the
 * unknown icon.
 */
package com.ixrefen.app.nim_demo.file;

import com.ixrefen.R;
import com.ixrefen.app.uikit.common.util.file.FileUtil;

import java.util.Locale;

/**
 * 文件类型图标
 */
public class FileIcons {

    /** The large icon for a file name, path or ".ext" by its extension (any case). */
    public static int bigIcon(String fileName) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String ext = FileUtil.getExtensionName(fileName).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf":
                return R.drawable.file_ic_detail_pdf;
            case "doc":
            case "docx":
                return R.drawable.file_ic_detail_doc;
            case "xls":
            case "xlsx":
                return R.drawable.file_ic_detail_excel;
            case "ppt":
            case "pptx":
                return R.drawable.file_ic_detail_ppt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.file_ic_detail_zip;
            case "txt":
                return R.drawable.file_ic_detail_txt;
            default:
                return R.drawable.file_ic_detail_unknow;
        }
    }
}
