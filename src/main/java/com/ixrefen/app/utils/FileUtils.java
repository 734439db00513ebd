package com.ixrefen.app.utils;

import com.ixrefen.app.utils.imageUtil.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Folders under the app's own storage and simple file operations.
 */
public class FileUtils {
	/** The app's storage folder, ending with "/" (see ImageUtils.getStorageDir). */
	public static final String SD_PATH = ImageUtils.getStorageDir() + File.separator;
	/** Folder (under SD_PATH) for pictures being edited or uploaded, e.g. the cropped avatar. */
	public static final String YUSHIJI_DOWNlOAD = "yushiji_download/";
	/** Folder (under SD_PATH) holding the copy of a file handed to another app to open or send. */
	public static final String YUSHIJI_FOR_SHARE = "yushiji_share/";

	private static final String[] PREVIEW_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

	public interface OnCopyFinishListener {
		void onCopyFinish();
	}

	/**
	 * Creates SD_PATH + dirName (and its parents) if missing and returns it.
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(SD_PATH + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes SD_PATH + dirName with everything in it.
	 */
	public static void delSDDir(String dirName) {
		delDir(SD_PATH + dirName);
	}

	/**
	 * Deletes a file, or a folder with everything in it. A missing path is ignored.
	 */
	public static void delDir(String path) {
		if (path == null) {
			return;
		}
		delete(new File(path));
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Copies fromPath to toPath (creating the target folder), then calls the listener on the
	 * calling thread. On a failed copy the listener is not called.
	 */
	public static void copyFile(String fromPath, String toPath, OnCopyFinishListener listener) {
		if (fromPath == null || toPath == null) {
			return;
		}
		File from = new File(fromPath);
		File to = new File(toPath);
		if (!from.isFile()) {
			LogUtils.e("FileUtils", "copyFile: no such file " + fromPath);
			return;
		}
		if (to.getParentFile() != null && !to.getParentFile().exists()) {
			to.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			LogUtils.e("FileUtils", "copyFile failed: " + e);
			return;
		} finally {
			close(in);
			close(out);
		}
		if (listener != null) {
			listener.onCopyFinish();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Size of the file in bytes; 0 when it does not exist.
	 */
	public static long getFileSizeFromPath(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * True for documents the web preview can show: pdf, Word, Excel, PowerPoint and txt.
	 */
	public static boolean isPreviewFiles(String path) {
		if (path == null) {
			return false;
		}
		String name = path;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		for (String type : PREVIEW_TYPES) {
			if (type.equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
