package com.raltevio.union.ads.common.managers;

import android.graphics.Bitmap;
import android.view.View;

import com.raltevio.union.ads.utils.ADLogger;

class SplashImageListener implements com.raltevio.union.ads.utils.b.b.f.a {
    final SplashAdLoader owner;
    final boolean preload;

    SplashImageListener(SplashAdLoader owner, boolean preload) {
        this.owner = owner;
        this.preload = preload;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view,
                    com.raltevio.union.ads.utils.b.b.a.b failReason) {
        ADLogger.d(ADLogger.TAG, "SplashAD load Failed");
        if (!preload) {
            if (owner.handler != null) {
                owner.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void a(String imageUri, View view,
                        Bitmap loadedImage) {
        if (!preload) {
            ADLogger.d(ADLogger.TAG, "SplashAd  load success");
            if (owner.handler != null) {
                owner.handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    @Override
    public void b(String imageUri, View view) {

    }

}
