/*
 * Brings ConfigActivity_2 to the front when a broadcast carries a "config" extra equal to that
 * class's hashCode, and ignores any other broadcast.
 */
package com.welletix.menling.mian.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Description :只有广播里 "config" 的值与 ConfigActivity_2.class.hashCode() 一致才能弹出对应Activity
 */

public class ConfigWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1.
        int hashCode = intent.getIntExtra("config", -1);
        Log.i("configactivity_2","onReceive" + " hash ：" + hashCode);
        if (hashCode == ConfigActivity_2.class.hashCode()) {
            Intent activityIntent = new Intent(context, ConfigActivity_2.class);
            // NEW_TASK is needed to start an activity from a receiver context; REORDER_TO_FRONT
            // brings an existing instance forward instead of stacking a new one.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }
}
