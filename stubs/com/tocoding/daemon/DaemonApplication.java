// Stand-in for com.tocoding.daemon's DaemonApplication: an Application that reads its daemon configuration while
// the base context is attached. The real library forks watchdog processes; this stand-in forks nothing and starts
// nothing.
package com.tocoding.daemon;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public abstract class DaemonApplication extends Application {
    private DaemonConfigurations mConfigurations;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextByDaemon(base);
    }

    public void attachBaseContextByDaemon(Context base) {
        mConfigurations = getDaemonConfigurations();
        if (mConfigurations == null) {
            return;
        }
        Log.i("DaemonApplication", "daemon processes not forked: " + mConfigurations.PERSISTENT_CONFIG.PROCESS_NAME
                + ", " + mConfigurations.DAEMON_ASSISTANT_CONFIG.PROCESS_NAME);
    }

    protected abstract DaemonConfigurations getDaemonConfigurations();
}
