/*
 * Back-button listener for CaptureActivity. It makes the button unclickable, so further taps do
 * nothing, and then finishes the activity.
 */
package com.welletix.menling.mian.scan;

import android.view.View;

final class BackClickListener
        implements View.OnClickListener {
    private final CaptureActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.mBack.setClickable(false);
        this.activity.finish();
    }

    BackClickListener(CaptureActivity activity) {
        super();
        this.activity = activity;
    }
}
