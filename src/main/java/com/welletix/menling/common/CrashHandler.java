/*
 * Provides one shared handler instance that only logs: uncaughtException writes the thread's name
 * and the stack trace to the Android log under the CrashHandler tag.
 */
package com.welletix.menling.common;

import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash. It ends neither the process nor the
 * VM.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in thread " + thread.getName(), ex);
    }
}
