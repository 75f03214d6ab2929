/*
 * Dialog action that closes a group of screens together. On confirm it finishes up to three given
 * activities, skipping null ones, then clears the shared door bell connection and finishes the
 * owning setup activity last. Cancel does nothing.
 */
package com.welletix.menling.mian.live.setup;

import android.app.Activity;

import com.welletix.menling.common.App;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class FinishAllListener implements TextMessageDialog.ActionListener {

    final DeviceSetUpActivity owner;
    final Activity firstActivity;
    final Activity secondActivity;
    final Activity thirdActivity;


    FinishAllListener(DeviceSetUpActivity deviceSetUpActivity, Activity firstActivity, Activity secondActivity, Activity thirdActivity)
    {
        this.owner = deviceSetUpActivity;
        this.firstActivity = firstActivity;
        this.secondActivity = secondActivity;
        this.thirdActivity = thirdActivity;
    }

    @Override
    public final void onConfirm() {
        if (firstActivity != null) {
            firstActivity.finish();
        }
        if (secondActivity != null) {
            secondActivity.finish();
        }
        if (thirdActivity != null) {
            thirdActivity.finish();
        }

        // Cleared after the other screens are told to finish; code that reads App.doorBell later
        // has to handle null, as the onStop methods in the setup screens do.
        App.doorBell = null;
        owner.finish();
    }

    @Override
    public final void onCancel() {

    }
}
