package com.ixrefen.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixrefen.app.utils.imageUtil.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stamps a camera photo with where and when it was taken (project, time, address, coordinates) in
 * its lower left corner and saves the stamped copy next to the photo.
 */
public class MakeBitmap {

    /**
     * The stamped copy's path ("<photo>_mark.jpg"), or "" when the photo cannot be read or written.
     * Empty project or address lines and zero coordinates are left out.
     */
    public static String bitmapPath(Context context, String projectName, String filePath, String address,
                                    double latitude, double longitude) {
        Bitmap src = ImageUtils.decodeSampledForDisplay(filePath);
        if (src == null) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(projectName)) {
            lines.add("项目：" + projectName);
        }
        lines.add("时间：" + DateTimeUtil.dateToString(System.currentTimeMillis(), DateTimeUtil.DEFAULT_TIME_PATTERN));
        if (!TextUtils.isEmpty(address)) {
            lines.add("地点：" + address);
        }
        if (latitude != 0 || longitude != 0) {
            lines.add(String.format(Locale.US, "经纬度：%.6f, %.6f", latitude, longitude));
        }
        Bitmap stamped = src.copy(Bitmap.Config.ARGB_8888, true);
        int size = Math.max(16, stamped.getWidth() / 30);
        int y = size;
        for (int i = lines.size() - 1; i >= 0; i--) {
            stamped = WaterMarkUtil.drawTextToLeftBottom(context, stamped, lines.get(i), size, size / 2, Color.WHITE, y);
            y += size * 3 / 2;
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(new File(filePath).getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_mark.jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            stamped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            return "";
        }
        return out.getAbsolutePath();
    }
}
