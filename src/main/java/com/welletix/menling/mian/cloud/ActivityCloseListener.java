package com.welletix.menling.mian.cloud;

import android.view.View;

final class ActivityCloseListener implements View.OnClickListener {
    private final CloudVideoActivity activity;

    ActivityCloseListener(CloudVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click calls playRecord; nothing here closes the activity.
        activity.playRecord();
    }
}
