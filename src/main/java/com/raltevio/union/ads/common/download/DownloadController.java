/*
 * Front end of one download. It builds a DownloadTask whose progress messages come back through a
 * ControllerHandler into onProgress, and it offers start, pause, cancel and restart. start runs
 * preparation off the main thread through StartDownloadTask, which copies fileSize and downloaded
 * into this object before any download thread starts. The completion check in onProgress therefore
 * depends on start having gone through that path.
 */
package com.raltevio.union.ads.common.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.StorageFileUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;

public class DownloadController {
    /**
     * Total length taken from the task after prepare; it stays zero until StartDownloadTask's
     * onPostExecute sets it.
     */
    int fileSize;
    int downloaded = 0;
    DownloadTask task;
    DownloadListener listener;

    /**
     * Called by ControllerHandler on the looper of the thread that built this controller, once for
     * each progress message, with the count that message carried.
     */
    void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
        // On completion the stored status is set to finish first, then the file mode is adjusted,
        // and only then does the listener hear onComplete, so a listener already sees the finished
        // status.
        if (progress >= fileSize) {
            ADLogger.d(ADLogger.TAG, "DownLaod complete " + progress + "/" + fileSize);
            task.onFinished();
            if (!getFilePath().contains(AdConstants.DOWNLOAD_PATH_SUFFIX)) {
                // 文件不在 FDownload 目录下时修改文件读写权限
                StorageFileUtils.setFilePermissions(getFilePath(), 0644, -1, -1);
            }
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor hands it to the DownloadTask.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new ControllerHandler(this);

    /**
     * 初始化下载控制器
     *
     * @param threadCount
     * @param saveDir
     * @param appName
     * @param packageName
     * @param url
     */
    public DownloadController(int threadCount, String saveDir, String appName, String packageName, String url, String displayName, Context context) {
        task = new DownloadTask(threadCount, appName, url, saveDir, packageName, displayName, context, handler);
    }

    public String getFilePath() {
        return task.getFilePath();
    }

    /**
     * 开始下载
     */
    public void start() {
        new StartDownloadTask(this).execute();
    }

    /**
     * 暂停下载
     */
    public void pause() {
        task.pause();
    }

    /**
     * 删除下载
     */
    public void cancel() {
        task.cancel();
    }

    /**
     * 重新下载
     */
    public void restart() {
        // cancel removes the stored ranges and the partial file, so the start that follows probes
        // the server and splits the file again from zero.
        task.cancel();
        start();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

}
