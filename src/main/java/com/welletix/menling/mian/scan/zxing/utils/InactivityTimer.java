/*
 * Keeps at most one delayed finish of the activity pending on the main looper; onActivity and
 * onResume replace it with a fresh five-minute one, while onPause and shutdown only cancel it.
 */
package com.welletix.menling.mian.scan.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera does not stay on. The
 * time counts only while the screen is resumed; each scan (onActivity) starts it again.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms; the L suffix makes the product a long.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    /**
     * Bound to the main looper, so finish always runs on the UI thread whichever thread built the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.finishTask = new Runnable() {
            @Override
            public void run() {
                InactivityTimer.this.activity.finish();
            }
        };
    }

    public void onActivity() {
        // Removing first keeps a single pending finish, so repeated scans push the deadline back
        // instead of stacking several.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        onActivity();
    }

    /**
     * Same effect as onPause; nothing is posted again unless onActivity or onResume is called
     * afterwards.
     */
    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
