/*
 * Runs as the periodic job scheduled by App. On each run it checks the ISFCMOK preference. When
 * the flag is false it starts DPS_Service, and when it is true it stops both DPS_Service and
 * WatchDogService. A static reference records whether an instance of this service currently
 * exists.
 */
package com.welletix.menling.daemon;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import com.welletix.menling.common.App;

import net.grandcentrix.tray.AppPreferences;

/**
 * 定时器绑定（安卓5.0 以上）
 */
@TargetApi(21)
public class AliveJobService extends JobService {
    private static final String TAG = "AliveJobService";

    /**
     * It is set on every job start and cleared when the service is destroyed, so isJobServiceAlive
     * is true only while a job's service instance exists.
     */
    private static volatile Service mKeepAliveService = null;

    /**
     * Service是否活动着
     */
    public static boolean isJobServiceAlive() {
        return mKeepAliveService != null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Set before any other work, so isJobServiceAlive reports true as soon as a job begins.
        mKeepAliveService = this;
        Log.i(TAG, "KeepAliveService----->JobService服务被启动...");

        // Reads the preference through App.context, which relies on App.onCreate having already
        // run in this process.
        boolean isFCM_Ok  = new AppPreferences(App.context).getBoolean("ISFCMOK", false);
        if(!isFCM_Ok) {
            try{
                startService(new Intent(App.context,  com.dps.ppcs_api.DPS_Service.class));
            }catch(Exception e ) {
                Log.e(TAG, e.toString());
            }
        }
        else {
            try {
                stopService(new Intent(App.context,  com.dps.ppcs_api.DPS_Service.class));
                stopService(new Intent(App.context,  WatchDogService.class));
                Log.i(TAG, "Service1 stop DPS_Service!");
            }catch(Exception e ) {
                Log.e(TAG, e.toString());
            }
        }

        // Returning false tells the scheduler the work is finished within this call, so the job
        // ends here until its next period.
        return false;
    }

    @Override
    public void onDestroy() {
        mKeepAliveService = null;
        super.onDestroy();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "KeepAliveService----->JobService服务被关闭");
        // Returning false asks the scheduler not to reschedule this particular run; the periodic
        // schedule still applies.
        return false;
    }
}
