package com.ixrefen.app.utils.oss;

/**
 * Result of uploading a list of files with OssUtil. All calls come on the main thread.
 */
public interface OssAllCompleteCallbackListener<T> {
	/** After each uploaded file: finishedCount of totalCount, e.g. (2, 5). */
	void onProgress(int finishedCount, int totalCount);

	/** The upload stopped; data is the list passed in, message says why. */
	void onFailure(T data, String message);

	/** Every file is uploaded and each bean's file path is now its remote address. */
	void onComplete();
}
