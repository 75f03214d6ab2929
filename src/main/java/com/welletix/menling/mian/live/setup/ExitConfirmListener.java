/*
 * Handles the dialog shown after the USB mode switch succeeds. On confirm it reaches the setup
 * activity through UsbModeConfirmListener and its owner, marks the result with "exit" set to true
 * under RESULT_FIRST_USER, and closes that activity; cancel does nothing.
 */
package com.welletix.menling.mian.live.setup;

import android.app.Activity;
import android.content.Intent;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class ExitConfirmListener implements TextMessageDialog.ActionListener {
    final UsbModeConfirmListener parent;

    ExitConfirmListener(UsbModeConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onConfirm() {
        // Reuses an existing result intent so extras already placed in it are kept.
        if (parent.owner.activity.resultIntent == null) {
            parent.owner.activity.resultIntent = new Intent();
        }
        parent.owner.activity.resultIntent.putExtra("exit", true);
        parent.owner.activity.setResult(Activity.RESULT_FIRST_USER, parent.owner.activity.resultIntent);
        parent.owner.activity.finish();
    }

    @Override
    public final void onCancel() {

    }
}
