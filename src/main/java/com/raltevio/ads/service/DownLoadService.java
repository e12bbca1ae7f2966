/*
 * Android service shell that hands its lifecycle to a plain DownLoadService delegate: the delegate
 * is made with the service, given the service in onCreate, answers each start command and is torn
 * down in onDestroy; binding is not offered.
 */
package com.raltevio.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's download service (ADSManager.SERVICE_NAME); its work is done by
 * com.raltevio.union.ads.service.DownLoadService.
 */
public class DownLoadService extends Service {

	private final com.raltevio.union.ads.service.DownLoadService downLoadService = new com.raltevio.union.ads.service.DownLoadService();

	@Override
	public void onCreate() {
		super.onCreate();
		downLoadService.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return downLoadService.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		downLoadService.onDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind; the service works only through start commands.
		return null;
	}
}
