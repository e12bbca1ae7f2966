/*
 * Pill-shaped label with fixed padding, white 15sp text and a translucent rounded background. Each
 * layout pass copies the view's size into bounds and installs a ShapeDrawable whose
 * SkipTextViewShape draws a rounded rectangle from those bounds. The corner radius is half the
 * shape height, giving fully round ends.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.raltevio.union.ads.utils.AdUtils;

/******************************************************************
 * 类描述：跳转textview
 ******************************************************************/
public class SkipTextView extends TextView {

	/**
	 * Package-visible so SkipTextViewShape can read it; after onLayout it spans from 0,0 to the
	 * current width and height.
	 */
	RectF bounds = new RectF();
	private ShapeDrawable backgroundDrawable;
	/**
	 * Padding values are in dp and pass through AdUtils.dip2px before setPadding.
	 */
	public static final int PADDING_HORIZONTAL = 15;
	public static final int PADDING_VERTICAL = 3;
	public static final int TEXT_COLOR = Color.WHITE;
	public static final int TEXT_SIZE = 15;
	/**
	 * Black with alpha 0x35, about 21% opaque.
	 */
	public static final int BACKGROUND_COLOR = 0x35000000;

	public SkipTextView(Context context) {
		this(context, null);
	}

	public SkipTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPadding(AdUtils.dip2px(context, PADDING_HORIZONTAL), AdUtils.dip2px(context, PADDING_VERTICAL),
				AdUtils.dip2px(context, PADDING_HORIZONTAL), AdUtils.dip2px(context, PADDING_VERTICAL));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		setTextColor(TEXT_COLOR);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Starts at zero because the background is drawn in the view's own coordinates.
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = getWidth();
		bounds.bottom = getHeight();
		updateBackground();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Reuses one ShapeDrawable but swaps in a new shape on each call; ShapeDrawable resizes its
	 * shape to the drawable bounds, which is the height the shape's getHeight sees.
	 */
	public void updateBackground() {
		if ( backgroundDrawable == null ) {
			backgroundDrawable = new ShapeDrawable();
		}
		// 设置shape
		backgroundDrawable.setShape(new SkipTextViewShape(this));
		setBackground(backgroundDrawable);
	}

}
