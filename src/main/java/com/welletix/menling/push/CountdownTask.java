/*
 * Runs one tick of the incoming-call countdown: it decrements the activity's counter, then either
 * ends the call or updates the timer text and reschedules itself.
 */
package com.welletix.menling.push;

import java.util.Locale;

final class CountdownTask implements Runnable {
    final PushMessageActivity activity;

    CountdownTask(PushMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;
        // Starting from 10, with the first tick posted 1 s after onCreate, the tenth run reaches 0
        // about 10 s in and calls ignoreCall.
        if (activity.countdownSeconds <= 0) {
            activity.ignoreCall();
        } else {
            activity.mTvTimer.setText(String.format(Locale.getDefault(), "00:0%d", activity.countdownSeconds));
            activity.handler.postDelayed(activity.countdownRunnable, 1000);
        }
    }
}
