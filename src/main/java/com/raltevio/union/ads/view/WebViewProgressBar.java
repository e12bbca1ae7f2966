/*
 * Thin progress line along the top of the view: setProgress stores a percentage and invalidates,
 * and onDraw fills that fraction of the view width, 5 px tall, in a fixed green.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/******************************************************************
 * 类描述：webview 进度条
 ******************************************************************/
public class WebViewProgressBar extends View {

	private static final int[] PROGRESS_COLORS = {
			0xFF7AD237, 0xFF8AC14A, 0x35B056
	};
	/**
	 * Serves as both the stroke width and the drawn height in px.
	 */
	private static final int STROKE_WIDTH = 5;
	private Paint paint;
	/**
	 * Percentage from 0 to 100 as fed by ProgressChromeClient; starts at 1.
	 */
	private int progress = 1;
	private static final int PAINT_COLOR = 0xFF3CB371;

	public WebViewProgressBar(Context context) {
		this(context, null);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}

	private void initPaint(Context context) {
		paint = new Paint(Paint.DITHER_FLAG);
		// STROKE outlines the rectangle, widening it by half the stroke on each side.
		paint.setStyle(Style.STROKE);

		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setAntiAlias(true);
		paint.setDither(true);

		paint.setColor(PAINT_COLOR);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Multiplies before dividing so the integer math keeps precision; e.g. width 1080 at
		// progress 37 draws 1080*37/100 = 399 px.
		canvas.drawRect(0, 0, this.getWidth() * progress / 100, STROKE_WIDTH, paint);
	}

}
