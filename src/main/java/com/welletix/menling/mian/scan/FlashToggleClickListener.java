/*
 * Click listener that flips the camera torch through CaptureActivity.toggleFlash, which also swaps
 * the button icon.
 */
package com.welletix.menling.mian.scan;

import android.view.View;

final class FlashToggleClickListener
        implements View.OnClickListener {
    private final CaptureActivity activity;

    FlashToggleClickListener(CaptureActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.toggleFlash();
    }
}
