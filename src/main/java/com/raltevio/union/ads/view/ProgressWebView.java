/*
 * WebView with its own thin progress bar as a child, wired at construction to a
 * ProgressWebViewClient and a ProgressChromeClient that read its package fields. The chrome client
 * updates progressBar and posts hideProgressTask on handler, and both clients forward page titles
 * to titleListener. The constructor adds the bar hidden, creates the handler, then applies
 * settings and clients.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/******************************************************************
 * 类描述：带有进度的webview
 ******************************************************************/
public class ProgressWebView extends WebView {

	/**
	 * Starts GONE and is shown by ProgressChromeClient on the first progress below 100.
	 */
	WebViewProgressBar progressBar;
	/**
	 * Created on the constructing thread, normally the UI thread, so posted tasks touch the bar
	 * there.
	 */
	Handler handler;
	/**
	 * Self-reference that ProgressWebViewClient uses to load intercepted URLs.
	 */
	WebView webView;
	TitleListener titleListener;

	public ProgressWebView(Context context, TitleListener titleListener) {
		this(context, null, titleListener);
	}

	public ProgressWebView(Context context, AttributeSet attrs, TitleListener titleListener) {
		super(context, attrs);

		this.titleListener = titleListener;

		progressBar = new WebViewProgressBar(context);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		handler = new Handler();

		webView = this;
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小

		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		settings.setSupportZoom(true); // 支持缩放，默认为true。

		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式

		settings.setDomStorageEnabled(true);

		this.setWebViewClient(new ProgressWebViewClient(this));

		this.setWebChromeClient(new ProgressChromeClient(this));
	}

	/**
	 * Field initializers run after super() and before the constructor body, so the task exists
	 * before any progress callback can post it.
	 */
	Runnable hideProgressTask = new HideProgressRunnable(this);

}
