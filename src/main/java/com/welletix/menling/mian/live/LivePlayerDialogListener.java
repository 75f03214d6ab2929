/*
 * Handles the two answers of a text message dialog on the live player: confirming closes a showing
 * progress dialog and then exits the player, while cancelling does nothing.
 */
package com.welletix.menling.mian.live;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class LivePlayerDialogListener implements TextMessageDialog.ActionListener {
    final LivePlayerActivity activity;

    LivePlayerDialogListener(LivePlayerActivity livePlayerActivity) {
        this.activity = livePlayerActivity;
    }

    @Override
    public final void onConfirm() {
        // Dismissal is only attempted while the dialog is showing.
        if (this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.exitPlayer();
    }

    @Override
    public final void onCancel() {
    }
}
