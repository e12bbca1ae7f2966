/*
 * Turns download-thread messages into progress calls on the owning controller. A message with what
 * 1 carries the byte count in arg1. Any other message carries it as the long "complete" in its
 * data Bundle, which is narrowed to int before it is forwarded.
 */
package com.raltevio.union.ads.common.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {
    final DownloadController owner;

    ControllerHandler(DownloadController downloadController) {
        super();
        owner = downloadController;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int length = 0;
        switch (msg.what) {
            case 1:
                length = msg.arg1;
                owner.onProgress(length);
                break;
            default:
                Bundle data = msg.getData();
                if (null != data) {
                    length = (int) data.getLong("complete");
                    owner.onProgress(length);
                }
                break;
        }
    }
}
