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
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.NetworkUtils;
import com.raltevio.union.ads.utils.PackageUtils;
import com.raltevio.union.ads.view.ExToast;

import java.io.File;

public class AppDownloadManager {
	Context context;
	
	NativeAdEntity adData;

	AdPreferences adStore;

	private DownloadDao appDb = null;

	private String downloadDir;

	DownloadController downloadTask;

	long totalBytes = 0;

	AppDownloadListener statusListener;

	public AppDownloadManager(Context ctx, NativeAdEntity ad, AppDownloadListener listener) {

		this.context = ctx.getApplicationContext();
		this.adData = ad;
		this.statusListener = listener;

		appDb = new DownloadDao(context);
		adStore = AdPreferences.getInstance(context);

		if (AdUtils.isExternalStorageAvailable()) {
			downloadDir = Environment.getExternalStorageDirectory() + "/FDownload";
		} else {
			downloadDir = context.getCacheDir().getPath();// 内部存储目录
		}

		downloadTask = new DownloadController(1, downloadDir,
				ad.getPackageName(), null, ad.getDownloadUrl(),
				ad.getAppVersion(), context);

		downloadTask.setListener(new DownloadProgressListener(this));
	}

	public void startDownload(Context currentContext) {
		handleDownloadClick(currentContext);
	}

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
				String state = appDb.getStatus(adData.getDownloadUrl());
				if ("finish".equals(state)) { // 已下载
					// 文件存在未必表示下载完成
					if (new File(downloadTask.getFilePath()).exists()) {
						AdUtils.installApk(context, downloadTask.getFilePath());
					} else {
						appDb.updateStatus("pause", adData.getDownloadUrl());
						handleDownloadClick(currentContext);
					}
				} else {
					if ("WIFI".equals(NetworkUtils.getNetworkType(context))) {
						// onWifi
						resumeTask();
					} else {
						if (NetworkUtils.isNetworkConnected(context)) {
							if ("finish".equals(appDb.getStatus(adData.getDownloadUrl()))) {
								// 已下载
								resumeTask();
							} else {
								AlertDialog.Builder ad = new AlertDialog.Builder(
										currentContext);
								ad.setTitle("温馨提示");
								ad.setMessage("当前网络状态为"
										+ NetworkUtils.getNetworkType(context)
										+ "网络,是否继续下载？");

								ad.setPositiveButton("确定", new ConfirmDownloadListener(this));
								ad.setNegativeButton("取消", new CancelDownloadListener(this))
										.create().show();
							}

						} else {
							ExToast.makeText(currentContext,
									adData.getAppVersion() + ""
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

	final void resumeTask() {
		downloadTask.start();
	}

	void loadIconThenInstall(Intent intent) {
		AdUtils.getImageLoader(context).loadImage(adData.getShortcutUrl(), AdUtils.getDisplayOptions(), new InstallIconListener(this, intent));
	}
	
}
