/*
 * Web client for ProgressWebView that keeps navigation inside the same view, pushes the page title
 * to the TitleListener when loading finishes, and asks for focus again after zoom changes.
 */
package com.raltevio.union.ads.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {
	final ProgressWebView webView;

	ProgressWebViewClient(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.webView.loadUrl(url);
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);
		// titleListener is used here without a check, so a ProgressWebView with this client needs
		// a non-null listener.
		webView.titleListener.setTitle(view.getTitle());
		// Clears any image blocking so network images load once the page has finished.
		view.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {

		super.onScaleChanged(view, oldScale, newScale);
		// Asks for focus again after zooming so key events keep going to the WebView's key
		// listener.
		webView.requestFocus();
		webView.requestFocusFromTouch();
	}
}
