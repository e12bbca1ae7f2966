/*
 * Turns download messages, posted from the worker thread, into listener callbacks on the looper
 * this handler was created on. Each message code maps to one callback, and every callback receives
 * the downloader's task id.
 */
package com.raltevio.union.ads.http;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 处理更新UI的Handler
 */
class DownloadHandler extends Handler {

	final FileDownloader downloader;

	DownloadHandler(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case FileDownloader.MSG_LENGTH:
			// Length, progress and resume messages carry a boxed Long in obj, and parsing its
			// string form turns it back into a long.
			downloader.listener.onLength(downloader.taskId,
					Long.parseLong(msg.obj.toString()));
			break;
		case FileDownloader.MSG_PROGRESS:
			downloader.listener.onProgress(downloader.taskId,
					Long.parseLong(msg.obj.toString()));
			break;
		case FileDownloader.MSG_PAUSE:
			downloader.listener.onPause(downloader.taskId);
			break;
		case FileDownloader.MSG_CANCEL:
			downloader.listener.onCancel(downloader.taskId);
			break;
		case FileDownloader.MSG_ERROR:
			downloader.listener.onError(downloader.taskId);
			break;
		case FileDownloader.MSG_COMPLETE:
			// The reported path is rebuilt from the save directory and file name, the same form
			// getFilePath returns.
			downloader.listener.onComplete(downloader.taskId,
					downloader.savePath + File.separator + downloader.fileName);
			break;
		case FileDownloader.MSG_RESUME:
			downloader.listener.onResume(downloader.taskId,
					Long.parseLong(msg.obj.toString()));
			break;
		default:
			break;
		}

	}

}
