/*
 * Lets the user leave CloudVideoActivity from a message dialog: only confirming acts on the
 * activity, and cancelling leaves the screen as it is.
 */
package com.welletix.menling.mian.cloud;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class ExitOnConfirmListener implements TextMessageDialog.ActionListener {
    final CloudVideoActivity activity;

    ExitOnConfirmListener(CloudVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // Confirm hides the loader before finishing the activity. Cancel does nothing.
        activity.hideLoading();
        activity.finish();
    }

    @Override
    public final void onCancel() {

    }
}
