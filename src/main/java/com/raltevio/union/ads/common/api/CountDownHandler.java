/*
 * Drives the splash count-down on the controller's handler, once per second, reporting each
 * remaining value as AD_TICK and sending AD_DISMISS once the count reaches zero.
 */
package com.raltevio.union.ads.common.api;

import android.os.Handler;
import android.os.Message;

import com.raltevio.union.ads.common.model.AdEventType;

class CountDownHandler extends Handler{

	final SplashAdController owner;
	
	CountDownHandler(SplashAdController owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			if (owner.countDown > 0) {
				// Example: setCountDown(3) reports 2, 1 and 0 on successive ticks, then the fourth
				// message finds 0 and dismisses.
				owner.eventData.setValue(owner.countDown - 1);
				owner.eventListener.onADEvent(owner.eventData,AdEventType.AD_TICK);
				Message nextTick = owner.handler.obtainMessage(1);
				owner.handler.sendMessageDelayed(nextTick, 1000);
				owner.countDown--;
			} else {
				owner.eventListener.onADEvent(owner.eventData,AdEventType.AD_DISMISS);
			}
			break;

		default:

			break;
		}
		super.handleMessage(msg);
	}

}
