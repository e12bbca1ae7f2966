package com.raltevio.union.ads.common.download;

/**
 * Sizes are passed as long, though the download code counts in int.
 */
public interface DownloadListener {
    /**
     * 下载回调
     *
     * @param totalSize 文件总大小
     */
    void onTotalSize(long totalSize);

    /**
     * 文件已下载量
     *
     * @param completedSize
     */
    void onProgress(long completedSize);

    /**
     * 下载完成
     */
    void onComplete();
}
