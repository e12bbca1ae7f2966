/*
 * Chrome client that mirrors load progress and page titles into its ProgressWebView's bar and
 * TitleListener.
 */
package com.raltevio.union.ads.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final ProgressWebView webView;

	ProgressChromeClient(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Allows a ProgressWebView built without a listener.
		if ( null != webView.titleListener ) {
			webView.titleListener.setTitle(view.getTitle());
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is filled and hidden 100 ms later via hideProgressTask, so the full bar
		// shows briefly.
		if ( newProgress == 100 ) {
			webView.progressBar.setProgress(100);
			webView.handler.postDelayed(webView.hideProgressTask, 100);
		} else {
			if ( webView.progressBar.getVisibility() == View.GONE ) webView.progressBar.setVisibility(View.VISIBLE);
		}
		// Clamps to at least 10 so the bar is visible early; e.g. a reported 3 is drawn as 10.
		if ( newProgress < 10 ) newProgress = 10;
		webView.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
