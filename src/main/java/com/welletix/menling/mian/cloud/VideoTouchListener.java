/*
 * Sends every touch event on the view this is attached to straight to the activity's
 * handlePlayerTouch, so the gesture logic stays in the activity.
 */
package com.welletix.menling.mian.cloud;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    private final CloudVideoActivity activity;

    VideoTouchListener(CloudVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // handlePlayerTouch's return value decides whether the touch is consumed.
        return activity.handlePlayerTouch(event);
    }
}
