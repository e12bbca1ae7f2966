/*
 * Fetches one inclusive byte range of the task's URL with an HTTP Range request and writes it in
 * place into the shared target file, resuming after the bytes already completed. Each buffer is
 * written, reported to serviceHandler and saved through the DAO before the thread checks the
 * stored status, so progress is kept at whatever buffer the download stops. A range that is
 * already full is reported once and not fetched. On any exception the task is cancelled and
 * onPaused is called, and, once per task, a restart is posted to the main thread.
 */
package com.raltevio.union.ads.common.download;

import android.os.Bundle;
import android.os.Message;

import com.raltevio.union.ads.utils.ADLogger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
    private int threadId, startPos, endPos, length, completed;
    private String url;
    final DownloadTask owner;

    public DownloadThread(DownloadTask task, int threadId, int startPos, int endPos, int completed, String url) {
        super();
        owner = task;

        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        // Inclusive size, e.g. start 333 and end 665 give 333 bytes.
        this.length = endPos - startPos + 1;
        this.url = url;
        this.completed = completed;
    }

    @Override
    public void run() {
        // Marks the whole URL as loading before any I/O; the read loop below stops as soon as the
        // stored value is anything else.
        owner.onLoading();
        HttpURLConnection http = null;
        InputStream inStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // "rwd" writes content to storage on each write. The seek puts this range's next byte
            // in place, so threads sharing the file do not overlap.
            randomAccessFile = new RandomAccessFile(owner.saveDir + File.separator + owner.fileName, "rwd");
            randomAccessFile.seek(startPos + completed);
            URL url = new URL(this.url);
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(DownloadTask.TIMEOUT_MS);
            http.setReadTimeout(DownloadTask.TIMEOUT_MS);
            http.setRequestMethod("GET");
            // The end is inclusive: start 333, 100 done and end 665 give "bytes=433-665".
            http.setRequestProperty("Range", "bytes=" + (startPos + completed) + "-" + endPos);
            // A full range sends what 1 with the count in arg1, which ControllerHandler reads in
            // its case 1, and never asks for the response stream. A zero-length range falls
            // through to the fetching branch.
            if (length == completed && length != 0) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = this.url;
                msg.arg1 = completed;
                owner.serviceHandler.sendMessage(msg);
                http.disconnect();
            } else {
                Bundle data;
                inStream = http.getInputStream();
                // Each read of up to 1 KB costs one progress message, one database update and one
                // status query.
                byte[] buffer = new byte[1024];
                int offset = -1;
                while ((offset = inStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, offset);
                    completed += offset;
                    // A Bundle of its own for each message, so a queued message keeps its count.
                    data = new Bundle();
                    data.putLong("complete", completed);
                    Message msg = Message.obtain();
                    // what carries the thread id; for any value other than 1, ControllerHandler
                    // reads the count from the Bundle.
                    msg.what = threadId;
                    msg.obj = this.url;
                    msg.setData(data);
                    owner.serviceHandler.sendMessage(msg);
                    owner.dao.updateCompleteSize(threadId, completed, this.url);
                    // Stops once the range is full, before another status query.
                    if (completed >= length) {
                        break;
                    }
                    // Any status other than loading ends the loop after the buffer just written,
                    // including pause and the null left after a cancel.
                    String status = owner.dao.getStatus(this.url);
                    if (!DownloadKeys.STATUS_LOADING.equals(status)) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            owner.cancel();
            owner.onPaused();
            if (owner.shouldNotify) {
                owner.uiHandler.sendEmptyMessage(1);
            }
            owner.shouldNotify = false;
            ADLogger.d(ADLogger.TAG, " DownLoad Failed : " + e.getMessage());
        } finally {
            try {
                if (null != inStream) {
                    inStream.close();
                }
                if (null != randomAccessFile) {
                    randomAccessFile.close();
                }
                if (null != http) {
                    http.disconnect();
                }
            } catch (Exception e) {
                ADLogger.d(ADLogger.TAG, "radomAccessFaile is a null reference");
            }
        }
    }
}
