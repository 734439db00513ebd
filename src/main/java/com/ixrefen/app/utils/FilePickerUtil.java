package com.ixrefen.app.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zenbetro.filepicker.SelectFileByBrowserActivity;

/**
 * 本地文件: opens the file browser; the chosen files come back with request code 71 under
 * "extra_result_selection" (a list of EssFile).
 */
public class FilePickerUtil {
    public static final int REQUEST_CODE_CHOOSE = 71;

    public static void startFilePicker(Activity activity) {
        activity.startActivityForResult(SelectFileByBrowserActivity.intent(activity), REQUEST_CODE_CHOOSE);
    }

    public static void startFilePicker(Fragment fragment) {
        fragment.startActivityForResult(SelectFileByBrowserActivity.intent(fragment.requireContext()), REQUEST_CODE_CHOOSE);
    }
}
