/*
 * Main-thread handler for a DownloadTask. Any message, whatever its what, makes the task run
 * startDownload again; DownloadThread posts one after a failure.
 */
package com.raltevio.union.ads.common.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadTaskHandler extends Handler {
    final DownloadTask owner;

    DownloadTaskHandler(DownloadTask downloadTask, Looper mainLooper) {
        super(mainLooper);
        owner = downloadTask;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.startDownload();
    }
}
