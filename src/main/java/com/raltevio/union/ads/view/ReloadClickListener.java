/*
 * Click handler for the toolbar refresh icon that reloads the ToolsBarWebView's page, doing
 * nothing while its web view is null.
 */
package com.raltevio.union.ads.view;

import android.view.View;
import android.view.View.OnClickListener;

class ReloadClickListener implements OnClickListener {
	final ToolsBarWebView toolsBarWebView;

	ReloadClickListener(ToolsBarWebView toolsBarWebView) {
		this.toolsBarWebView = toolsBarWebView;
	}

	@Override
	public void onClick(View v) {
		if ( null != toolsBarWebView.webView ) {
			toolsBarWebView.webView.reload();
		}
	}
}
