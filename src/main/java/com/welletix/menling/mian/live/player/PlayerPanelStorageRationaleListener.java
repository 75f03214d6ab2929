/*
 * AndPermission rationale callback for one of PlayerPanel's permission requests. panel.activity is
 * read when the callback fires, so the dialog goes onto whatever activity the panel holds at that
 * time.
 */
package com.welletix.menling.mian.live.player;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Needs panel.activity to be set, because the request is passed on together with that activity.
 */
final class PlayerPanelStorageRationaleListener implements RationaleListener {
    final PlayerPanel panel;

    PlayerPanelStorageRationaleListener(final PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void showRequestPermissionRationale(final int requestCode, final Rationale request) {
        AndPermission.rationaleDialog(panel.activity, request).show();
    }
}
