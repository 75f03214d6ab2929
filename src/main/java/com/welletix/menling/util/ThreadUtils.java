/*
 * Runs a task on the main thread: directly when already there, otherwise posted to App.handler to
 * run later.
 */
package com.welletix.menling.util;

import android.os.Looper;

import com.welletix.menling.common.App;

public final class ThreadUtils {

    /** Runs r at once on the main thread, otherwise posts it to the main thread. */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            App.handler.post(r);
        }
    }
}
