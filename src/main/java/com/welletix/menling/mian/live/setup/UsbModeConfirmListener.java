/*
 * Dialog action behind the USB mode switch; enabled is the state the user switched to. On confirm
 * it unregisters the setup activity from EventBus and writes 1 or 0 with setConfig. On success it
 * shows a one-button dialog, whose ExitConfirmListener closes the setup screen, and saves the new
 * mode on the device and in the database. On failure or cancel the switch is flipped back, and a
 * failed write also registers the activity again.
 */
package com.welletix.menling.mian.live.setup;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import org.greenrobot.eventbus.EventBus;

final class UsbModeConfirmListener implements TextMessageDialog.ActionListener {

    /**
     * Wrapper whose activity field gives access to the setup screen, its switch, device and
     * usbModeListener.
     */
    final DeviceSetUpActivity.UsbModeListener owner;
    final boolean enabled;

    UsbModeConfirmListener(DeviceSetUpActivity.UsbModeListener owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void onConfirm() {
        // unregister runs only when the activity is registered. The failure branch registers it
        // again only when it is not registered, so the two paths stay paired.
        if (EventBus.getDefault().isRegistered(owner.activity)) {
            EventBus.getDefault().unregister(owner.activity);
        }
        int usbMode;
        if (enabled) {
            usbMode = 1;
        } else {
            usbMode = 0;
        }
        // config item 20 switches the USB mode
        if (App.doorBell.setConfig(DoorBell.P2P_ATTR_UTN_OPEN, usbMode)) {
            new TextMessageDialog(owner.activity).setTitleText(owner.activity.getString(R.string.remind))
                    .hideCancelButton()
                    .disableTouchOutsideCancel()
                    .setMessageText(owner.activity.getString(R.string.dev_setup_usb_success))
                    .setActionListener(new ExitConfirmListener(this))
                    .show();
            // Runs once the dialog is on screen, so the device and database hold the new mode
            // before the user taps it.
            owner.activity.device.setUtnOpen(usbMode);
            DeviceDbManager.getInstance().saveDevice(owner.activity.device);
        } else {
            if (!EventBus.getDefault().isRegistered(owner.activity)) {
                EventBus.getDefault().register(owner.activity);
            }
            // The listener is removed while the switch is set back, so this change made in code
            // does not trigger usbModeListener; it is then attached again for the user's next
            // toggle.
            owner.activity.mSwitchUsbMode.setOnCheckedChangeListener(null);
            owner.activity.mSwitchUsbMode.setChecked(!enabled);
            owner.activity.mSwitchUsbMode.setOnCheckedChangeListener(owner.activity.usbModeListener);
        }
    }

    @Override
    public final void onCancel() {
        // Same revert as a failed write; EventBus registration is left untouched because onConfirm
        // never ran.
        owner.activity.mSwitchUsbMode.setOnCheckedChangeListener(null);
        owner.activity.mSwitchUsbMode.setChecked(!enabled);
        owner.activity.mSwitchUsbMode.setOnCheckedChangeListener(owner.activity.usbModeListener);
    }
}
