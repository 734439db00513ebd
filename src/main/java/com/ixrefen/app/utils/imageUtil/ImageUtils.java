package com.ixrefen.app.utils.imageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ixrefen.app.base.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * File-type checks, names and sizes for images and other attachments.
 */
public class ImageUtils {
	private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
	private static final String[] VIDEO_TYPES = {"mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "rmvb", "m4v", "mpg", "mpeg"};

	/**
	 * True for a path, URL, file name or bare extension ("jpg") of an image.
	 */
	public static boolean isImage(String pathOrExt) {
		return isType(pathOrExt, IMAGE_TYPES);
	}

	/**
	 * True for a path, URL, file name or bare extension ("mp4") of a video.
	 */
	public static boolean isVideo(String pathOrExt) {
		return isType(pathOrExt, VIDEO_TYPES);
	}

	private static boolean isType(String pathOrExt, String[] types) {
		String ext = getExtension(pathOrExt);
		for (String type : types) {
			if (type.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The lower-case text after the last "." of the last path segment (query removed), or the
	 * whole text when it has no ".". Null gives "".
	 */
	private static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		String name = path;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return name.substring(dot + 1).trim().toLowerCase(Locale.ROOT);
	}

	/**
	 * The file name without folders and without extension: "/a/b/IMG_1.jpg" gives "IMG_1". A name
	 * without "." is returned whole; null gives "".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name;
	}

	public static int getScreenWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The app's own storage folder (no trailing "/"): the external files dir, or the internal
	 * files dir when there is no external storage. Downloads go to
	 * getStorageDir() + "/ixrefenTec/download/".
	 */
	public static String getStorageDir() {
		Context context = BaseApplication.getContext();
		File dir = null;
		if (context != null) {
			dir = context.getExternalFilesDir(null);
			if (dir == null || (!dir.exists() && !dir.mkdirs())) {
				dir = context.getFilesDir();
			}
		}
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "ixrefen");
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Thumbnail address for a stored file. Our file store has no resizing, so this is the
	 * address itself.
	 */
	public static String getThumbnailFromOss(String url) {
		return url;
	}

	/**
	 * Decodes an image file scaled down to about the screen size, so large photos do not run out
	 * of memory. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledForDisplay(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int reqWidth = Math.max(dm.widthPixels, 480);
		int reqHeight = Math.max(dm.heightPixels, 800);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			options.inSampleSize = sample * 2;
			try {
				return BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e1) {
				return null;
			}
		}
	}
}
