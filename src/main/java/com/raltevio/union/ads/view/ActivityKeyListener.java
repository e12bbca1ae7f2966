/*
 * Key listener on the ADSActivity WebView that consumes a Back key-down only when the page history
 * can step back, reaching the WebView through the activity's package field.
 */
package com.raltevio.union.ads.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class ActivityKeyListener implements OnKeyListener {
	final ADSActivity activity;

	ActivityKeyListener(ADSActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Otherwise it returns false, letting the Back key reach the Activity's own
					// handling.
					if ( activity.mWebView.canGoBack() ) {
						activity.mWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
					break;
			}
		}
		return false;
	}
}
