/*
 * Confirming the dialog starts a relay firmware upgrade, picks a special mode from the latest
 * firmware version, and tells the setup activity once the upgrade counts as started.
 */
package com.welletix.menling.mian.relay;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 中继升级监听器
 */
final class RelaySetUpUpgradeListener implements TextMessageDialog.ActionListener {

    final RelaySetUpActivity activity;

    RelaySetUpUpgradeListener(RelaySetUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // The relay screen is kept off EventBus while the upgrade starts.
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
        // Special mode needs both markers, so a version holding only "HA20" takes the normal path.
        boolean special = activity.latestFirmwareVersion.contains("HA20") && activity.latestFirmwareVersion.contains("D011");
        int result = activity.doorBell.startUpgrade(special);
        // Special mode ignores the return code; otherwise only 0 counts, and any other result
        // re-registers the activity so it hears events again.
        if (special) {
            RelaySetUpActivity.onFirmwareUpgradeStarted(activity);
        } else if (result == 0) {
            RelaySetUpActivity.onFirmwareUpgradeStarted(activity);
        } else if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }

    }

    @Override
    public final void onCancel() {

    }
}
