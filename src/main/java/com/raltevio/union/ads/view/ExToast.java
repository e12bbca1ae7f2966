/*
 * A toast with a custom rounded text view that is cut off a fixed time after it is shown. show
 * displays the Android toast and posts a ToastHideRunnable for this instance on the main looper;
 * hide cancels the toast.
 */
package com.raltevio.union.ads.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevio.union.ads.utils.AdUtils;

/******************************************************************
 * 类描述：圆角背景的提示，短时间后自行隐藏
 ******************************************************************/
public class ExToast {

	private static final int DURATION_MS = 2000;
	private final Toast toast;
	/**
	 * Bound to the main looper, so the delayed hide runs there whichever thread calls show.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ExToast(Context context, String text) {
		SkipTextView textView = new SkipTextView(context);
		textView.setText(text);
		toast = new Toast(context.getApplicationContext());
		toast.setView(textView);
		// LENGTH_LONG is only the upper bound; the hide posted in show cuts the toast to
		// DURATION_MS.
		toast.setDuration(Toast.LENGTH_LONG);
	}

	public static ExToast makeText(Context context, String text) {
		return new ExToast(context, text);
	}

	public static void show(Context context, String text) {
		makeText(context, text).show();
	}

	public void show() {
		toast.show();
		handler.postDelayed(new ToastHideRunnable(this), DURATION_MS);
	}

	public void hide() {
		toast.cancel();
	}

	/**
	 * The toast's text, drawn on a round background by ToastBackgroundShape.
	 */
	static class SkipTextView extends TextView {

		RectF bounds = new RectF();

		SkipTextView(Context context) {
			super(context);
			// Padding is 15 dp beside and 8 dp above and below the text; at density 2, dip2px
			// gives 15 * 2 + 0.5 = 30.5, truncated to 30 px.
			setPadding(AdUtils.dip2px(context, 15), AdUtils.dip2px(context, 8), AdUtils.dip2px(context, 15), AdUtils.dip2px(context, 8));
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			setTextColor(com.raltevio.union.ads.view.SkipTextView.TEXT_COLOR);
			setBackground(new ShapeDrawable(new ToastBackgroundShape(this)));
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// bounds follows the view's own size after each layout, in its own coordinates from
			// (0, 0) to width and height.
			bounds.set(0, 0, getWidth(), getHeight());
		}
	}
}
