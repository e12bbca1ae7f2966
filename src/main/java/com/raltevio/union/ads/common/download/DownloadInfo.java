/*
 * Data holder for one thread's byte range of a download. It keeps the thread number, the inclusive
 * start and end offsets and the bytes of the range already written, plus the download's URL,
 * package, version, file name, app name and stored status. DownloadTask builds these when it
 * splits a file, DownloadDao stores and reloads them, and each DownloadThread starts from one of
 * them.
 */
package com.raltevio.union.ads.common.download;

/**
 * 下载实体类
 */
public class DownloadInfo {
    /**
     * endPos is inclusive, so a range covers endPos - startPos + 1 bytes. completeSize counts from
     * startPos, so the next byte to fetch is startPos + completeSize, e.g. start 333 with 100 done
     * resumes at 433.
     */
    private int threadId, startPos, endPos, completeSize;
    private String url;
    private String packageName;
    private String versionCode;
    private String fileName;
    private String appName;
    private String status;

    /**
     * Parameter order differs from field order: package name, version code, file name and app name
     * come before the URL, which is last. Callers pass values by position. status is not a
     * parameter and stays null.
     */
    public DownloadInfo(int threadId, int startPos, int endPos, int completeSize, String packageName, String versionCode, String fileName, String appName, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
        this.packageName = packageName;
        this.fileName = fileName;
        this.appName = appName;
        this.versionCode = versionCode;
    }

    /**
     * Used when a row is filled through setters; ints start at 0 and strings at null.
     */
    public DownloadInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
