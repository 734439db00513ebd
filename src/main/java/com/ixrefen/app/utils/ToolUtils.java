package com.ixrefen.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件名、地址与本地文件的小工具
 */
public class ToolUtils {

    /** Reports a download started by downloadFile, always on the main thread. */
    public interface OnFileLoaded {
        void onSuccess();

        void progress(int progress);
    }

    private static OkHttpClient sClient;

    private ToolUtils() {
    }

    /** A random string of length digits, e.g. the code that ties a new approval's preset approvers to it. */
    public static String getRandomNumber(int length) {
        java.util.Random random = new java.util.Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The last part of a path or address: ".../a/b.pdf" gives "b.pdf"; null gives "". */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The text after the last dot of the file name, as written ("a.PDF" gives "PDF"); none gives "". */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** URL-encodes a query value in UTF-8; null gives "". */
    public static String encodeUrl(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The first frame of a local video, or null when it cannot be read. */
    public static Bitmap getLocalVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /** A local video's length in milliseconds, 0 when unknown. */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(d) ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Downloads url to savePath (a file path; its folder is created) on a background thread. The
     * file appears there only once complete. progress gets whole percents, onSuccess follows; on an
     * error the listener is not called, and with showToast a toast names the file that failed.
     */
    public static void downloadFile(final Context context, final String url, final String fileName, final String savePath,
                                    final OnFileLoaded listener, final boolean showToast) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(savePath);
                File part = new File(savePath + ".part");
                try {
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            throw new java.io.IOException("HTTP " + response.code());
                        }
                        long total = body.contentLength();
                        long done = 0;
                        int last = -1;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != last) {
                                    last = percent;
                                    main.post(() -> listener.progress(percent));
                                }
                            }
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("cannot write " + target);
                    }
                    main.post(listener::onSuccess);
                } catch (Exception e) {
                    part.delete();
                    LogUtils.e("ToolUtils", "download " + url + " failed: " + e);
                    if (showToast && context != null) {
                        main.post(() -> Toast.makeText(context.getApplicationContext(), fileName + " 下载失败", Toast.LENGTH_SHORT).show());
                    }
                }
            }
        }, "ToolUtilsDownload").start();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /** A size in bytes as text: under 1 KB in B, under 1 MB in KB, else in MB (two decimals), e.g. 2048 gives "2.00KB". */
    public static String bytes2kb(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.2fKB", bytes / 1024.0);
        }
        return String.format(java.util.Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0);
    }
}
