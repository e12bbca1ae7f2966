/*
 * Vertical layout that stacks a 40 dp toolbar, a 2 px dark divider and a ProgressWebView filling
 * the rest. It passes itself to the web view as TitleListener so page titles land in the toolbar's
 * title text, and wires the toolbar's refresh icon to ReloadClickListener. initToolBar runs before
 * initWebView, so the refresh listener is attached while webView is still null, a case
 * ReloadClickListener tolerates.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/******************************************************************
 * 类描述：工具栏
 ******************************************************************/
public class ToolsBarWebView extends LinearLayout implements TitleListener {

	private ToolBarRelativeLayout toolBar;
	/**
	 * Package-visible so ReloadClickListener can reload it.
	 */
	ProgressWebView webView;
	private Context context;

	public ToolsBarWebView(Context context) {
		this(context, null);
	}

	public ToolsBarWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToolsBarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		initToolBar();

		initWebView();
	}

	private void initToolBar() {
		toolBar = new ToolBarRelativeLayout(context);
		// A height of 40 dp in pixels, e.g. 80 px at density 2.0.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 40));
		toolBar.setLayoutParams(params);
		addView(toolBar);

		View view = new View(context);
		// The divider is 2 raw pixels high, not dp.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		view.setBackgroundColor(0x75000000);
		addView(view);
		initListeners();
	}

	private void initWebView() {
		webView = new ProgressWebView(context, this);
		// In a vertical LinearLayout without weights, MATCH_PARENT takes the height left below the
		// toolbar and divider.
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(webView);
	}

	public ImageView getCloseImage() {
		return toolBar.getCloseImageView();
	}

	public ProgressWebView getProgressWebView() {
		return webView;
	}

	private void initListeners() {
		toolBar.getRefreshImageView().setOnClickListener(new ReloadClickListener(this));
	}

	private int dpToPx(Context context, int dp) {
		// applyDimension scales by display density and the cast truncates; e.g. 25 dp at 1.5 gives
		// 37.5, stored as 37.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void setTitle(String title) {
		TextView titleTextView = toolBar.getTitleTextView();
		// Guards a toolbar that has no title view.
		if ( null != titleTextView ) {
			titleTextView.setText(title);
		}
	}
}
