/*
 * Runnable that calls hide on the given ExToast when run.
 */
package com.raltevio.union.ads.view;

class ToastHideRunnable implements Runnable {
	final ExToast toast;

	ToastHideRunnable(ExToast toast) {
		this.toast = toast;
	}

	@Override
	public void run() {
		toast.hide();
	}
}
