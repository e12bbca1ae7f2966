/*
 * Runs DownloadTask.prepare on a background thread, because it queries the database and may probe
 * the server. Then, on the main thread, it copies the size and downloaded count into the
 * controller and reports the total to the listener. Finally it either reports completion for a
 * finished download or starts the download threads.
 */
package com.raltevio.union.ads.common.download;

import android.os.AsyncTask;

class StartDownloadTask extends AsyncTask<Void, Void, Void> {
    final DownloadController owner;

    StartDownloadTask(DownloadController downloadController) {
        super();
        owner = downloadController;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.task.prepare();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        owner.fileSize = owner.task.getFileSize();
        owner.downloaded = owner.task.getDownloadedSize();
        if (owner.listener != null) {
            owner.listener.onTotalSize(owner.fileSize);
        }
        if (DownloadKeys.STATUS_FINISH.equals(owner.task.getStatus())) {
            if (null != owner.listener) {
                owner.listener.onComplete();
            }
        } else {
            owner.task.startDownload();
        }
    }
}
