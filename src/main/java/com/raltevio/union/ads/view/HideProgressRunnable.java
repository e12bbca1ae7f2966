/*
 * Posted by ProgressChromeClient after a load reaches 100 to hide the progress bar on the
 * handler's thread.
 */
package com.raltevio.union.ads.view;

import android.view.View;

class HideProgressRunnable implements Runnable {
	final ProgressWebView webView;

	HideProgressRunnable(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		webView.progressBar.setVisibility(View.GONE);
	}
}
