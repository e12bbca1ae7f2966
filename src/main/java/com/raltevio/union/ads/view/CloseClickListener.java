/*
 * Click handler for the toolbar close icon that finishes the held Activity whatever the web
 * history.
 */
package com.raltevio.union.ads.view;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener implements OnClickListener {
	final ADSActivity activity;

	CloseClickListener(ADSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.activity.finish();
	}
}
