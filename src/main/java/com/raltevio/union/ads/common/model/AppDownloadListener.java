/*
 * Callbacks for download state changes and progress; XLNativeADData implements them to update its
 * status.
 */
package com.raltevio.union.ads.common.model;

import com.raltevio.union.ads.nativ.AppStatus;

import java.io.Serializable;

public interface AppDownloadListener extends Serializable {

    void statusChange(AppStatus appStatus);

    int progressValue(long progress);
}
