/*
 * Handles taps on the child views that DeviceAdapter registers, taking the tapped Device from the
 * fragment's devices list by adapter position. Name taps open a rename dialog, and image taps open
 * the live player. Delete taps confirm through DeleteDeviceAction, and the cloud and relay setting
 * buttons open their screens. Arrow taps either close a relay's connection and collapse the row,
 * or open a new DoorBell connection whose results arrive in DeviceFragment.onPlayerEvent, which is
 * why the fragment joins the event bus here.
 */
package com.welletix.menling.mian;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mrzk.transitioncontroller.controller.animationUtils.TransitionController;
import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.cloud.CloudVideoActivity;
import com.welletix.menling.mian.live.LivePlayerActivity;
import com.welletix.menling.mian.relay.RelaySetUpActivity;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.TimeZoneUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

final class DeviceItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final DeviceFragment.DeviceHandler handler;
    private final DeviceFragment fragment;

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position counts every row in the flat list, sub rows included, so it matches the
        // adapter's data.
        final Device device = (Device) fragment.devices.get(position);
        switch (view.getId()) {
            case R.id.device_text:
            case R.id.relay_text:
            case R.id.sub_device_text:
                new TextInputDialog(fragment.activity)
                        .setTitleText(fragment.activity.getString(R.string.dev_setup_nickname))
                        .setHint(device.devNickName)
                        .setConfirmListener(editText -> {
                            DeviceFragment.dataDirty = true;
                            // Blank or whitespace-only input keeps the old name; otherwise the
                            // text is saved as typed, untrimmed. dataDirty makes the next onResume
                            // reload the list.
                            device.setDevNickName(editText.trim().equals("") ? device.devNickName : editText);
                            DeviceDbManager.getInstance().saveDevice(device);
                            fragment.adapter.notifyItemChanged(position);
                        })
                        .show();
                break;
            case R.id.device_image:
            case R.id.sub_device_image:
                // A false tag means a live view was already opened from this image, so repeat taps
                // do nothing until the adapter rebinds it.
                if ((boolean) view.getTag()) {
                    if (device.deviceMode == 1) {
                        // in AP mode the phone must be connected to the device's own Wi-Fi
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("TOSEE_");
                        String[] temp = device.devCode.split("-");
                        if (temp.length == 3) {
                            stringBuffer.append(temp[1]);
                        }
                        String ssid = stringBuffer.toString();
                        String conSSID = TimeZoneUtil.getWifiSsid();
                        if (conSSID != null && !conSSID.contains(ssid)) {
                            TextMessageDialog textMessageDialog = new TextMessageDialog(fragment.activity)
                                    .hideCancelButton()
                                    .disableTouchOutsideCancel()
                                    .setTitleText(App.context.getString(R.string.remind))
                                    .setMessageText(App.context.getString(R.string.ap_connect_ssid_error_1) + ssid + App.context.getString(R.string.ap_connect_ssid_error_2));
                            textMessageDialog.setCancelable(false);
                            textMessageDialog.show();
                            break;
                        }
                    }
                    view.setTag(false);
                    Intent intent = new Intent(fragment.activity, LivePlayerActivity.class);
                    intent.putExtra("DEVICE", device);
                    intent.putExtra("MISNORECEIVER", true);
                    // Any sid other than -1 is looked up as the id of the device's relay, which is
                    // passed along as well.
                    if (device.sid != -1L) {
                        intent.putExtra("RELAY_DEVICE", DeviceDbManager.getInstance().getDeviceById(device.sid));
                    }
                    TransitionController.getInstance().startActivity(fragment.activity, intent, (ImageView) view, view);
                }
                break;
            case R.id.relay_set:
                Intent intent = new Intent(fragment.activity, RelaySetUpActivity.class);
                intent.putExtra("DEVICE", device);
                fragment.activity.startActivity(intent);
                fragment.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case R.id.relay_delete:
            case R.id.device_delete:
                new TextMessageDialog(fragment.activity)
                        .setTitleText(fragment.activity.getString(R.string.remind))
                        .setMessageText(fragment.activity.getString(R.string.alert_title_delete_device))
                        .setActionListener(new DeleteDeviceAction(handler, device, fragment, position)).show();
                break;
            case R.id.device_re_watch:
                Intent watchIntent = new Intent(fragment.activity, CloudVideoActivity.class);
                watchIntent.putExtra("DEVICE", device);
                fragment.activity.startActivity(watchIntent);
                fragment.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case R.id.relay_arrow:
                // Registers before connecting so that onPlayerEvent gets this connection's events.
                if (!EventBus.getDefault().isRegistered(fragment)) {
                    EventBus.getDefault().register(fragment);
                }
                ProgressBar pb = ((ProgressBar) fragment.adapter.getViewByPosition(fragment.mRecyclerView, position, R.id.relay_progressBar));
                // A visible progress bar means a connection for this relay is in progress, so more
                // taps are ignored until it is hidden.
                if (pb.getVisibility() == View.VISIBLE) {
                    return;
                }
                View arrow = fragment.adapter.getViewByPosition(fragment.mRecyclerView, position, R.id.relay_arrow);
                if (device.isExpanded()) {
                    Log.i("DeviceFragment", " mDevAdapter collapse ");
                    if (fragment.doorBells != null && fragment.doorBells.size() > 0) {
                        DoorBell doorBell = fragment.doorBells.remove(device.devCode);
                        if (doorBell != null) {
                            doorBell.setExitFlag(1);
                            doorBell.disConnect();
                            doorBell.destroy();
                        }
                    }
                    pb.setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                    fragment.adapter.collapse(position);
                } else {
                    Log.i("DeviceFragment", " mDevAdapter Expanded ");

                    pb.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.INVISIBLE);

                    // Old sub items are cleared so the coming reply rebuilds the list from
                    // scratch.
                    List<Device> deviceList = device.getSubItems();
                    if (deviceList != null && deviceList.size() != 0) {
                        deviceList.clear();
                    }
                    DoorBell doorBell = null;
                    if (fragment.doorBells == null) {
                        fragment.doorBells = new HashMap<>();
                    } else {
                        doorBell = fragment.doorBells.get(device.devCode);
                    }
                    // Any earlier connection for the same relay is closed before the new one
                    // replaces it in the map.
                    if (doorBell != null) {
                        doorBell.setExitFlag(1);
                        doorBell.disConnect();
                        doorBell.destroy();
                    }
                    // connect to the relay to fetch its sub devices
                    DoorBell newDoorBell = new DoorBell(device.devType);
                    fragment.doorBells.put(device.devCode, newDoorBell);
                    // mFrom 9 is the value onPlayerEvent checks before it handles an event.
                    newDoorBell.mFrom = 9;
                    newDoorBell.mDevice = device;
                    newDoorBell.connect();
                }
                break;
        }
    }

    DeviceItemChildClickListener(DeviceFragment.DeviceHandler handler, DeviceFragment fragment) {
        this.handler = handler;
        this.fragment = fragment;
    }
}
