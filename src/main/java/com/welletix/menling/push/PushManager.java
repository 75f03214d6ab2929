/*
 * A singleton that makes DPS subscription depend on an FCM token kept in ConfigUtil: register and
 * unregister read "FCM_TOKEN" on each call and return early when it is null or empty. With a
 * token, each device's devCode is subscribed or unsubscribed on the given channel and the return
 * code logged; no message listener is set here.
 */
package com.welletix.menling.push;

import android.util.Log;

import com.dps.ppcs_api.DPS_API;
import com.welletix.menling.bean.Device;
import com.welletix.menling.util.ConfigUtil;

import java.util.List;

/**
 * Push registration on the FCM path: the push server is asked to send each device's pushes
 * (channel 0 TOSEE, 1 TOUSA) to this phone's FCM token. Without a stored token ("FCM_TOKEN") it
 * does nothing; DevicePushManager's own DPS channel then carries the pushes.
 */
public final class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** startUp: the whole list at app start rather than a change; both register the same way. */
    public void register(List<Device> devices, int channel, boolean startUp) {
        // Read afresh on every call, so a token stored later takes effect on the next register.
        String token = ConfigUtil.getString("FCM_TOKEN");
        // ConfigUtil.getString returns null for a missing key, so this catches both a key never
        // written and one written empty.
        if (token == null || token.equals("")) {
            Log.i(TAG, "no FCM token, " + devices.size() + " devices left to the DPS channel");
            return;
        }
        for (Device device : devices) {
            int ret = DPS_API.DPS_Subscribe(device.devCode, channel);
            Log.i(TAG, "subscribe " + device.devCode + " channel " + channel + (startUp ? " (start)" : "") + " : " + ret);
        }
    }

    public void unregister(Device device, int channel) {
        String token = ConfigUtil.getString("FCM_TOKEN");
        // Without a token register subscribed nothing, so there is nothing to undo.
        if (token == null || token.equals("")) {
            return;
        }
        int ret = DPS_API.DPS_UnSubscribe(device.devCode, channel);
        Log.i(TAG, "unsubscribe " + device.devCode + " channel " + channel + " : " + ret);
    }
}
