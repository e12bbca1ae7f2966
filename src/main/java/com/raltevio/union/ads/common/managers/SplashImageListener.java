/*
 * Reports splash image loading to the loader's handler. For a non-preload load, success sends
 * message 0 after 100 ms and failure sends message 1 at once; preload loads send nothing.
 */
package com.raltevio.union.ads.common.managers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raltevio.union.ads.utils.ADLogger;

class SplashImageListener implements ImageLoadingListener {
    final SplashAdLoader owner;
    final boolean preload;

    SplashImageListener(SplashAdLoader owner, boolean preload) {
        this.owner = owner;
        this.preload = preload;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
        ADLogger.d(ADLogger.TAG, "SplashAD load Failed");
        if (!preload) {
            // A null handler drops the result silently.
            if (owner.handler != null) {
                owner.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
        // A preload still fetches the image through the same loader, but its success is not
        // reported.
        if (!preload) {
            ADLogger.d(ADLogger.TAG, "SplashAd  load success");
            if (owner.handler != null) {
                owner.handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
