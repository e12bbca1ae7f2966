package com.raltevio.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The SDK's in-app browser activity (ADSManager.ACTIVITY_NAME); its work is done by
 * com.raltevio.union.ads.view.ADSActivity.
 */
public class ADSActivity extends Activity {

	private final com.raltevio.union.ads.view.ADSActivity adsActivity = new com.raltevio.union.ads.view.ADSActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adsActivity.init(this, getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it goes back in the page's history or finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			adsActivity.onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adsActivity.onPause();
	}

	@Override
	protected void onDestroy() {
		adsActivity.onDestroy();
		super.onDestroy();
	}
}
