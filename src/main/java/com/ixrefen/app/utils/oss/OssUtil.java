package com.ixrefen.app.utils.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.model.AttachmentBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads attachments to, and downloads them from, the app server's file store:
 * PUT / GET Urls.SERVER_BASE + "oss/" + objectName. Work runs on a background thread; every
 * callback comes on the main thread.
 */
public class OssUtil {
	private static final String TAG = "OssUtil";
	/** Where downloads go; the screens look for cached copies in the same place. */
	public static final String DOWNLOAD_DIR = "/ixrefenTec/download/";
	private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
	private static OkHttpClient sClient;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public OssUtil(Context context) {
		mContext = context == null ? null : context.getApplicationContext();
	}

	/** The remote address of a stored object. */
	public static String getOssUrl(String objectName) {
		return Urls.SERVER_BASE + "oss/" + objectName;
	}

	private static synchronized OkHttpClient client() {
		if (sClient == null) {
			sClient = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(120, TimeUnit.SECONDS)
					.writeTimeout(120, TimeUnit.SECONDS)
					.build();
		}
		return sClient;
	}

	/**
	 * Uploads, one after another, every bean that has a local file and no remote address yet
	 * (a file path starting with http). After each file the bean's file path becomes its remote
	 * address and onProgress(done, total) is called; onComplete follows the last one (at once
	 * when there is nothing to upload). The first error stops the run with onFailure.
	 */
	public void ossUpload(final List<AttachmentBean> beans, final OssAllCompleteCallbackListener<List<AttachmentBean>> listener) {
		final List<AttachmentBean> uploads = new ArrayList<>();
		if (beans != null) {
			for (AttachmentBean bean : beans) {
				if (bean != null && !TextUtils.isEmpty(bean.getLocalPath()) && !isRemote(bean.getFilePath())) {
					uploads.add(bean);
				}
			}
		}
		if (uploads.isEmpty()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete();
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int total = uploads.size();
				for (int i = 0; i < total; i++) {
					final AttachmentBean bean = uploads.get(i);
					final int done = i + 1;
					try {
						final String url = upload(new File(bean.getLocalPath()));
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								bean.setFilePath(url);
								listener.onProgress(done, total);
							}
						});
					} catch (final IOException e) {
						LogUtils.e(TAG, "upload " + bean.getLocalPath() + " failed: " + e);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(beans, errorMessage(e));
							}
						});
						return;
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete();
					}
				});
			}
		}, "OssUpload").start();
	}

	/**
	 * Uploads one local file; onComplete gets its remote address, onFailure the path and why.
	 */
	public void ossUpload(final String path, final OssCompleteCallbackListener<String> listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(path == null ? "" : path);
					final int size = (int) Math.min(file.length(), Integer.MAX_VALUE);
					final String url = upload(file);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(size, size);
							listener.onComplete(url);
						}
					});
				} catch (final IOException e) {
					LogUtils.e(TAG, "upload " + path + " failed: " + e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(path, errorMessage(e));
						}
					});
				}
			}
		}, "OssUpload").start();
	}

	/**
	 * Downloads the stored object name (the last part of its address) to
	 * ImageUtils.getStorageDir() + DOWNLOAD_DIR + name and hands over the file. The file only
	 * appears there once complete. On an error a toast says so and the listener is not called.
	 */
	public void asyncGetFile(final String name, final DownLoadPaperCallbackListener listener) {
		if (TextUtils.isEmpty(name)) {
			showToast("文件下载失败");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(ImageUtils.getStorageDir() + DOWNLOAD_DIR);
				dir.mkdirs();
				final File target = new File(dir, new File(name).getName());
				File part = new File(dir, target.getName() + ".part");
				Request request = new Request.Builder().url(getOssUrl(name)).get().build();
				InputStream in = null;
				OutputStream out = null;
				try (Response response = client().newCall(request).execute()) {
					ResponseBody body = response.body();
					if (!response.isSuccessful() || body == null) {
						throw new IOException("HTTP " + response.code());
					}
					final long total = body.contentLength();
					in = body.byteStream();
					out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					long received = 0;
					long reported = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						received += len;
						if (received - reported >= 64 * 1024) {
							reported = received;
							postProgress(listener, received, total);
						}
					}
					out.close();
					out = null;
					postProgress(listener, received, total);
					if (target.exists()) {
						target.delete();
					}
					if (!part.renameTo(target)) {
						throw new IOException("cannot write " + target);
					}
				} catch (IOException e) {
					LogUtils.e(TAG, "download " + name + " failed: " + e);
					part.delete();
					showToast("文件下载失败");
					return;
				} finally {
					close(in);
					close(out);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.downLoadPaperCallback(target);
					}
				});
			}
		}, "OssDownload").start();
	}

	/**
	 * PUTs the file under a new unique name that keeps its extension and returns its address.
	 */
	private String upload(File file) throws IOException {
		if (!file.isFile()) {
			throw new IOException("文件不存在：" + file.getName());
		}
		String url = getOssUrl(newObjectName(file.getName()));
		Request request = new Request.Builder().url(url).put(RequestBody.create(file, OCTET_STREAM)).build();
		try (Response response = client().newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
		}
		return url;
	}

	/** e.g. "IMG_1.JPG" gives "3f2a...9c.jpg" (32 hex digits, lower-case extension). */
	private static String newObjectName(String fileName) {
		String name = UUID.randomUUID().toString().replace("-", "");
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0 && dot < fileName.length() - 1) {
			name += fileName.substring(dot).toLowerCase(Locale.ROOT);
		}
		return name;
	}

	private static boolean isRemote(String path) {
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	private static String errorMessage(IOException e) {
		return "文件上传失败：" + e.getMessage();
	}

	private void postProgress(final DownLoadPaperCallbackListener listener, final long received, final long total) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.downLoadProgress(received, total);
			}
		});
	}

	private void showToast(final String text) {
		if (mContext == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignore) {
			}
		}
	}
}
