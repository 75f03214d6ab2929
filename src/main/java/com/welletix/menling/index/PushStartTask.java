/*
 * Registers two device lists with DevicePushManager, the first with argument 0 and the second with
 * argument 1, both with true, and then starts DPS_Service and Service1. Registration and service
 * startup sit in separate try blocks, so a registration failure does not stop the services from
 * starting.
 */
package com.welletix.menling.index;

import android.content.Intent;
import android.util.Log;

import com.dps.ppcs_api.DPS_Service;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.daemon.jni_daemon.Service1;
import com.welletix.menling.push.DevicePushManager;

import java.util.List;

final class PushStartTask implements Runnable {
    @Override
    public void run() {
        // An exception in either push call is logged, and both services still start.
        try {
            DevicePushManager.getInstance().register(pushTags, 0, true);
            // Runs only if the first register call returned normally; if the first call throws,
            // this one is skipped.
            DevicePushManager.getInstance().register(pushAliases, 1, true);
        } catch (Exception e) {
            Log.e("MainActivity", "push register failed", e);
        }
        // Exceptions here are caught without logging; if starting DPS_Service throws, Service1 is
        // not started.
        try {
            Log.i("MainActivity", "start dps service");
            activity.startService(new Intent(App.context, DPS_Service.class));
            activity.startService(new Intent(App.context, Service1.class));
        } catch (Exception e) {
        }
    }

    private final MainActivity activity;

    PushStartTask(MainActivity activity, List<Device> pushTags, List<Device> pushAliases) {
        super();
        this.activity = activity;
        this.pushTags = pushTags;
        this.pushAliases = pushAliases;
    }

    private final List<Device> pushTags;

    private final List<Device> pushAliases;
}
