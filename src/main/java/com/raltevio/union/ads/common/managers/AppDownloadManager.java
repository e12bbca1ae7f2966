/*
 * Acts on a click on one native ad. App ads launch the installed package, install an APK that has
 * already finished downloading, or start a DownloadController download, asking first when the
 * network is not Wi‑Fi; other ads open the download URL. The listener classes in this package use
 * its package-private fields: DownloadProgressListener writes totalBytes and reports to
 * statusListener, and ConfirmDownloadListener calls resumeTask.
 */
package com.raltevio.union.ads.common.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.common.model.AppDownloadListener;
import com.raltevio.union.ads.common.model.NativeAdEntity;
import com.raltevio.union.ads.common.download.DownloadController;
import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.download.DownloadKeys;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.NetworkUtils;
import com.raltevio.union.ads.utils.PackageUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;
import com.raltevio.union.ads.view.ExToast;

import java.io.File;

public class AppDownloadManager {
	Context context;
	
	NativeAdEntity adData;

	AdPreferences adPreferences;

	private DownloadDao downloadDao = null;

	private String downloadDir;

	DownloadController downloadController;

	/**
	 * Set by DownloadProgressListener.onTotalSize; while it stays 0, no percentage is reported.
	 */
	long totalBytes = 0;

	AppDownloadListener statusListener;

	public AppDownloadManager(Context ctx, NativeAdEntity ad, AppDownloadListener listener) {

		// Only the application context is stored; dialogs and toasts use the context passed to
		// startDownload instead, since an AlertDialog needs an Activity-backed context.
		this.context = ctx.getApplicationContext();
		this.adData = ad;
		this.statusListener = listener;

		downloadDao = new DownloadDao(context);
		adPreferences = AdPreferences.getInstance(context);

		if (AdUtils.isExternalStorageAvailable()) {
			downloadDir = Environment.getExternalStorageDirectory() + AdConstants.DOWNLOAD_PATH_SUFFIX;
		} else {
			downloadDir = context.getCacheDir().getPath();// 内部存储目录
		}

		downloadController = new DownloadController(1, downloadDir,
				ad.getPackageName(), null, ad.getDownloadUrl(),
				ad.getAppName(), context);

		downloadController.setListener(new DownloadProgressListener(this));
	}

	public void startDownload(Context currentContext) {
		handleDownloadClick(currentContext);
	}

	/**
	 * Does nothing unless the reported network type is exactly "WIFI".
	 */
	public void downloadOnWifi() {
		if ("WIFI".equals(NetworkUtils.getNetworkType(context))) {
			resumeTask();
		}
	}

	private void handleDownloadClick(Context currentContext) {
		if (adData.isApp()) {
			if (PackageUtils.isInstalled(context, adData.getPackageName())) {
				// 已安装
				AdUtils.launchApp(context, adData.getPackageName());
			} else {
				// A finished status is trusted only if the file still exists; otherwise the status
				// is reset to paused and the method runs again from the top.
				String state = downloadDao.getStatus(adData.getDownloadUrl());
				if (DownloadKeys.STATUS_FINISH.equals(state)) { // 已下载
					// 文件存在未必表示下载完成
					if (new File(downloadController.getFilePath()).exists()) {
						AdUtils.installApk(context, downloadController.getFilePath());
					} else {
						downloadDao.updateStatus(DownloadKeys.STATUS_PAUSE, adData.getDownloadUrl());
						handleDownloadClick(currentContext);
					}
				} else {
					// On Wi‑Fi the download starts at once; on another connected network a confirm
					// dialog is shown first; with no connection a failure toast is shown.
					if ("WIFI".equals(NetworkUtils.getNetworkType(context))) {
						// onWifi
						resumeTask();
					} else {
						if (NetworkUtils.isNetworkConnected(context)) {
							if (DownloadKeys.STATUS_FINISH.equals(downloadDao.getStatus(adData.getDownloadUrl()))) {
								// 已下载
								resumeTask();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										currentContext);
								builder.setTitle("温馨提示");
								builder.setMessage("当前网络状态为"
										+ NetworkUtils.getNetworkType(context)
										+ "网络,是否继续下载？");

								builder.setPositiveButton("确定", new ConfirmDownloadListener(this));
								builder.setNegativeButton("取消", new CancelDownloadListener(this))
										.create().show();
							}

						} else {
							ExToast.makeText(currentContext,
									adData.getAppName() + ""
                                            + ",下载失败,请检查网络连接！").show();
						}
					}
				}
			}
		} else {
			if (adData.isEnabled() && AdUtils.hasActivity(currentContext, null)) {
				AdUtils.openUrl(currentContext, adData.getDownloadUrl());
			} else {
				AdUtils.openInBrowser(currentContext, adData.getDownloadUrl());
			}
		}
	}

	/**
	 * Package-private so that ConfirmDownloadListener can start the task after the user agrees.
	 */
	final void resumeTask() {
		downloadController.start();
	}

	/**
	 * Once the icon bitmap loads, InstallIconListener adds the home-screen shortcut with this
	 * intent.
	 */
	void loadIconThenInstall(Intent intent) {
		AdUtils.getImageLoader(context).loadImage(adData.getShortcutUrl(), AdUtils.getDisplayOptions(), new InstallIconListener(this, intent));
	}
	
}
