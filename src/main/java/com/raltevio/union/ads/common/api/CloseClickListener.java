/*
 * Close-view click: removes pending count-down ticks (message 1) and reports AD_DISMISS with the
 * controller's shared event data.
 */
package com.raltevio.union.ads.common.api;

import android.view.View;

import com.raltevio.union.ads.common.model.AdEventType;

class CloseClickListener implements View.OnClickListener{

	final SplashAdController owner;
	
	CloseClickListener(SplashAdController owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.handler.removeMessages(1);
		owner.eventListener.onADEvent(owner.eventData,AdEventType.AD_DISMISS);
	}

}
