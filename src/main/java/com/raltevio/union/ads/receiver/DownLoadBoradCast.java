/*
 * Reacts to package installs. For ACTION_PACKAGE_ADDED it strips the scheme from the data string,
 * notifies AdUtils, sends the report string stored in AdPreferences under the package name, and
 * clears that package's flag. It then looks up the package's download record and removes a
 * shortcut named after its app name when AdUtils.hasActivity returns true.
 */
package com.raltevio.union.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.download.DownloadInfo;
import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.net.report.ReportSender;
import com.raltevio.union.ads.utils.shortcut.ShortcutHelper;

/**
 * 安装apk的监听广播
 */
public class DownLoadBoradCast extends BroadcastReceiver {

    /**
     * Created on the first broadcast and reused by later broadcasts to the same receiver instance.
     */
    private DownloadDao downloadDao = null;
    private Context context;
    private AdPreferences adPreferences;
    private String packageName = null;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        /**
         * 安装/替换包之后返回的事件
         */
        context = ctx;
        adPreferences = AdPreferences.getInstance(context);
        if (null == downloadDao) {
            downloadDao = new DownloadDao(ctx);
        }
        packageName = intent.getDataString();
        if (null != packageName) {
            // The data string has the form package:com.example.app; cutting the 8-character
            // package: prefix leaves com.example.app.
            packageName = packageName.substring(8, packageName.length());
            // Other actions that reach this receiver, such as ACTION_PACKAGE_REPLACED, are read
            // but cause no work.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                AdUtils.onPackageAdded(ctx, packageName);
                onPackageInstalled(ctx, packageName);
            }
        }
    }

    private void onPackageInstalled(Context context, String packageName) {
        ReportSender.send(adPreferences.loadString(packageName));
        adPreferences.setKeyFlag(packageName, false);

        DownloadInfo info = downloadDao.queryByPackageName(packageName);
        if (AdUtils.hasActivity(context, null)) {// delete shortcut
            ShortcutHelper.removeShortcut(context, ShortcutHelper.createShortcutIntent(this.context, null, null), info.getAppName());
        }
    }

}
