/*
 * Dialog action for formatting the door bell's SD card. On confirm it asks the device to format,
 * shows a success or error toast, and on success copies the total-space label's text into the
 * other SD label of the setup activity. Cancel does nothing.
 */
package com.welletix.menling.mian.live.setup;

import com.welletix.menling.R;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.common.App;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class SdFormatListener implements TextMessageDialog.ActionListener {

    final DeviceSetUpActivity activity;

    SdFormatListener(DeviceSetUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        if (App.doorBell.setSDFormat()) {
            ToastUtil.show(activity.getString(R.string.dev_setup_format_sdcard_succ), false);
            // A null label text becomes an empty string instead of being copied.
            if (activity.mTvSdTotal.getText() != null) {
                activity.mTvSdUser.setText(activity.mTvSdTotal.getText());
            } else {
                activity.mTvSdUser.setText("");
            }
        } else {
            ToastUtil.show(activity.getString(R.string.dev_setup_format_sdcard_error), false);
        }
    }

    @Override
    public final void onCancel() {

    }
}
