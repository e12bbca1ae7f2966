/*
 * Connectivity receiver that pauses all downloads through its owning DownLoadService whenever
 * NetworkUtils reports no connection; regaining a connection triggers nothing here.
 */
package com.raltevio.union.ads.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltevio.union.ads.utils.NetworkUtils;

/**
 * Network state Change Receiver.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final DownLoadService downLoadService;

    NetworkChangeReceiver(DownLoadService downLoadService) {
        this.downLoadService = downLoadService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            downLoadService.downLoadAllPause();
        }
    }

}
