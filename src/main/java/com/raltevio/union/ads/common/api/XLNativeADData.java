/*
 * Wraps one native ad entity for the host app. The constructor derives an AppStatus from the
 * entity and from install and download records. It then registers with the shared NativeBroadCast
 * receiver and creates an AppDownloadManager with this object as its AppDownloadListener. Show and
 * click tracking are each sent at most once per instance, and clicks count only after exposure.
 * Status changes come back through the listener callbacks, which notify the host listener; that
 * listener is held weakly, so notifications stop once the host is collected.
 */
package com.raltevio.union.ads.common.api;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.raltevio.union.ads.common.model.AppDownloadListener;
import com.raltevio.union.ads.common.model.NativeAdEntity;
import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.download.DownloadInfo;
import com.raltevio.union.ads.common.download.DownloadKeys;
import com.raltevio.union.ads.common.managers.AppDownloadManager;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.nativ.AppStatus;
import com.raltevio.union.ads.nativ.NativeADData;
import com.raltevio.union.ads.nativ.NativeAdListener;
import com.raltevio.union.ads.receiver.NativeBroadCast;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.PackageUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;
import com.raltevio.union.ads.utils.constants.AdKeys;
import com.raltevio.union.ads.utils.track.TrackReq;

import java.io.File;
import java.lang.ref.WeakReference;

public class XLNativeADData implements AppDownloadListener, NativeADData {
    private WeakReference<NativeAdListener> nativeAdListener;
    private NativeAdEntity adEntity;
    private AppStatus appStatus = AppStatus.DETAIL;
    private Context mContext;
    private NativeBroadCast nativeBroadCast;
    private AdPreferences adPreferences;

    private boolean isShowTrack = false;
    private boolean isClickTrack = false;
    private AppDownloadManager downLoadManager;
    private DownloadDao downloadDao;

    /**
     * Time of the last accepted click in ms. It starts at 0, so the first click always passes the
     * 2 s filter.
     */
    private long lastClickTime;

