/*
 * Positive button of the mobile-network download prompt: it starts the owner's download task
 * first, then closes the dialog.
 */
package com.raltevio.union.ads.common.managers;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final AppDownloadManager owner;

    ConfirmDownloadListener(AppDownloadManager owner) {
        this.owner = owner;
    }

	public void onClick(DialogInterface dialog, int which) {
		owner.resumeTask();
		dialog.dismiss();
	}
}
