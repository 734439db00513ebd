// Small replacement for the "androids" utility library's cn.forward.androids.utils.ImageUtils, with the three
// static helpers the doodle editor uses: load a bitmap sampled down to the screen size, add an image file
// to the MediaStore gallery, and turn a Drawable into a Bitmap.
package cn.forward.androids.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class ImageUtils {

    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * Decodes the image at path, sampled down (by powers of two) so that it is not much larger than the
     * screen. Returns null when the path is empty or the file cannot be decoded.
     */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        if (path == null || path.isEmpty()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxW = Math.max(1, dm.widthPixels);
        int maxH = Math.max(1, dm.heightPixels);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxW || bounds.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "out of memory decoding " + path, e);
            opts.inSampleSize = sample * 2;
            return BitmapFactory.decodeFile(path, opts);
        }
    }

    /**
     * Adds the image file at path to MediaStore.Images so that galleries show it. Before Android 10 the
     * file itself is registered; from Android 10 on a copy is written to Pictures/&lt;folder name&gt;.
     * Failures are logged, not thrown.
     */
    public static void addImage(ContentResolver resolver, String path) {
        if (resolver == null || path == null) return;
        File file = new File(path);
        if (!file.isFile()) return;
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(file.getName()));
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.SIZE, file.length());
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return;
            }
            File parent = file.getParentFile();
            String folder = parent != null && !parent.getName().isEmpty()
                    ? Environment.DIRECTORY_PICTURES + "/" + parent.getName()
                    : Environment.DIRECTORY_PICTURES;
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return;
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) throw new java.io.IOException("no output stream for " + uri);
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } catch (Exception e) {
                resolver.delete(uri, null, null);
                throw e;
            }
            ContentValues done = new ContentValues();
            done.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
        } catch (Exception e) {
            Log.w(TAG, "could not add " + path + " to the gallery", e);
        }
    }

    /**
     * Returns the drawable as a bitmap: a BitmapDrawable's own bitmap, otherwise the drawable drawn into a
     * new bitmap of its intrinsic size (or its bounds, or 1x1 for size-less drawables such as colours).
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Rect old = new Rect(drawable.getBounds());
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : old.width();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : old.height();
        w = Math.max(1, w);
        h = Math.max(1, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }
}
