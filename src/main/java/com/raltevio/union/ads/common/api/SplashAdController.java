/*
 * Runs one splash ad for an activity: shows the stored image, keeps the download record of its
 * click URL consistent, counts down once per second through CountDownHandler, and wires the close
 * and image handlers. Those handlers use this object's package-private fields as their shared
 * state. The event listener must be set before showImage or setCountDown, because both lead to
 * onADEvent calls.
 */
package com.raltevio.union.ads.common.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevio.union.ads.prefs.AdPreferences;
import com.raltevio.union.ads.common.model.AdEventData;
import com.raltevio.union.ads.common.model.AdEventListener;
import com.raltevio.union.ads.common.model.AdEventType;
import com.raltevio.union.ads.common.download.DownloadDao;
import com.raltevio.union.ads.common.download.DownloadInfo;
import com.raltevio.union.ads.common.download.DownloadKeys;
import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.track.TrackReq;

import java.io.File;

public class SplashAdController implements SplashAdView {

	Activity activity;
	AdEventListener eventListener;
	AdPreferences adPreferences;
	AdEventData eventData;
	private boolean imageShown = false;

	public SplashAdController(Activity activity) {

		this.activity = activity;
		adPreferences = AdPreferences.getInstance(activity.getApplicationContext());
		eventData = new AdEventData();
		downloadDao = new DownloadDao(activity.getApplicationContext());
	}

	@Override
	public void setEventListener(AdEventListener eventlistener) {

		this.eventListener = eventlistener;
	}

	@Override
	public void showImage(ImageView imageView) {
		AdUtils.getImageLoader(activity.getApplicationContext()).displayImage(
				adPreferences.getImageUrl(), imageView, AdUtils.getDisplayOptions());
		eventListener.onADEvent(eventData, AdEventType.AD_LOADED);
		// A record marked finished keeps that status only while its file still exists. In that
		// case, and for any record that is not finished, the status is set to paused.
		if(DownloadKeys.STATUS_FINISH.equals(downloadDao.getStatus(adPreferences.getImageClickUrl()))){

			// get(0) assumes that a finished status means at least one row exists for this URL.
			DownloadInfo downloadInfo = downloadDao.queryByUrl(adPreferences.getImageClickUrl()).get(0);
			File file = new File(downloadInfo.getFileName());
			if(!file.exists()){

				downloadDao.updateStatus(DownloadKeys.STATUS_PAUSE, adPreferences.getImageClickUrl());
			}
		}else{

			downloadDao.updateStatus(DownloadKeys.STATUS_PAUSE, adPreferences.getImageClickUrl());
		}
		imageView.setOnClickListener(new ImageClickListener(this));

		if (!imageShown) {
			imageShown = true;
			TrackReq.instance.report(adPreferences.getTrackShowUrl());
		}
	}

	/**
	 * Ticks left, one per second; setCountDown replaces the starting value.
	 */
	int countDown = 6;

	Handler handler = new CountDownHandler(this);
	private DownloadDao downloadDao;

	@Override
	public void setCountDown(int countdown) {

		this.countDown = countdown;
		Message msg = handler.obtainMessage(1);
		// The first tick is posted after 1 ms, so the listener gets countdown - 1 almost at once.
		// With countdown 5, the first AD_TICK carries 4.
		handler.sendMessageDelayed(msg, 1);
	}

	View clickView;

	@Override
	public void setClickView(View clickView) {
		this.clickView = clickView;
		clickView.setOnClickListener(new CloseClickListener(this));
	}

	boolean clicked = false;

	/**
	 * imageRect and buttonRect are read by OverlayTouchListener to route forwarded touches. They
	 * start empty, so no point matches until they are filled.
	 */
	Rect imageRect = new Rect();

	Rect buttonRect = new Rect();

	ImageView imageView;

	public void cancelTimer() {
		// Drops any pending count-down message, so no further AD_TICK or timer AD_DISMISS is sent.
		handler.removeMessages(1);
	}

	private void showOverlay(Activity activity, View clickView) {
		TextView textView = new TextView(activity);
		textView.setBackgroundColor(Color.TRANSPARENT);
		
		// Without a supplied view, the transparent text view itself becomes the overlay window.
		if(null == clickView){
            clickView = textView;
            
		}
		final WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A 1x1 window at the top-left corner. FLAG_NOT_FOCUSABLE is not set, so the window can
		// take the key events BackKeyListener handles.
		params.width = 1;
		params.height = 1;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

		wm.addView(clickView, params);
		clickView.setOnKeyListener(new BackKeyListener(this, wm, activity));

		clickView.setOnTouchListener(new OverlayTouchListener(this, textView, wm));
	}
}
