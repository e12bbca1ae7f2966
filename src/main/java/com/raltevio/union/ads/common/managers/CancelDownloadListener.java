/*
 * Negative button of the mobile-network download prompt; it only closes the dialog, so no download
 * starts.
 */
package com.raltevio.union.ads.common.managers;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final AppDownloadManager owner;

    CancelDownloadListener(AppDownloadManager owner) {
        this.owner = owner;
    }

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
