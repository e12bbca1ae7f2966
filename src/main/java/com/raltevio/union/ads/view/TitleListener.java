/*
 * Callback through which the web view clients pass a loaded page's title to the view that shows
 * it, implemented by ToolsBarWebView.
 */
package com.raltevio.union.ads.view;

public interface TitleListener {
	public void setTitle(String title);
}
