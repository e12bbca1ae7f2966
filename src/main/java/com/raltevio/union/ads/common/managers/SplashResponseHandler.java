/*
 * Handles the splash-ad server reply. A filled reply stores the ad in AdPreferences and loads its
 * image; an empty or error reply clears the cache. Non-preload requests also arm the 10,000 ms
 * message-1 timeout on success, or send AD_ERROR to the listener otherwise; preload requests
 * report nothing.
 */
package com.raltevio.union.ads.common.managers;

import android.content.Context;

import com.raltevio.union.ads.common.model.AdEventType;
import com.raltevio.union.ads.http.JsonResponseHandler;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdJsonParser;
import com.raltevio.union.ads.utils.constants.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SplashResponseHandler extends JsonResponseHandler {
    final SplashAdLoader owner;
    final boolean preload;

    SplashResponseHandler(SplashAdLoader owner, boolean preload) {
        this.owner = owner;
        this.preload = preload;
    }

    @Override
    public void onJsonSuccess(JSONObject response) throws JSONException {
        // Cleared first, so requestSplash accepts the next call even if the parsing below throws.
        owner.requesting = false;

        if (response != null && 0 == response.getInt("error") && response.getInt("intADCount") > 0) {
            JSONArray ads = response.getJSONArray("objAds");
            AdJsonParser.parseAdItem(ads, owner.adCache);
            owner.loadSplashImage(owner.adCache.getImageUrl(), preload);

            if (!preload) {
                owner.timeoutHandler.sendEmptyMessageDelayed(1, SplashAdLoader.TIMEOUT_MS);
            }
        } else {
            // no ad fill
            ADLogger.d(ADLogger.TAG, "no splashAD fill  " + response);
            // 清除缓存
            if (null != owner.adCache) {
                // Removes the stored ad so a later init does not replay it from cache.
                owner.adCache.clear();
            }
            if (!preload) {
                owner.eventData.setData(ErrorCodes.ERROR_CODE_501);
                owner.listener.onADEvent(owner.eventData, AdEventType.AD_ERROR);
            }
        }
    }

    @Override
    public void onJsonFailure(JSONObject error) {
        owner.requesting = false;

        ADLogger.d(ADLogger.TAG, "Request splasAD onFaile " + error);
        if (!preload) {

            // The context is checked only here, before reporting 403; if it was collected, the
            // callback is skipped.
            Context context = owner.contextRef.get();
            if (context == null) {
                return;
            }

            owner.eventData.setData(403);
            owner.listener.onADEvent(owner.eventData, AdEventType.AD_ERROR);
        }
    }
}
