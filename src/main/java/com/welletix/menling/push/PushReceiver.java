/*
 * Handles a broadcast carrying a Device by opening its live view. A ringing PushMessageActivity in
 * slot 3 is closed as answered, the relay device is looked up when sid is not -1, and
 * LivePlayerActivity is started with both. An instance already in slot 2 also gets the devices
 * through onPushDevices, since reordering reuses it instead of recreating it.
 */
package com.welletix.menling.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.bean.Device;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.live.LivePlayerActivity;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        Device dev = (Device) b.getSerializable("DEVICE");
        PushMessageActivity pushMessageActivity = (PushMessageActivity) ActivityStack.getInstance().getActivity(3);
        if (pushMessageActivity != null) {
            pushMessageActivity.answerCall();
        }
        ToastUtil.cancel();

        LivePlayerActivity livePlayerActivity = (LivePlayerActivity) ActivityStack.getInstance().getActivity(2);
        Device relay = null;
        // A sid of -1 leaves relay null, and that null is still put as RELAY_DEVICE.
        if (dev.sid.longValue() != -1) {
            relay = DeviceDbManager.getInstance().getDeviceById(dev.sid.longValue());
        }
        Intent liveIntent = new Intent(context, LivePlayerActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity.
        liveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        liveIntent.putExtra("DEVICE", dev);
        liveIntent.putExtra("RELAY_DEVICE", relay);
        liveIntent.putExtra("MISNORECEIVER", false);
        context.startActivity(liveIntent);

        ToastUtil.cancel();
        if (livePlayerActivity != null) {
            livePlayerActivity.onPushDevices(dev, relay);
        }
    }
}