    public XLNativeADData(Context context, NativeAdListener listener, NativeAdEntity adEntity) {
        this.mContext = context.getApplicationContext();
        this.nativeAdListener = new WeakReference<NativeAdListener>(listener);
        this.adEntity = adEntity;
        adPreferences = AdPreferences.getInstance(context);
        // Stores the landing URL with the package name itself as the preference key; this is
        // skipped when there is no package name.
        if (null != adEntity.getPackageName()) {
            adPreferences.saveString(adEntity.getPackageName(), adEntity.getLandingUrl());
        }

        downloadDao = new DownloadDao(mContext);
        // Non-app ads are DETAIL and installed apps are CLICK_START. Anything else is
        // CLICK_DOWNLOAD, raised to LOADED only when the download record is finished and its file
        // is still on disk. A finished record whose file is missing is reset to paused.
        if (!isAPP()) {
            appStatus = AppStatus.DETAIL;
        } else if (PackageUtils.isInstalled(mContext, adEntity.getPackageName())) {
            appStatus = AppStatus.CLICK_START;
        } else {
            appStatus = AppStatus.CLICK_DOWNLOAD;
            if (DownloadKeys.STATUS_FINISH.equals(downloadDao.getStatus(adEntity.getDownloadUrl()))) {
                // get(0) relies on a finished status meaning that at least one row exists for the
                // URL.
                DownloadInfo downloadInfo = downloadDao.queryByUrl(adEntity.getDownloadUrl()).get(0);
                File file = new File(downloadInfo.getFileName());
                if (!file.exists()) {
                    appStatus = AppStatus.CLICK_DOWNLOAD;
                    downloadDao.updateStatus(DownloadKeys.STATUS_PAUSE, adEntity.getDownloadUrl());
                } else {
                    appStatus = AppStatus.LOADED;
                }
            }
        }

        this.nativeBroadCast = NativeBroadCast.getInstance();
        // The ad is passed as a weak reference, so being held there does not by itself keep it
        // reachable.
        nativeBroadCast.registerAd(new WeakReference<XLNativeADData>(this));
        downLoadManager = new AppDownloadManager(mContext, adEntity, this);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdConstants.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(AdConstants.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(AdConstants.ACTION_CONNECTIVITY_CHANGE);
        intentFilter.addDataScheme("package");

        // The shared receiver is registered once: an earlier ad's registration is replaced, so a
        // broadcast reaches it once however many ads were made.
        try {
            mContext.unregisterReceiver(nativeBroadCast);
        } catch (IllegalArgumentException e) {
            // not registered yet
        }
        mContext.registerReceiver(nativeBroadCast, intentFilter);
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public String getDesc() {
        return adEntity.getDesc();
    }

    @Override
    public String getIconUrl() {
        return adEntity.getIconUrl();
    }

    @Override
    public String getImgUrl() {
        return adEntity.getImgUrl();
    }

    @Override
    public boolean isAPP() {
        return adEntity.isApp();
    }

    @Override
    public void onExposured(View view) {

        // A non-null view marks the entity EXPOSURED and sends the show tracking request once per
        // instance. A null view clears the mark, so later clicks are ignored until the ad is
        // exposed again.
        if (null != view) {
            if (!isShowTrack) {
                isShowTrack = true;
                TrackReq.instance.report(adEntity.getTrackShowUrl());
            }
            adEntity.setExposureState(AdKeys.EXPOSURED);
        } else {
            adEntity.setExposureState(null);
        }
    }

    @Override
    public void onClicked(View view) {
        ADLogger.d(ADLogger.TAG, "NativeAD :" + adEntity.getTitle() + " : onClicked");

        // Clicks within 2000 ms of the last accepted one are dropped without updating the time,
        // but the rejections below still update it. Example: with clicks at 0, 1500 and 2500 ms,
        // the second is dropped and the third passes.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        if (view == null) {
            return;
        }

        // Clicks count only after onExposured has received a view.
        if (!AdKeys.EXPOSURED.equals(adEntity.getExposureState())) {
            ADLogger.d(ADLogger.TAG, "The current view without exposure,please  call onExposured method");
            return;
        }
        // Install state is checked again on each click, so an app installed since construction now
        // reads CLICK_START.
        if (PackageUtils.isInstalled(mContext, adEntity.getPackageName())) {
            appStatus = AppStatus.CLICK_START;
        }

        if (!isClickTrack) {
            isClickTrack = true;
            TrackReq.instance.report(adEntity.getTrackClickUrl());
        }

        // Any download record that is not finished is set to paused before the download manager is
        // asked to start.
        if (!DownloadKeys.STATUS_FINISH.equals(downloadDao.getStatus(adEntity.getDownloadUrl()))) {
            downloadDao.updateStatus(DownloadKeys.STATUS_PAUSE, adEntity.getDownloadUrl());
        }

        NativeAdListener adl = nativeAdListener.get();
        if (adl != null)
            adl.onADStatusChanged(this);
        // The host listener hears the status before the download starts, and the clicked view's
        // own context is passed to the download manager.
        downLoadManager.startDownload(view.getContext());
    }


    public String getPackageName() {
        return adEntity.getPackageName();
    }

    @Override
    public AppStatus getAPPStatus() {
        return appStatus;
    }

    @Override
    public int getProgress() {
        return adEntity.getProgress();
    }

    @Override
    public boolean equalsAdData(NativeADData adData) {
        return false;
    }

    @Override
    public void statusChange(AppStatus appStatus) {
        // AppDownloadListener callback: stores the new state and notifies the host if its listener
        // is still reachable.
        this.appStatus = appStatus;
        NativeAdListener adl = nativeAdListener.get();
        if (adl != null)
            adl.onADStatusChanged(this);
    }

    @Override
    public int progressValue(long progress) {
        // Progress is narrowed to int, so values past Integer.MAX_VALUE wrap; getProgress reads it
        // back.
        adEntity.setProgress((int) progress);
        return 0;
    }
}
