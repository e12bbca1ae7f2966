/*
 * Handles Back on the splash overlay: stops the count-down, detaches the overlay view from the
 * window manager and finishes the activity.
 */
package com.raltevio.union.ads.common.api;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

class BackKeyListener implements View.OnKeyListener{

	final WindowManager windowManager;
	final Activity activity;
	final SplashAdController owner;
	
	BackKeyListener(SplashAdController owner,WindowManager wm,Activity activity){
		this.owner = owner;
		this.windowManager = wm;
		this.activity  = activity;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			owner.cancelTimer();
			windowManager.removeView(v);
			activity.finish();
		} 
		// Every key is reported as consumed, not only Back.
		return true;
	}

}
