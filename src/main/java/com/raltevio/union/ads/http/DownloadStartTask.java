/*
 * Wraps one download run as a Runnable, so the executor thread calls runDownload with the resume
 * flag and the handler that carries events back.
 */
package com.raltevio.union.ads.http;

import android.os.Handler;

class DownloadStartTask implements Runnable {

	final Handler handler;
	final boolean resume;
	final FileDownloader downloader;

	DownloadStartTask(FileDownloader downloader, boolean resume, Handler handler) {
		this.downloader = downloader;
		this.resume = resume;
		this.handler = handler;
	}

	@Override
	public void run() {
		downloader.runDownload(resume, handler);
	}
}
