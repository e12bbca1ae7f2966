/*
 * Image-loading callback that, once the shortcut icon arrives, flags the ad's package in
 * AdPreferences and adds a home-screen shortcut with the bitmap and the install intent. Failures
 * and cancellations do nothing, so neither the flag nor a shortcut is set.
 */
package com.raltevio.union.ads.common.managers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raltevio.union.ads.utils.shortcut.ShortcutHelper;

class InstallIconListener implements ImageLoadingListener {
    final AppDownloadManager owner;
    final Intent intent;

    InstallIconListener(AppDownloadManager owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
        // Setting the flag makes DownloadProgressListener skip this package on later completions.
        owner.adPreferences.setKeyFlag(owner.adData.getPackageName(), true);
        ShortcutHelper.addShortcut(owner.context, intent, owner.adData.getAppName(), loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
