/*
 * Prepares a splash ad. init either replays a cached ad by scheduling delayed messages on
 * timeoutHandler, or requests one ad from the server. SplashResponseHandler stores the parsed ad
 * in the cache and calls loadSplashImage, and SplashImageListener posts the image result to the
 * caller's handler. The requesting flag blocks overlapping requests until the response handler
 * clears it.
 */
package com.raltevio.union.ads.common.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.common.model.AdEventData;
import com.raltevio.union.ads.common.model.AdEventListener;
import com.raltevio.union.ads.http.ThreadedHttpConnector;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdJsonParser;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SplashAdLoader {
    /**
     * Package-private so that SplashResponseHandler schedules message 1 with the same 10,000 ms
     * delay after a fresh response.
     */
    static final int TIMEOUT_MS = 10000;
    private static final int DELAY_MS = 200;

    WeakReference<Context> contextRef;

    Handler handler;

    private String appId;
    private String posId;

    AdEventListener listener;

    /**
     * 广告数据
     */
    AdPreferences adCache;
    AdEventData eventData;
    private boolean loading = false;

    /**
     * 请求状态标识
     */
    Boolean requesting = false;

    public void init(Context context, Handler handler, String appId, String posId, AdEventListener listener) {
        contextRef = new WeakReference<Context>(context);
        this.handler = handler;

        this.appId = appId;
        this.posId = posId;

        this.listener = listener;
        eventData = new AdEventData();
        adCache = AdPreferences.getInstance(context);

        if (!tryCachedSplash()) {
            requestSplash(false);
        }

    }

    private boolean tryCachedSplash() {
        // A stored image URL counts as a cached ad: message 2 follows after 200 ms and message 1
        // after 10,000 ms.
        if (null != adCache.getImageUrl()) {
            timeoutHandler.sendEmptyMessageDelayed(2, DELAY_MS);
            timeoutHandler.sendEmptyMessageDelayed(1, TIMEOUT_MS);
            return true;
        } else {
            return false;
        }
    }

    final void loadSplashImage(String url, final boolean preload) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        AdUtils.getImageLoader(context).loadImage(url, AdUtils.getDisplayOptions(), new SplashImageListener(this, preload));
    }

    /**
     * This field initializer runs at construction, before init, so the handler already exists when
     * tryCachedSplash uses it; it is bound to the main looper whatever thread creates the loader.
     */
    Handler timeoutHandler = new SplashTimeoutHandler(this, Looper.getMainLooper());

    final void requestSplash(final boolean preload) {
        Context context = contextRef.get();
        if (null == context) {
            return;
        }
        synchronized (requesting) {
            if (requesting) {
                ADLogger.e(ADLogger.TAG, "The request is too frequent");// 请求太频繁
                return;
            }
            requesting = true;
            // 设置请求参数
            ThreadedHttpConnector connector = new ThreadedHttpConnector();
            connector.setDefaultTimeouts();
            // Splash requests always ask for exactly one ad and use default timeouts, while native
            // requests use long timeouts.
            Map<String, String> params = AdJsonParser.buildRequestParams(context);
            params.put("adcount", "1");
            params.put("appid", appId);
            params.put("posid", posId);

            connector.post(AdConstants.SERVER_URL, params, new SplashResponseHandler(this, preload));
        }
    }
}
