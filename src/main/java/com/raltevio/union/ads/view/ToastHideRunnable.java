package com.raltevio.union.ads.view;

class ToastHideRunnable implements Runnable {
	final ExToast toast;

	ToastHideRunnable(ExToast toast2) {
		this.toast = toast2;
	}

	@Override
	public void run() {
		toast.hide();
	}
}
