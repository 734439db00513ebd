package com.ixrefen.app.utils.oss;

import java.io.File;

/**
 * Result of OssUtil.asyncGetFile. All calls come on the main thread.
 */
public interface DownLoadPaperCallbackListener {
	/** The downloaded file, complete. */
	void downLoadPaperCallback(File file);

	/** Bytes received so far and the total (-1 when the server does not say). */
	void downLoadProgress(long bytesTransferred, long totalSize);
}
