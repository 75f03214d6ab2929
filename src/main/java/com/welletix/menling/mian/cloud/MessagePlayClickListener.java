/*
 * Click handler that ignores which view was pressed, so every view it is set on starts the same
 * replay in its CloudVideoActivity.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;

final class MessagePlayClickListener implements View.OnClickListener {
    private final CloudVideoActivity activity;

    MessagePlayClickListener(CloudVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click replays the pushed recording through playRecord.
        activity.playRecord();
    }
}
