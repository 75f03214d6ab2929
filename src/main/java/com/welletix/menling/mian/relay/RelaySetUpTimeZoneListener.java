/*
 * Confirming the dialog sends activity.timeZone to the door bell and, on success, mirrors it in
 * the screen and the stored device record.
 */
package com.welletix.menling.mian.relay;

import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class RelaySetUpTimeZoneListener implements TextMessageDialog.ActionListener {
    final RelaySetUpActivity activity;

    RelaySetUpTimeZoneListener(RelaySetUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {

        // On a false return nothing local changes, so the label, the device record and the
        // database stay in step with the bell.
        if(activity.doorBell.setTimeZone(activity.timeZone)) {
            activity.mTvTimeZone.setText(activity.timeZone);
            // 更新数据库中时区的值
            activity.device.setTimeZone(activity.timeZone);
            RelaySetUpActivity.hideTimeZoneUpgrade(activity);
            DeviceDbManager.getInstance().saveDevice(activity.device);
        }
    }

    @Override
    public final void onCancel() {

    }
}
