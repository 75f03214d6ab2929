/*
 * Forwards taps on the player's toggle button to togglePlayPause, which pauses or resumes recorded
 * playback.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {
    private final CloudPlayer player;

    PlayToggleListener(CloudPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        player.togglePlayPause();
    }
}
