/*
 * A bare service with no lifecycle code of its own; onBind returns null, so it can only be
 * started, not bound to for an interface.
 */
package com.welletix.menling.daemon.jni_daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the second daemon process (":process2"), the twin that keeps Service1's process
 * watched. Only its class name is used, in the daemon configuration in App.
 */
public class Service2 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
