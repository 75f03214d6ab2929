/*
 * Saves a scanned device under the nickname the user confirmed and moves its push registration to
 * match. onConfirm builds a Device from the code, type and event channel that CaptureActivity
 * passed in. If a stored device with the same code has a different event channel, it is
 * unregistered first. The new device is then saved, registered, and the scan activity is closed.
 * Push work goes to both PushManager and DevicePushManager with the same channel index.
 */
package com.welletix.menling.mian.scan;

import com.welletix.menling.bean.Device;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.DeviceFragment;
import com.welletix.menling.push.DevicePushManager;
import com.welletix.menling.push.PushManager;
import com.welletix.menling.ui.customDialog.TextInputDialog;

import java.util.ArrayList;
import java.util.List;

final class NicknameConfirmListener
        implements TextInputDialog.ConfirmListener {
    private final CaptureActivity activity;
    private final String devCode;
    private final int devType;
    private final int pushEventCh;

    @Override
    public final void onConfirm(String name) {
        // DeviceFragment's static flag is set on every confirm, before the save.
        DeviceFragment.dataDirty = true;
        Device device = new Device();
        device.devCode = devCode;
        device.devNickName = name;
        device.devType = devType;
        device.pushEventCH = pushEventCh;
        device.deviceMode = 0;
        device.sid = -1L;
        Device existing = DeviceDbManager.getInstance().getDeviceByCode(device.devCode);
        // A known device whose event channel changed is unbound from push first.
        if (existing != null) {
            if (existing.devCode != null) {
                // Type 3 devices are never unregistered or registered for push. Codes containing
                // neither marker are skipped as well.
                if (existing.devType != 3) {
                    if (device.pushEventCH != existing.pushEventCH) {
                        // The marker found in the code picks push index 0 or 1.
                        if (existing.devCode.contains("TOSEE")) {
                            PushManager.getInstance().unregister(existing, 0);
                            DevicePushManager.getInstance().unregister(existing, 0);
                        } else if (existing.devCode.contains("TOUSA")) {
                            PushManager.getInstance().unregister(existing, 1);
                            DevicePushManager.getInstance().unregister(existing, 1);
                        }
                    }
                }
            }
        }

        // Saved only after the old record has been unregistered.
        DeviceDbManager.getInstance().saveDevice(device);
        List<Device> devices = new ArrayList<>();
        devices.add(device);
        if (device.devType != 3) {
            if (device.devCode.contains("TOSEE")) {
                PushManager.getInstance().register(devices, 0, false);
                DevicePushManager.getInstance().register(devices, 0, false);
            } else if (device.devCode.contains("TOUSA")) {
                PushManager.getInstance().register(devices, 1, false);
                DevicePushManager.getInstance().register(devices, 1, false);
            }
        }

        // Closing goes through CaptureActivity.finish, so the slide-out transition plays.
        activity.finish();
    }

    NicknameConfirmListener(CaptureActivity activity, String devCode, int devType, int pushEventCh) {
        super();
        this.activity = activity;
        this.devCode = devCode;
        this.devType = devType;
        this.pushEventCh = pushEventCh;
    }
}
