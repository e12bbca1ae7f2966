package com.raltevio.union.ads.common.managers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.raltevio.union.ads.utils.shortcut.ShortcutHelper;

class InstallIconListener implements com.raltevio.union.ads.utils.b.b.f.a {
    final AppDownloadManager owner;
    final Intent intent;

    InstallIconListener(AppDownloadManager owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view,
                    com.raltevio.union.ads.utils.b.b.a.b failReason) {

    }

    @Override
    public void a(String imageUri, View view,
                        Bitmap loadedImage) {
        owner.adStore.setKeyFlag(owner.adData.getPackageName(), true);
        ShortcutHelper.addShortcut(owner.context, intent, owner.adData.getAppVersion(), loadedImage);
    }

    @Override
    public void b(String imageUri, View view) {

    }

}
