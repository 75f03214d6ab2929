package com.welletix.menling.daemon.jni_daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the first daemon process; does nothing.
 */
public class Receiver1 extends BroadcastReceiver {
    /**
     * The body is empty. Only the class name is used, in the daemon configuration in App.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
