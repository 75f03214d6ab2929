/*
 * Applies the activity's pending timeZone when the dialog is confirmed. The value is sent to the
 * doorbell first, and the label, device record and upgrade prompt are updated only if that call
 * returns true.
 */
package com.welletix.menling.mian.live.setup;

import com.welletix.menling.common.App;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class TimeZoneConfirmListener implements TextMessageDialog.ActionListener {
    final DeviceSetUpInfoActivity activity;

    TimeZoneConfirmListener(DeviceSetUpInfoActivity deviceSetUpInfoActivity) {
        this.activity = deviceSetUpInfoActivity;
    }

    @Override
    public final void onConfirm() {
        if (App.doorBell.setTimeZone(this.activity.timeZone)) {
            this.activity.mTvTimeZone.setText(this.activity.timeZone);
            this.activity.device.setTimeZone(this.activity.timeZone);
            // If setTimeZone fails, none of these steps run and the screen keeps the old zone.
            DeviceSetUpInfoActivity.hideTimeZoneUpgrade(this.activity);
        }
    }

    @Override
    public final void onCancel() {
    }
}
