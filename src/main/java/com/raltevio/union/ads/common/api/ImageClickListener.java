package com.raltevio.union.ads.common.api;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.raltevio.union.ads.common.model.AdEventType;
import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.track.TrackReq;

import java.util.HashMap;

/**
 * Handles a tap on the splash image. It notifies the listener, reports the click once, then either
 * starts the APK download service or opens the URL.
 */
class ImageClickListener implements View.OnClickListener {

    final SplashAdController owner;

    ImageClickListener(SplashAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Log.d(ADLogger.TAG, "........SplashAD OnClicked : " + owner.adPreferences.getImageClickUrl());
        owner.eventData.setData(owner.adPreferences.getImageClickUrl());
        // AD_DISMISS goes out before AD_CLICK, and both carry the click URL in data.
        owner.eventListener.onADEvent(owner.eventData, AdEventType.AD_DISMISS);
        owner.eventListener.onADEvent(owner.eventData, AdEventType.AD_CLICK);

        // Stops the countdown so it does not send a second AD_DISMISS.
        owner.cancelTimer();
        if (!owner.clicked) {
            owner.clicked = true;
            TrackReq.instance.report(owner.adPreferences.getTrackClickUrl());
        }

        HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("apppackagename", owner.adPreferences.getPackageName());
        infoMap.put("appicon", owner.adPreferences.getIconShortcutUrl());
        infoMap.put("strImageUrl", owner.adPreferences.getImageClickUrl());
        infoMap.put("appname", owner.adPreferences.getAppName());
        // Booleans travel as "1" or "0" strings. These keys must match what the service reads from
        // the "splash_adentity" extra.
        infoMap.put("intActionType", owner.adPreferences.isUrlIsApk() ? "1" : "0");
        infoMap.put("strShortcut", owner.adPreferences.isShortCutEnabled() ? "1" : "0");
        infoMap.put("intOpenUrlClient", owner.adPreferences.isUseDefaultBrowser() ? "1" : "0");

        if (owner.adPreferences.isUrlIsApk()) {
            Intent intent = new Intent();
            intent.setClassName(owner.activity, ADSManager.SERVICE_NAME);
            intent.setAction("splash_download");
            intent.putExtra("splash_adentity", infoMap);
            owner.activity.startService(intent);
        } else {
            // Falls back to openUrl when the default browser is not requested or not available.
            if (owner.adPreferences.isUseDefaultBrowser() && AdUtils.isDefaultBrowserAvailable(owner.activity)) {
                AdUtils.openInBrowser(owner.activity, owner.adPreferences.getImageClickUrl());
            } else {
                AdUtils.openUrl(owner.activity, owner.adPreferences.getImageClickUrl());
            }
        }
    }

}
