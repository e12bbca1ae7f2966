/*
 * Draws the same rounded pill as SkipTextViewShape, but for an ExToast.SkipTextView, with a fixed
 * black fill at alpha 0x55, darker than 0x35.
 */
package com.raltevio.union.ads.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

class ToastBackgroundShape extends Shape {
	final ExToast.SkipTextView skipTextView;

	ToastBackgroundShape(final ExToast.SkipTextView skipTextView) {
		this.skipTextView = skipTextView;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(0x55000000);

		// A null bounds is replaced by an empty RectF, so the rectangle drawn has zero size and
		// paints nothing.
		if ( skipTextView.bounds == null ) {
			skipTextView.bounds = new RectF();

		}
		canvas.drawRoundRect(skipTextView.bounds, getHeight() / 2, getHeight() / 2, paint);

	}
}
