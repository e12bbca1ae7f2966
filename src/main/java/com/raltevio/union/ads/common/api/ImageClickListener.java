/*
 * Handles a tap on the splash image: reports AD_DISMISS then AD_CLICK, stops the count-down and
 * sends the click tracking request at most once per controller. If the stored ad marks its URL as
 * an APK, the ad details go to the download service. Otherwise the URL opens in the default
 * browser when that option is set and a browser is available, or through the general URL opener.
 * Every value is read from the shared AdPreferences store.
 */
package com.raltevio.union.ads.common.api;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.raltevio.union.ads.common.model.AdEventType;
import com.raltevio.union.ads.common.managers.ADSManager;
import com.raltevio.union.ads.service.DownLoadService;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;
import com.raltevio.union.ads.utils.track.TrackReq;

import java.util.HashMap;

class ImageClickListener implements View.OnClickListener {

    final SplashAdController owner;

    ImageClickListener(SplashAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Log.d(ADLogger.TAG, "........SplashAD OnClicked : " + owner.adPreferences.getImageClickUrl());
        // Listeners read the click URL from getData() on AD_CLICK, and the same object already
        // carries it on the AD_DISMISS sent just before.
        owner.eventData.setData(owner.adPreferences.getImageClickUrl());
        owner.eventListener.onADEvent(owner.eventData, AdEventType.AD_DISMISS);
        owner.eventListener.onADEvent(owner.eventData, AdEventType.AD_CLICK);

        // Stopping the ticks here keeps CountDownHandler from sending a second, timer-driven
        // AD_DISMISS after the click.
        owner.cancelTimer();
        // The clicked flag lives on the controller, so repeated taps send the click tracking URL
        // only once.
        if (!owner.clicked) {
            owner.clicked = true;
            TrackReq.instance.report(owner.adPreferences.getTrackClickUrl());
        }

        HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(AdConstants.APP_PACKAGE_NAME_PARAM, owner.adPreferences.getPackageName());
        infoMap.put(AdConstants.APP_ICON_PARAM, owner.adPreferences.getIconShortcutUrl());
        infoMap.put(AdConstants.STR_IMAGE_URL, owner.adPreferences.getImageClickUrl());
        infoMap.put(AdConstants.APP_NAME_PARAM, owner.adPreferences.getAppName());
        // Booleans travel as "1" or "0" strings. The service reads these keys from the
        // SPLASH_ADENTITY extra.
        infoMap.put(AdConstants.INT_ACTION_TYPE, owner.adPreferences.isUrlIsApk() ? "1" : "0");
        infoMap.put(AdConstants.STR_SHORTCUT, owner.adPreferences.isShortCutEnabled() ? "1" : "0");
        infoMap.put(AdConstants.INT_OPEN_URL_CLIENT, owner.adPreferences.isUseDefaultBrowser() ? "1" : "0");

        if (owner.adPreferences.isUrlIsApk()) {
            Intent intent = new Intent();
            intent.setClassName(owner.activity, ADSManager.SERVICE_NAME);
            intent.setAction(DownLoadService.SPLASH_DOWNLOAD);
            intent.putExtra(DownLoadService.SPLASH_ADENTITY, infoMap);
            owner.activity.startService(intent);
        } else {
            if (owner.adPreferences.isUseDefaultBrowser() && AdUtils.isDefaultBrowserAvailable(owner.activity)) {
                AdUtils.openInBrowser(owner.activity, owner.adPreferences.getImageClickUrl());
            } else {
                AdUtils.openUrl(owner.activity, owner.adPreferences.getImageClickUrl());
            }
        }
    }

}
