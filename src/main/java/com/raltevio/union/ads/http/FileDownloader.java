/*
 * Downloads one file over HTTP into a save directory, writing a ".tmp" file that is renamed on
 * success so a partial file can be resumed with a Range request. download runs the transfer on the
 * caller's thread and returns a message code. start queues runDownload on a shared fixed pool, and
 * runDownload reports through a DownloadHandler to the listener. The volatile paused and cancelled
 * flags are set from other threads and checked after each written chunk. The listener must be set
 * before start, because the handler calls it for every event.
 */
package com.raltevio.union.ads.http;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.StorageFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class FileDownloader implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int MSG_LENGTH = 0x1;
	public static final int MSG_PROGRESS = 0x2;
	public static final int MSG_PAUSE = 0x3;
	public static final int MSG_CANCEL = 0x4;
	public static final int MSG_ERROR = 0x5;
	public static final int MSG_COMPLETE = 0x6;
	public static final int MSG_RESUME = 0x7;

	/**
	 * 下载线程池
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(2);

	int taskId;
	String fileName;
	String savePath;
	private String url;
	private RandomAccessFile outputFile;
	private volatile boolean paused = false;
	private volatile boolean cancelled = false;
	DownloadListener listener;

	public static void setThreadPoolSize(int size) {
		executor.shutdown();
		executor = Executors.newFixedThreadPool(size);
	}

	public FileDownloader(int taskId, String url, String saveDir) {
		// 判断下载路径是否存在，不存在则创建
		if (!new File(saveDir).exists()) {
			new File(saveDir).mkdirs();
		}
		this.taskId = taskId;
		this.url = url;
		String[] segments = url.split("/");
		this.fileName = segments[segments.length - 1];
		savePath = saveDir;
	}

	public FileDownloader setListener(DownloadListener downloadListener) {
		listener = downloadListener;
		return this;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return this.savePath + File.separator + fileName;
	}

	/**
	 * A new DownloadHandler is made per call with Handler's no-argument constructor, which binds
	 * it to the calling thread's looper, so callbacks run on that thread.
	 */
	public void start(boolean isReStart) {
		DownloadHandler handler = new DownloadHandler(this);
		executor.execute(new DownloadStartTask(this, isReStart, handler));
	}

	/**
	 * Returns MSG_COMPLETE or MSG_ERROR. A final file that already exists counts as complete
	 * without any request, and any exception, including one from a null connection, becomes
	 * MSG_ERROR.
	 */
	public int download() {

		try {

			if (new File(getFilePath()).exists()) {
				return MSG_COMPLETE;
			}

			String tempPath = getFilePath() + ".tmp";

			outputFile = new RandomAccessFile(tempPath, "rwd");

			long localfileLength = getLocalFileLength(tempPath);

			long httpfileLength = getRemoteFileLength(url);

			if (httpfileLength == -1) {
				outputFile.close();
				return MSG_ERROR;
			}

			final HttpURLConnection urlConnection = openDownloadConnection(url);
			// Resumes only when a non-empty temp file is shorter than the remote one: with 400 of
			// 1000 bytes on disk, writing starts at offset 400 and the request asks for
			// bytes=400-1000. Otherwise writing starts at offset 0.
			if (localfileLength > -1 && localfileLength < httpfileLength) {
				outputFile.seek(localfileLength);
				urlConnection.setRequestProperty("Range", "bytes="
						+ localfileLength + "-" + httpfileLength);
			}
			urlConnection.connect();

			if (urlConnection != null
					&& urlConnection.getResponseCode() >= 200
					&& urlConnection.getResponseCode() <= 300) {

				Log.v("download", "下载中...");

				InputStream inputStream = urlConnection.getInputStream();
				byte buf[] = new byte[1024];
				int len = -1;
				while (-1 != (len = inputStream.read(buf))) {

					outputFile.write(buf, 0, len);

				}

				outputFile.close();
				urlConnection.disconnect();

				new File(tempPath).renameTo(new File(getFilePath()));
				StorageFileUtils.setFilePermissions(getFilePath(), 0644, -1, -1);
			} else {
				outputFile.close();
				return MSG_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return MSG_ERROR;
		}
		return MSG_COMPLETE;
	}

	final void runDownload(boolean isReStart, Handler handler) {

		Log.v("", "开始下载。。。");

		try {

			String tempPath = getFilePath() + ".tmp";

			long localfileLength = getLocalFileLength(tempPath);

			long httpfileLength = getRemoteFileLength(url);

			if (httpfileLength == -1) {
				this.outputFile.close();
				handler.sendEmptyMessage(MSG_ERROR);
				return;
			}

			RandomAccessFile outputFile = new RandomAccessFile(
					new File(tempPath), "rwd");

			final HttpURLConnection urlConnection = openDownloadConnection(url);

			if (localfileLength > -1 && localfileLength < httpfileLength) {
				outputFile.seek(localfileLength);
				urlConnection.setRequestProperty("Range", "bytes="
						+ localfileLength + "-" + httpfileLength);
			}

			// Counting from the bytes already on disk keeps progress absolute: a 400-byte temp
			// file starts the count at 400, while a missing or empty one (reported as -1) starts
			// it at 0.
			long currentPosition = Math.max(localfileLength, 0);

			// 通知文件总长度或续传位置
			Message msg = Message.obtain();

			if (!isReStart) {
				msg.what = MSG_LENGTH;
				msg.obj = httpfileLength;
			} else {
				msg.what = MSG_RESUME;
				msg.obj = localfileLength;

			}
			handler.sendMessage(msg);
			urlConnection.connect();
			if (urlConnection != null
					&& urlConnection.getResponseCode() >= 200
					&& urlConnection.getResponseCode() <= 300) {

				InputStream inputStream = urlConnection.getInputStream();
				byte buf[] = new byte[1024];
				int len = -1;
				while (-1 != (len = inputStream.read(buf))) {

					outputFile.write(buf, 0, len);

					currentPosition += len;

					Log.i("dlprog",
							"下载完成度：："
									+ (int) ((float) currentPosition
											/ (float) httpfileLength * 100));
					// Progress is sent only when the integer percent is a multiple of ten: 2500 of
					// 10000 bytes gives 25 and is not sent, while 3000 gives 30 and is.
					if ((int) ((float) currentPosition / (float) httpfileLength * 100) % 10 == 0) {
						// 更新进度条
						Message progressMsg = Message.obtain();
						progressMsg.what = MSG_PROGRESS;
						progressMsg.obj = currentPosition;
						handler.sendMessage(progressMsg);

					}

					if (paused) {
						// 暂停下载，已下载部分留在临时文件中，继续时从其长度续传
						outputFile.close();
						urlConnection.disconnect();
						handler.sendEmptyMessage(MSG_PAUSE);
						return;
					}

					// The loop deletes the temp file here because it is still running; if the
					// download was already paused, cancel deletes the file itself.
					if (cancelled) {
						outputFile.close();
						urlConnection.disconnect();
						new File(tempPath).delete();
						handler.sendEmptyMessage(MSG_CANCEL);
						return;
					}

				}

				outputFile.close();
				new File(tempPath).renameTo(new File(getFilePath()));
				StorageFileUtils.setFilePermissions(getFilePath(), 0644, -1, -1);
				ADLogger.i("CommonUtils","download set permissions -----"+getFilePath());
				urlConnection.disconnect();
				if (!paused)
					handler.sendEmptyMessage(MSG_COMPLETE);
			} else {
				outputFile.close();
				handler.sendEmptyMessage(MSG_ERROR);
			}

		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}

	/**
	 * 暂停和继续下载
	 */
	public synchronized boolean setPaused(boolean paused) {
		// Resuming clears the flag and queues a new run with isReStart true, which continues from
		// the temp file's length. Pausing only sets the flag for the running loop to see.
		if (!paused) {
			this.paused = false;
			start(true);
		} else {
			this.paused = true;
		}
		return this.paused;
	}

	/**
	 * 取消下载
	 */
	public synchronized void cancel() {
		// While paused, no loop is running to notice the flag, so the partial file is removed
		// here.
		this.cancelled = true;
		if (this.paused) {
			new File(getFilePath() + ".tmp").delete();
		}
	}

	/**
	 * 获取本地文件的长度
	 */
	public synchronized long getLocalFileLength(String path) {

		File localFile = new File(path);
		long localfileLength = -1;

		if (localFile.exists()) {
			localfileLength = localFile.length();
		}

		// A missing file and an empty one both give -1, so callers treat both as nothing to
		// resume.
		return localfileLength > 0 ? localfileLength : -1;
	}

	/**
	 * 获取服务器端的文件长度
	 */
	public synchronized long getRemoteFileLength(String url) {
		long httpfileLength = -1;

		try {
			// 从网络端获取长度
			final HttpURLConnection urlConnection = openDownloadConnection(url);
			urlConnection.connect();
			if (urlConnection != null
					&& urlConnection.getResponseCode() >= 200
					&& urlConnection.getResponseCode() <= 300) {

				httpfileLength = urlConnection.getContentLength();
			}
			urlConnection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpfileLength;
	}

	/**
	 * 关闭线程池
	 */
	public static void shutdownExecutor() {
		// shutdownNow interrupts running downloads and drops queued ones. The pool is not
		// recreated, so later start calls are rejected until setThreadPoolSize installs a new
		// pool.
		if (null != executor) {
			executor.shutdownNow();

		}
	}

	/**
	 * GET请求方式
	 */
	private static final String METHOD_GET = "GET";
	/**
	 * POST请求方式
	 */
	private static final String METHOD_POST = "POST";
	/**
	 * 请求连接超时时间
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Returns a configured but unconnected GET connection with 30-second timeouts, or null if the
	 * URL is malformed or cannot be opened.
	 */
	private static HttpURLConnection openDownloadConnection(String url) {
		HttpURLConnection urlConnection = null;
		try {
			// 只对URL的最后一段（文件名）进行编码，空格为%20，查询串保留
			URL strURL = new URL(url.substring(0, url.lastIndexOf("/") + 1) + Uri.encode(url.substring(url.lastIndexOf("/") + 1), "?=&"));

			urlConnection = (HttpURLConnection) strURL.openConnection();
			urlConnection.setRequestMethod(METHOD_GET);
			urlConnection.setReadTimeout(TIMEOUT_MS);
			urlConnection.setConnectTimeout(TIMEOUT_MS);
			urlConnection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
		} catch (IOException e) {
			return null;
		}

		return urlConnection;
	}
}
