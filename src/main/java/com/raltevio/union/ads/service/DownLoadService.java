/*
 * A plain class with Service-style lifecycle methods that manages ad app downloads. init pauses
 * every stored download, then registers a package-install receiver and a connectivity receiver on
 * the application context. onStartCommand turns a serialized field map into a NativeAdEntity and
 * starts a download unless the DAO already reports that URL as loading. init must run before
 * onStartCommand, because the DAO and context are only set there.
 */
package com.raltevio.union.ads.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.raltevio.union.ads.common.model.NativeAdEntity;
import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.download.DownloadKeys;
import com.raltevio.union.ads.common.managers.AppDownloadManager;
import com.raltevio.union.ads.receiver.DownLoadBoradCast;
import com.raltevio.union.ads.receiver.NativeBroadCast;
import com.raltevio.union.ads.utils.constants.AdConstants;
import com.raltevio.union.ads.view.ExToast;

import java.util.HashMap;

/**
 * Download Service Manager
 */
public class DownLoadService {


    /**
     * The only intent action onStartCommand acts on; any other action is ignored.
     */
    public static final String SPLASH_DOWNLOAD = "splash_download";
    /**
     * Extra key whose value is a HashMap of String ad fields read by onStartCommand.
     */
    public static final String SPLASH_ADENTITY = "splash_adentity";
    private NetworkChangeReceiver networkChangeReceiver;
    private DownLoadBoradCast downLoadBoradCast;
    private Context mContext;
    private DownloadDao downloadDao = null;


    /**
     * 网络变化广播,停止正在下载的应用
     */
    public void init(Context context) {
        this.mContext = context;
        if (null == mContext) {
            return;
        }
        downloadDao = new DownloadDao(mContext.getApplicationContext());
        downLoadBoradCast = new DownLoadBoradCast();
        networkChangeReceiver = new NetworkChangeReceiver(this);
        // Every stored download is put in the paused state before either receiver starts
        // delivering events.
        downLoadAllPause();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction("intActionType");
        // Install broadcasts carry a package: data URI, and a filter without this scheme would not
        // match them.
        intentFilter.addDataScheme("package");
        mContext.getApplicationContext().registerReceiver(downLoadBoradCast, intentFilter);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.getApplicationContext().registerReceiver(networkChangeReceiver, mFilter);


    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            if (SPLASH_DOWNLOAD.equals(intent.getAction())) {
                HashMap<String, String> infoMap = (HashMap<String, String>) intent.getSerializableExtra(SPLASH_ADENTITY);

                NativeAdEntity entity = new NativeAdEntity();
                entity.setPackageName(infoMap.get(AdConstants.APP_PACKAGE_NAME_PARAM));
                entity.setShortcutUrl(infoMap.get(AdConstants.APP_ICON_PARAM));
                entity.setDownloadUrl(infoMap.get(AdConstants.STR_IMAGE_URL));
                entity.setAppName(infoMap.get(AdConstants.APP_NAME_PARAM));
                // These three flags are true only for the exact string "1"; a missing key gives
                // false.
                entity.setApp("1".equals(infoMap.get(AdConstants.INT_ACTION_TYPE)));
                entity.setClickTracked("1".equals(infoMap.get(AdConstants.STR_SHORTCUT)));
                entity.setEnabled("1".equals(infoMap.get(AdConstants.INT_OPEN_URL_CLIENT)));
                // A download already loading for the same URL only shows a toast, so a repeated
                // request does not start a second download.
                if (DownloadKeys.STATUS_LOADING.equals(downloadDao.getStatus(entity.getDownloadUrl()))) {
                    ExToast.show(mContext, entity.getAppName() + ",正在下载中...");
                } else {
                    AppDownloadManager appDownloadManager = new AppDownloadManager(mContext.getApplicationContext(), entity, null);
                    appDownloadManager.startDownload(mContext);
                }
            }
        }
        return 0;
    }

    public void onDestroy() {
        // The receivers were registered on the application context, so they are unregistered there.
        // unregisterReceiver throws for a receiver that is not registered. The first such throw
        // skips the calls after it.
        try {
            mContext.getApplicationContext().unregisterReceiver(downLoadBoradCast);
            mContext.getApplicationContext().unregisterReceiver(networkChangeReceiver);
            mContext.getApplicationContext().unregisterReceiver(NativeBroadCast.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void downLoadAllPause() {
        // Package-private so NetworkChangeReceiver can pause every download when connectivity is
        // lost.
        downloadDao.pauseAll();
    }
}
