/*
 * Builds, in code, a light grey bar with a close icon at the left edge, a refresh icon at the
 * right edge and a one-line centered title between them. The icons are decoded from classpath
 * files, so no Android resources are needed. The views are only built here and no listeners are
 * set; the getters expose them so the owner can attach handlers and set the title.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltevio.union.ads.utils.AdUtils;

/******************************************************************
 * 类描述：浏览器工具栏：关闭、标题、刷新
 ******************************************************************/
public class ToolBarRelativeLayout extends RelativeLayout {

	private ImageView closeImageView;
	private ImageView refreshImageView;
	private TextView titleTextView;

	public ToolBarRelativeLayout(Context context) {
		super(context);
		setBackgroundColor(0xFFF5F5F5);
		int padding = AdUtils.dip2px(context, 6);

		// Both icons fill the bar's height; with adjustViewBounds their width follows each image's
		// aspect ratio.
		closeImageView = icon(context, "ic_close.png", padding);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(closeImageView, closeParams);

		refreshImageView = icon(context, "ic_refresh.png", padding);
		LayoutParams refreshParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		refreshParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(refreshImageView, refreshParams);

		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 72 dp side margins keep the full-width title clear of both icons and centered on the
		// bar; text longer than that space ends with an ellipsis.
		titleParams.setMargins(AdUtils.dip2px(context, 72), 0, AdUtils.dip2px(context, 72), 0);
		addView(titleTextView, titleParams);
	}

	private static ImageView icon(Context context, String fileName, int padding) {
		ImageView imageView = new ImageView(context);
		// A relative name makes getResourceAsStream look in this class's package directory, e.g.
		// com/raltevio/union/ads/view/ic_close.png.
		imageView.setImageBitmap(BitmapFactory.decodeStream(ToolBarRelativeLayout.class.getResourceAsStream(fileName)));
		imageView.setAdjustViewBounds(true);
		imageView.setPadding(padding, padding, padding, padding);
		return imageView;
	}

	public ImageView getCloseImageView() {
		return closeImageView;
	}

	public ImageView getRefreshImageView() {
		return refreshImageView;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}
}
