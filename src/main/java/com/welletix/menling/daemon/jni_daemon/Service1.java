/*
 * Runs in its own daemon process and keeps DPS_Service going until the ISFCMOK preference becomes
 * true. On creation it reads the flag. If the flag is false, a daemon Timer first fires after 10 s
 * and then every 12 s. Each tick starts DPS_Service, or, once the flag turns true, stops
 * DPS_Service and WatchDogService and cancels the timer. If the flag is already true at creation,
 * it stops both services right away. onEnd cancels the timer when the task is removed or the
 * service is destroyed, and it shares a lock with the tick's own cancellation.
 */
package com.welletix.menling.daemon.jni_daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welletix.menling.common.App;
import com.welletix.menling.daemon.WatchDogService;

import java.util.Timer;
import java.util.TimerTask;

import net.grandcentrix.tray.AppPreferences;

public class Service1 extends Service {
    private static final String TAG = "Service1";

    Timer timer;

    /**
     * Built at construction from App.context, so the Application's onCreate must already have set
     * that field in this process.
     */
    AppPreferences appPreferences  = new AppPreferences(App.context);
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        boolean isFCM_Ok  = appPreferences.getBoolean("ISFCMOK", false);
        if(!isFCM_Ok) {
            if(timer==null) {
                // Passing true makes the timer thread a daemon, so it does not keep the JVM alive
                // on its own.
                timer = new Timer(true);
            }

            TimerTask tt = new TimerTask()
            {
                @Override
                public void run() {
                    // The flag is read again on every tick, so a change made after onCreate stops
                    // the polling on the next run, at most 12 s later.
                    boolean isFCM_Ok = appPreferences.getBoolean("ISFCMOK", false);
                    Log.e(TAG, "isFCM_Ok :" + isFCM_Ok);
                    if (isFCM_Ok) {
                        try {
                            stopService(new Intent(App.context, com.dps.ppcs_api.DPS_Service.class));
                            stopService(new Intent(App.context, WatchDogService.class));
                            Log.i(TAG, "Service1 stop DPS_Service!");
                        }catch(Exception e) { }

                        // Under the service's lock, as onEnd may clear the timer on the main thread.
                        synchronized (Service1.this) {
                            if(timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    } else {
                        try {
                            startService(new Intent(App.context, com.dps.ppcs_api.DPS_Service.class));
                            Log.i(TAG, "Service1 Start DPS_Service!");
                        }catch(Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            };
            // The first run is at 10000 ms, and later runs are every 12000 ms for as long as the
            // timer is not cancelled.
            timer.schedule(tt, 10000, 12 * 1000);
        }
        else {
            try {
                stopService(new Intent(App.context, com.dps.ppcs_api.DPS_Service.class));
                stopService(new Intent(App.context, WatchDogService.class));
                Log.i(TAG, "Service1 stop DPS_Service!");
            } catch(Exception e) { }

            // Clears any timer on the path where no polling is needed.
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd();
    }

    @Override
    public void onDestroy() {
        onEnd();
    }

    /**
     * Synchronized on the service, matching the block inside the timer task, so the two
     * cancellations cannot interleave on the shared timer field.
     */
    synchronized void onEnd() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
