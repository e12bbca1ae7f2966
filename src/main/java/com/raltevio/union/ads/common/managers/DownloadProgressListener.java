/*
 * Relays DownloadController events for an AppDownloadManager. It stores the total size, reports
 * LOADING and a percentage to the owner's statusListener, and on completion reports LOADED, may
 * schedule a shortcut and starts the APK install.
 */
package com.raltevio.union.ads.common.managers;

import android.content.Intent;

import com.raltevio.union.ads.common.download.DownloadListener;
import com.raltevio.union.ads.nativ.AppStatus;
import com.raltevio.union.ads.utils.ADLogger;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;
import com.raltevio.union.ads.utils.shortcut.ShortcutHelper;

class DownloadProgressListener implements DownloadListener {

    final AppDownloadManager owner;

    DownloadProgressListener(AppDownloadManager owner) {
        this.owner = owner;
    }

	@Override
	public void onTotalSize(long totalSize) {
		owner.totalBytes = totalSize;
	}

	@Override
	public void onProgress(long downloadProgress) {
		if (null != owner.statusListener) {
			owner.statusListener.statusChange(AppStatus.LOADING);
			if (owner.totalBytes > 0)  {
				// Multiplying before dividing keeps integer division from dropping to 0: 2,500,000
				// of 10,000,000 bytes gives 25.
				owner.statusListener.progressValue(downloadProgress * 100l / owner.totalBytes);
			}
		}
	}

	@Override
	public void onComplete() {
		ADLogger.d(ADLogger.TAG, owner.adData.getAppName() + " 下载完成");
		if (null != owner.statusListener) {
			owner.statusListener.statusChange(AppStatus.LOADED);
		}

		Intent intent = ShortcutHelper.createShortcutIntent(owner.context, owner.downloadController.getFilePath(), AdConstants.URL_TYPE_INSTALL);

		// 添加快捷方式
		if (owner.adData.isClickTracked() && AdUtils.canCreateShortcut(owner.context, null)
				&& !ShortcutHelper.hasShortcut(owner.context, owner.adData.getAppName(), AdConstants.URL_TYPE_INSTALL)
				&& !owner.adPreferences.isKeyFlag(owner.adData.getPackageName())
				&& null != owner.adData.getShortcutUrl()) {
			owner.loadIconThenInstall(intent);
		}
		AdUtils.installApk(owner.context, owner.downloadController.getFilePath());
	}
}
