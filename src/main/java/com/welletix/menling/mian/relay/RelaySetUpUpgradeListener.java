package com.welletix.menling.mian.relay;

import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.mian.live.setup.DeviceSetUpActivity;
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
        // The activity at stack index 4 is cast to DeviceSetUpActivity and kept off EventBus while
        // the upgrade starts.
        DeviceSetUpActivity deviceActivity = (DeviceSetUpActivity) ActivityStack.getInstance().getActivity(4);
        if (EventBus.getDefault().isRegistered(deviceActivity)) {
            EventBus.getDefault().unregister(deviceActivity);
        }
        // A latest firmware version holding both "HA20" and "D011" shows the upgrade dialog
        // whatever startUpgrade returns.
        boolean special = activity.latestFirmwareVersion.contains("HA20") && activity.latestFirmwareVersion.contains("D011");
        int success = activity.doorBell.startUpgrade(special);
        if (special) {
            activity.showUpgradeDialog();
        } else if (success == 0) {
            activity.showUpgradeDialog();
        } else if (!EventBus.getDefault().isRegistered(deviceActivity)) {
            EventBus.getDefault().register(deviceActivity);
        }

    }

    @Override
    public final void onCancel() {

    }
}
