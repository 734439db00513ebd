package com.ixrefen.app.utils.oss;

/**
 * Result of uploading one file with OssUtil. All calls come on the main thread.
 */
public interface OssCompleteCallbackListener<T> {
	/** Bytes sent so far of the file size. */
	void onProgress(int currentSize, int totalSize);

	/** data is the local path passed in, message says why. */
	void onFailure(T data, String message);

	/** result is the remote address of the uploaded file. */
	void onComplete(T result);
}
