/*
 * In-memory state of a DownloadTask: Ready, Downloading or Pause.
 */
package com.raltevio.union.ads.common.download;

enum DownloadState {
    Downloading, Pause, Ready
}
