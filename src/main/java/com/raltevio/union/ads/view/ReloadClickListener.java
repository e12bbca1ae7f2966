package com.raltevio.union.ads.view;

import android.view.View;
import android.view.View.OnClickListener;

class ReloadClickListener implements OnClickListener {
	final ToolsBarWebView toolsBarWebView;

	ReloadClickListener(ToolsBarWebView toolsBarWebView2) {
		this.toolsBarWebView = toolsBarWebView2;
	}

	@Override
	public void onClick(View v) {
		if ( null != toolsBarWebView.webView ) {
			toolsBarWebView.webView.reload();
		}
	}
}
