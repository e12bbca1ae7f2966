/*
 * Callbacks for one download task, each identified by the task id given to the downloader; lengths
 * and positions are byte counts.
 */
package com.raltevio.union.ads.http;

public interface DownloadListener {

	void onLength(int taskId, long length);

	void onProgress(int taskId, long progress);

	void onComplete(int taskId, String filePath);

	void onPause(int taskId);

	void onError(int taskId);

	void onCancel(int taskId);

	void onResume(int taskId, long position);
}
