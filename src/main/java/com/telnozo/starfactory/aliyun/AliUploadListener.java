package com.telnozo.starfactory.aliyun;

/**
 * Outcome of an AliUploadLogic upload. onUploadSuccess and onProgress arrive on the upload thread, onUploadFailed on
 * the main thread.
 */
public interface AliUploadListener {
	void onUploadSuccess(String url);

	void onUploadFailed(String failedMessage);

	void onProgress(long currentSize, long totalSize);
}
