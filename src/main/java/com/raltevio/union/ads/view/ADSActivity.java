/*
 * Drives a host Activity as a full-screen page viewer: init builds a ToolsBarWebView as the
 * content view, then reads the launching Intent. A URL type extra triggers the install or
 * launch-app case and finishes the Activity, after which the html_url extra is loaded into the
 * ProgressWebView. Back presses first walk the web history and finish the Activity only once there
 * is nothing left to go back to. The host must call init before onKeyDown or onDestroy, since
 * mWebView is null until then.
 */
package com.raltevio.union.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.raltevio.union.ads.utils.AdUtils;
import com.raltevio.union.ads.utils.constants.AdConstants;

/******************************************************************
 * 类描述：activity  去处理根据浏览器的webveiw内容
 ******************************************************************/
public class ADSActivity {

	/**
	 * Host Activity, package-visible so CloseClickListener can finish it.
	 */
	Activity activity;
	private Intent intent;
	private ToolsBarWebView toolsBarWebView;
	private String urlType = null;
	public static final String HTML_URL = "html_url";
	private String url;
	/**
	 * Package-visible so ActivityKeyListener can drive its history directly.
	 */
	ProgressWebView mWebView;
	private ImageView closeView;

	public ADSActivity() {}

	@SuppressWarnings("deprecation")
	public void init(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
		toolsBarWebView = new ToolsBarWebView(activity);

		closeView = toolsBarWebView.getCloseImage();// 返回
		mWebView = toolsBarWebView.getProgressWebView();
		activity.setContentView(toolsBarWebView);
		// createShortCut runs first, so an install or launch-app intent is dispatched before
		// initWebView loads html_url.
		createShortCut();
		initWebView();
	}

	private void createShortCut() {
		if ( null == intent ) {
			return;
		}
		urlType = intent.getStringExtra(AdConstants.URL_TYPE);
		// Any non-null type finishes the Activity, even a value matching neither constant; a null
		// type leaves it open.
		if ( null != urlType ) {
			if ( AdConstants.URL_TYPE_INSTALL.equals(urlType) ) {
				AdUtils.installApk(activity, intent.getStringExtra(AdConstants.URL_SHORT_CUT));
			} else if ( AdConstants.URL_TYPE_START_APP.equals(urlType) ) {
				AdUtils.launchApp(activity, intent.getStringExtra(AdConstants.URL_SHORT_CUT));
			}
			activity.finish();
		}
		return;
	}

	/**
	 * webview 加载url，设置按键与关闭监听
	 */
	private void initWebView() {

		if ( null == intent ) {
			return;
		}
		url = intent.getStringExtra(HTML_URL);

		mWebView.loadUrl(url);
		mWebView.setOnKeyListener(new ActivityKeyListener(this));
		closeView.setOnClickListener(new CloseClickListener(this));

	}

	/**
	 * Returns true only when there is no history; otherwise it steps back one page as a side
	 * effect and returns false.
	 */
	public boolean canBack() {
		if ( mWebView.canGoBack() ) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return false;
		} else {
			return true;
		}

	}

	public void onPause() {

	}
	/**
	 * Example: after visiting two pages, the first Back returns to page one and returns false,
	 * leaving the key unconsumed; the next Back finds no history, finishes the Activity and
	 * returns true.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( this.canBack() ) {
				activity.finish();
				return true;
			}
		}
		return false;

	}

	/**
	 * Destroys the WebView and drops the reference, so call it last, once per init.
	 */
	public void onDestroy() {
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
	}

}
