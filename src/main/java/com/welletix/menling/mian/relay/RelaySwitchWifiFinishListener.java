/*
 * Closes the Wi-Fi switch screen when its message dialog is confirmed; cancel does nothing.
 */
package com.welletix.menling.mian.relay;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

/**
 * @description 切换wifi完成监听器
 */
final class RelaySwitchWifiFinishListener implements TextMessageDialog.ActionListener {

    final RelaySwitchWifiActivity activity;

    RelaySwitchWifiFinishListener(RelaySwitchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // Calls the overridden finish, which sets finished and unregisters from EventBus first.
        activity.finish();
    }

    @Override
    public final void onCancel() {

    }
}
