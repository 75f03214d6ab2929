// Stand-in for the device vendor's DPS push service (com.dps.ppcs_api.DPS_Service): while it runs, the DPS receive
// channel is open (DPS_API.DPS_Initialize on start, DPS_API.DPS_DeInitialize when it is destroyed).
package com.dps.ppcs_api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DPS_Service extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DPS_API.DPS_Initialize();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        DPS_API.DPS_DeInitialize();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
