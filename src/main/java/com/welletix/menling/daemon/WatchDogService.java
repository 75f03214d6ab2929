/*
 * An empty service with no lifecycle code; onBind returns null, so clients cannot bind to it.
 */
package com.welletix.menling.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service; the app only ever stops it.
 */
public class WatchDogService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
