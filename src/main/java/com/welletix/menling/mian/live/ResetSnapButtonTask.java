/*
 * Restores the snapshot controls: both snap buttons become clickable again, the snapshot preview
 * image is hidden and the activity's resetSnapButton runs.
 */
package com.welletix.menling.mian.live;

import android.view.View;

final class ResetSnapButtonTask implements Runnable {
    final LivePlayerActivity activity;

    ResetSnapButtonTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.mIvSnap.setClickable(true);
        this.activity.mPlayerPanel.getVideoSnap().setClickable(true);
        this.activity.mIvSnapPhoto.setVisibility(View.GONE);
        // Runs after the visibility and clickability changes above.
        LivePlayerActivity.resetSnapButton(this.activity);
    }
}
