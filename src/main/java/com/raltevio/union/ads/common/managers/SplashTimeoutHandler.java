/*
 * Handler on a caller-given looper that turns message codes into calls on its SplashAdLoader;
 * codes other than 1 and 2 are ignored.
 */
package com.raltevio.union.ads.common.managers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 2 shows the cached ad; message 1 refreshes the cache for the next launch.
 */
class SplashTimeoutHandler extends Handler {
    final SplashAdLoader owner;

    SplashTimeoutHandler(SplashAdLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                owner.requestSplash(true);
                break;
            case 2:
                // The image URL is read from the loader's adCache when the message is handled, not
                // when it was sent.
                owner.loadSplashImage(owner.adCache.getImageUrl(), false);
                break;
            default:
                break;
        }
    }
}
