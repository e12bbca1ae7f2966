/*
 * Routes a touch on the overlay to the controller's close view or image by testing the stored
 * rectangles, after removing the text view from the window.
 */
package com.raltevio.union.ads.common.api;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

class OverlayTouchListener implements View.OnTouchListener{

	final TextView textView;
	final WindowManager windowManager;
	final SplashAdController owner;
	
	OverlayTouchListener(SplashAdController owner,TextView textView, WindowManager wm){
		this.owner = owner;
		this.textView = textView;
		this.windowManager = wm;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		Rect globalVisibleRect = new Rect();
		textView.getGlobalVisibleRect(globalVisibleRect);
		windowManager.removeView(textView);
		// Touches inside the text view's visible area are dropped, and where the button rectangle
		// overlaps the image it wins.
		if (!globalVisibleRect.contains(x, y)) {
			if (owner.buttonRect.contains(x, y)) {
				owner.clickView.performClick();
			} else if (owner.imageRect.contains(x, y)) {
				owner.imageView.performClick();
			}
		}
		return false;
	}

}
