package com.welletix.menling.mian;

import android.view.View;

import com.bellaLio.DoorBell;
import com.welletix.menling.bean.Device;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.ConfigUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when the user confirms deletion in the dialog.
 */
final class DeleteDeviceAction implements TextMessageDialog.ActionListener {
    final DeviceFragment.DeviceHandler handler;

    final Device device;

    final DeviceFragment fragment;

    final int position;

    DeleteDeviceAction(DeviceFragment.DeviceHandler handler, Device device, DeviceFragment fragment, int position) {
        this.handler = handler;
        this.device = device;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onConfirm() {
        ConfigUtil.deleteConfig(device.devCode);
        // For a relay (devType 3), it first collapses the row. Then each sub device loses its push
        // subscription and is detached; the relay's open connection
        // is closed.
        if (device.devType == 3) {
            if (device.isExpanded()) fragment.adapter.collapse(position);
            // The relay's open connection is kept under the relay's own devCode.
            if (fragment.doorBells != null) {
                DoorBell doorBell = fragment.doorBells.remove(device.devCode);
                if (doorBell != null) {
                    doorBell.setExitFlag(1);
                    doorBell.disConnect();
                    doorBell.destroy();
                }
            }
            List<Device> deviceList = device.getSubDevices();
            for (int i = 0; i < deviceList.size(); i++) {
                Device subDevice = deviceList.get(i);
                DeviceFragment.unsubscribePush(subDevice);
                device.removeSubItem(subDevice);
            }
        } else {
            DeviceFragment.unsubscribePush(device);
        }
        // The database row goes before the list entry, and the adapter is notified at the removed
        // position.
        DeviceDbManager.getInstance().deleteDevice(device);
        fragment.adapter.notifyItemRemoved(position);
        fragment.adapter.notifyItemRangeChanged(position, fragment.adapter.getItemCount());
        fragment.devices.remove(device);
        if (fragment.devices.size() == 0) fragment.mMainNoData.setVisibility(View.VISIBLE);
        // Posts ActionEvent 1 with show false so other subscribers learn of the deletion.
        ActionEvent event = new ActionEvent(1);
        event.setShow(false);
        EventBus.getDefault().post(event);
    }

    @Override
    public final void onCancel() {

    }
}
