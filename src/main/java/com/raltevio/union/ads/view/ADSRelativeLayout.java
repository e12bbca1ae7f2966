/*
 * RelativeLayout container for an ad view: initImageView adds a full-size, center-cropped
 * ImageView, addChildView appends views on top, and getTextView lazily builds a SkipTextView
 * pinned to the top-right corner. getTextView only creates and positions the label and does not
 * add it, so callers pass it to addChildView themselves. getImageView returns null until
 * initImageView has run.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/******************************************************************
 * 类描述：核心处理view
 ******************************************************************/
public class ADSRelativeLayout extends RelativeLayout {

	private Context context;
	private ImageView imageView;
	private SkipTextView textView;

	public ADSRelativeLayout(Context context) {
		this(context, null);
	}

	public ADSRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ADSRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Calling it twice adds a second ImageView, and getImageView then returns only the newest.
	 */
	public void initImageView() {
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(false);
		// CENTER_CROP fills the whole area, keeping the aspect ratio and cutting off overflow.
		imageView.setScaleType(ScaleType.CENTER_CROP);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		addView(imageView);
	}

	public void addChildView(View view) {
		addView(view);
	}

	/**
	 * Returns the same instance after the first call, so its params and text are set only once.
	 */
	public SkipTextView getTextView() {
		if ( textView != null ) {
			return textView;
		}
		textView = new SkipTextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Margins are raw pixels, not dp: 40 px from the top and right edges.
		params.setMargins(0, 40, 40, 0);
		textView.setLayoutParams(params);
		textView.setText("");
		return textView;
	}

	public ImageView getImageView() {
		return imageView;
	}

}
