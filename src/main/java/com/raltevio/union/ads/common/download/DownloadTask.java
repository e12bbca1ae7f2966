/*
 * Drives one multi-threaded download of a URL into saveDir. prepare runs off the main thread and
 * either reloads the stored ranges or probes the server for the length, creates the target file
 * and splits it into threadCount ranges stored through DownloadDao. startDownload then starts one
 * DownloadThread per range. Threads report progress through serviceHandler and, after a failure,
 * post to uiHandler so that startDownload runs again on the main thread. Threads check the stored
 * status string, not the state field, to decide whether to keep going, so pausing works by
 * rewriting that string.
 */
package com.raltevio.union.ads.common.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.StorageFileUtils;
import com.raltevio.union.ads.view.ExToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Five minutes, used by DownloadThread as both connect and read timeout; initFile's length
     * probe uses five seconds instead.
     */
    static final int TIMEOUT_MS = 5 * 60 * 1000;// base 5min
    private Context context;
    private int threadCount;
    private List<DownloadInfo> infos;
    private String url, appName, packageName, displayName;
    String saveDir;
    /**
     * fileSize is -1 when the server reports no length, and splitIntoThreads then stores nothing.
     */
    private int downloadedSize = 0, fileSize;
    private DownloadState state;
    String fileName;
    DownloadDao dao;
    private static boolean firstRun = true;
    /**
     * Cleared after the first failing thread posts a retry, so later failures of this task post
     * none.
     */
    boolean shouldNotify = true;

    public DownloadTask(int threadCount, String appName, String url, String saveDir
            , String packageName, String displayName, Context context, Handler serviceHandler) {
        state = DownloadState.Ready;
        this.threadCount = threadCount;
        this.url = url;
        this.saveDir = saveDir;
        this.context = context;
        this.serviceHandler = serviceHandler;
        this.appName = appName;
        this.packageName = packageName;
        this.displayName = displayName;
        shouldNotify = true;
        String[] segments = url.split("/");
        // The prefix is the last five characters of the app's package name with dots removed. For
        // example, "com.example.app" gives "comexampleapp", so the prefix is "leapp", and
        // ".../game.apk" gives "leappgame.apk". The raw last segment is used, including any query
        // string.
        fileName = getFilePrefix() + segments[segments.length - 1];
        try {
            // Only the last segment is percent-encoded, keeping a query string, e.g. "a/My App.apk?v=2"
            // becomes "a/My%20App.apk?v=2". If encoding fails, url stays as passed.
            this.url = url.substring(0, url.lastIndexOf("/") + 1) + Uri.encode(segments[segments.length - 1], "?=&");
        } catch (Exception ex) {
            ADLogger.e(ADLogger.TAG, "DownLoadHttpTool : " + ex.getMessage());
        }

        dao = new DownloadDao(context);
    }

    /**
     * Returns an empty prefix without a context. A package name of five characters or fewer after
     * removing dots is used whole.
     */
    private String getFilePrefix() {
        if (context == null) {
            return "";
        }
        String packName = context.getPackageName();
        packName = packName.replace(".", "");
        if (packName != null && packName.length() > 5) {
            packName = packName.substring(packName.length() - 5, packName.length());
        }
        return packName;
    }

    /**
     * Called off the main thread. With no saved rows, or rows whose file is gone, it probes the
     * server and splits anew. Otherwise fileSize is the last range's end + 1 (ends are inclusive)
     * and downloadedSize sums each thread's progress.
     */
    public void prepare() {
        downloadedSize = 0;
        infos = dao.queryByUrl(url);
        if (infos.size() == 0) {
            initFile();
        } else {
            // There are rows but no file, so the stored offsets would point into a file that no
            // longer exists; they are dropped and the length is probed again.
            if (!new File(saveDir + "/" + fileName).exists()) {
                dao.deleteByUrl(url);
                initFile();
            } else {
                // Example: 1000 bytes split three ways stores 999 as the last end, which gives
                // back 1000.
                fileSize = infos.get(infos.size() - 1).getEndPos() + 1;
                for (DownloadInfo info : infos) {
                    downloadedSize += info.getCompleteSize();
                }
            }
        }
    }

    /**
     * If the stored status is already loading it only shows a toast, so repeated starts do not
     * spawn a second set of threads. Otherwise a non-null status is announced as continuing and
     * null as a fresh start. It iterates infos as set by prepare or splitIntoThreads, so prepare
     * must run first; an empty list starts no thread.
     */
    public void startDownload() {
        String status = dao.getStatus(url);
        if (DownloadKeys.STATUS_LOADING.equals(status)) {
            ExToast.makeText(context, displayName + ",正在下载中...").show();
            return;
        }
        state = DownloadState.Downloading;
        ADLogger.d(ADLogger.TAG, displayName + " start DownLoad");
        if (null != dao.getStatus(url)) {
            ExToast.makeText(context, displayName + ",正在下载中...").show();
        } else {
            ExToast.makeText(context, displayName + ",开始下载...").show();
        }
        for (DownloadInfo info : infos) {
            DownloadThread downloadThread = new DownloadThread(this, info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl());
            downloadThread.start();
        }
    }

    public String getFilePath() {
        return saveDir + File.separator + fileName;
    }

    /**
     * The ControllerHandler passed in; DownloadThread posts its progress messages here.
     */
    Handler serviceHandler;

    public void onFinished() {
        state = DownloadState.Ready;
        dao.updateStatus(DownloadKeys.STATUS_FINISH, url);
    }

    public void onLoading() {
        dao.updateStatus(DownloadKeys.STATUS_LOADING, url);
    }

    public void onPaused() {
        dao.updateStatus(DownloadKeys.STATUS_PAUSE, url);
    }

    public String getStatus() {
        return dao.getStatus(url);
    }

    /**
     * Records the pause: DownloadThread stops once the stored status is no longer loading.
     */
    public void pause() {
        state = DownloadState.Pause;
        onPaused();
    }

    /**
     * Drops the stored ranges and deletes the partial file; the infos list in memory is kept.
     */
    public void cancel() {
        clearRecords();
        File file = new File(saveDir + "/" + fileName);
        file.delete();
    }

    public void clearRecords() {
        dao.deleteByUrl(url);
        dao.close();
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * The GET request is only used for its content length; the body is never read here.
     */
    private void initFile() {
        try {
            // 连接并打开http链接
            URL url = new URL(this.url);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(5 * 1000);
            http.setReadTimeout(5 * 1000);
            http.setRequestMethod("GET");
            // getContentLength returns -1 when the server sends no length.
            fileSize = http.getContentLength();
            // 保存目录
            File saveDirFile = new File(saveDir);
            // 目录已存在时，本地文件大小与远程文件一致则视为已下载
            if (!saveDirFile.exists()) {
                // 目录不存在则创建，创建失败时改用应用缓存目录
                if (!saveDirFile.mkdir()) {
                    // 保存到手机目录
                    saveDir = context.getCacheDir().getPath();
                    // saveDir was reassigned just above, so getFilePath and every DownloadThread
                    // write under the cache directory from now on.
                    saveDirFile = new File(saveDir);
                    if (!saveDirFile.exists()) {
                        saveDirFile.mkdir();
                    }
                }
            } else if (StorageFileUtils.getFileLength(new File(getFilePath())) == fileSize) {
                ADLogger.d(ADLogger.TAG, "The installation package already exists");
                // Ranges are split and stored before onFinished so that rows exist for its status
                // update. With the file already complete, the last range records its whole length
                // as done.
                splitIntoThreads();
                onFinished();
                downloadedSize = fileSize;
                http.disconnect();
                return;
            }
            File saveFileName = new File(saveDirFile, fileName);
            if (!saveFileName.exists()) {
                // 创建本地文件
                saveFileName.createNewFile();
            }
            http.disconnect();
        } catch (Exception e) {
            ADLogger.d(ADLogger.TAG, "read local file " + e.getMessage());
        }
        // Ranges are split and stored only once the length is known, so a failed probe stores
        // nothing and the next start probes again.
        splitIntoThreads();
    }

    /**
     * 根据文件长度和线程数计算每条线程的下载区间，并写入数据库
     */
    private void splitIntoThreads() {
        // Example: 1000 bytes and 3 threads give range 333 and the ranges 0–332, 333–665 and
        // 666–999; the last range absorbs the remainder. The division runs before the size check,
        // so threadCount must be at least 1. When fileSize is 0 or less, infos is left empty.
        int range = fileSize / threadCount;
        infos = new ArrayList<>();
        if (fileSize <= 0) {
            return;
        }
        for (int i = 0; i < threadCount - 1; i++) {
            DownloadInfo info = new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, appName, packageName, getFilePath(), displayName, url);
            infos.add(info);
        }
        // Only the last range counts the existing file's bytes past its start as completed.
        DownloadInfo info = new DownloadInfo(threadCount - 1, (threadCount - 1) * range, fileSize - 1, Math.max(0, StorageFileUtils.getFileLength(new File(getFilePath())) - (threadCount - 1) * range), appName, packageName, getFilePath(), displayName, url);
        infos.add(info);
        // All ranges are stored in one transaction. Example for the last range: a 700-byte
        // leftover file with last start 666 records 34 bytes as done, so its thread resumes at
        // offset 700.
        dao.insertDownloadInfos(infos);
    }

    /**
     * Bound to the main looper, so startDownload, which shows toasts, runs on the main thread even
     * when a background DownloadThread posts the retry.
     */
    Handler uiHandler = new DownloadTaskHandler(this, Looper.getMainLooper());

}
