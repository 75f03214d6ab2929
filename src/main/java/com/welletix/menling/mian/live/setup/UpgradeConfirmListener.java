package com.welletix.menling.mian.live.setup;

import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.common.App;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm handler that starts a device upgrade from the info screen. Cancel does nothing.
 */
final class UpgradeConfirmListener implements TextMessageDialog.ActionListener {

    final DeviceSetUpInfoActivity owner;

    UpgradeConfirmListener(DeviceSetUpInfoActivity deviceSetUpInfoActivity) {
        this.owner = deviceSetUpInfoActivity;
    }

    @Override
    public final void onConfirm() {
        // Slot 4 is cast to DeviceSetUpActivity, so any other activity type there throws
        // ClassCastException.
        final DeviceSetUpActivity preActivity = (DeviceSetUpActivity) ActivityStack.getInstance().getActivity(4);
        if (EventBus.getDefault().isRegistered(preActivity)) {
            EventBus.getDefault().unregister(preActivity);
        }

        // A version containing both "HA20" and "D011" counts as old. Old devices go on to the
        // upgrading step whatever startUpgrade returns, except -120.
        boolean isOldDevice = owner.upgradeVersion.contains("HA20") && owner.upgradeVersion.contains("D011");
        int startResult = App.doorBell.startUpgrade(isOldDevice);
        // -120 shows the low-power dialog. Both failure paths register preActivity again only
        // when it is not registered.
        if (startResult == -120) {
            if (!EventBus.getDefault().isRegistered(preActivity)) {
                EventBus.getDefault().register(preActivity);
            }
            owner.showLowPowerDialog();
        } else {
            if (isOldDevice) {
                DeviceSetUpInfoActivity.onUpgradeStarted(owner);
            } else if (startResult == 0) {
            	DeviceSetUpInfoActivity.onUpgradeStarted(owner);
            } else {
                if (!EventBus.getDefault().isRegistered(preActivity)) {
                    EventBus.getDefault().register(preActivity);
                }
            }
        }

    }

    @Override
    public final void onCancel() {

    }
}
