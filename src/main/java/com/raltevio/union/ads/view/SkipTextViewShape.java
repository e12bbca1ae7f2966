/*
 * Shape that paints the SkipTextView background as a rounded rectangle over the view's shared
 * bounds in its translucent background color.
 */
package com.raltevio.union.ads.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

class SkipTextViewShape extends Shape {
	final SkipTextView skipTextView;

	SkipTextViewShape(final SkipTextView skipTextView) {
		this.skipTextView = skipTextView;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(SkipTextView.BACKGROUND_COLOR);

		if ( skipTextView.bounds == null ) {
			skipTextView.bounds = new RectF();

		}
		// A radius of half the height makes the ends semicircles; e.g. a height of 60 gives a
		// radius of 30.
		canvas.drawRoundRect(skipTextView.bounds, getHeight() / 2, getHeight() / 2, paint);

	}
}
