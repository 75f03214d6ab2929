/*
 * Click listener for CaptureActivity's local-image button. Each click starts the
 * storage-permission check that leads to the gallery picker.
 */
package com.welletix.menling.mian.scan;

import android.view.View;

final class AlbumClickListener
        implements View.OnClickListener {
    private final CaptureActivity activity;

    AlbumClickListener(CaptureActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.checkStoragePermission();
    }
}
