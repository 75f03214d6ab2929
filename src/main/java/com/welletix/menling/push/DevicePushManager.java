/*
 * A single shared instance subscribes or unsubscribes devices by devCode on a given DPS channel
 * and logs each return code. Every register call also installs one listener, held for the
 * instance's lifetime, that forwards each received message to PushMessageHandler tagged with the
 * source "DPS".
 */
package com.welletix.menling.push;

import android.util.Log;

import com.dps.ppcs_api.DPS_API;
import com.welletix.menling.bean.Device;

import java.util.List;

/**
 * Push registration on the vendor's own DPS channel (kept open by DPS_Service): subscribes the
 * phone to each device's pushes (channel 0 TOSEE, 1 TOUSA) and hands every received message to
 * PushMessageHandler.
 */
public final class DevicePushManager {
    private static final String TAG = "DevicePushManager";
    private static final DevicePushManager INSTANCE = new DevicePushManager();

    /**
     * Created once with the singleton, so every register call passes the very same listener
     * object.
     */
    private final DPS_API.DPS_MessageListener listener =
            message -> PushMessageHandler.handleReceivedMessage(message, "DPS");

    public static DevicePushManager getInstance() {
        return INSTANCE;
    }

    /**
     * startUp: the whole list at app start rather than a change; both register the same way. The
     * listener is set on every call, since closing the DPS channel drops it with the
     * subscriptions.
     */
    public void register(List<Device> devices, int channel, boolean startUp) {
        DPS_API.DPS_SetMessageListener(listener);
        for (Device device : devices) {
            // The return code is only logged; a failed subscribe neither stops the loop nor is
            // retried.
            int ret = DPS_API.DPS_Subscribe(device.devCode, channel);
            Log.i(TAG, "subscribe " + device.devCode + " channel " + channel + (startUp ? " (start)" : "") + " : " + ret);
        }
    }

    public void unregister(Device device, int channel) {
        // Unlike register, this leaves the listener as it is.
        int ret = DPS_API.DPS_UnSubscribe(device.devCode, channel);
        Log.i(TAG, "unsubscribe " + device.devCode + " channel " + channel + " : " + ret);
    }
}
