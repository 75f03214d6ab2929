/*
 * Handles the continue-play button by calling connectDoorBell, which shows loading and connects
 * the player's doorbell.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;

final class PlayerConnectListener implements View.OnClickListener {
    private final CloudPlayer player;

    PlayerConnectListener(CloudPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        player.connectDoorBell();
    }
}
