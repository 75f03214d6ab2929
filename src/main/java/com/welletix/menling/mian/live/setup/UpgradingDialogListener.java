/*
 * Dialog callback for DeviceSetUpInfoActivity. Confirming writes an exit flag into the activity's
 * result intent, sets it as the result and finishes the activity; cancelling changes nothing.
 */
package com.welletix.menling.mian.live.setup;

import android.content.Intent;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class UpgradingDialogListener implements TextMessageDialog.ActionListener {
    final DeviceSetUpInfoActivity activity;

    UpgradingDialogListener(DeviceSetUpInfoActivity deviceSetUpInfoActivity) {
        this.activity = deviceSetUpInfoActivity;
    }

    @Override
    public final void onConfirm() {
        // An existing result intent is reused so extras set earlier survive alongside the exit
        // flag returned with result code 0.
        if (this.activity.resultIntent == null) {
            this.activity.resultIntent = new Intent();
        }
        this.activity.resultIntent.putExtra("exit", true);
        this.activity.setResult(0, this.activity.resultIntent);
        // Called after setResult, so the caller receives the intent that already holds the flag.
        this.activity.finish();
    }

    @Override
    public final void onCancel() {
    }
}
