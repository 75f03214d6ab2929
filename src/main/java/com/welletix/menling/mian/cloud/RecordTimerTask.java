/*
 * Posts message 1 from the Timer thread to the player's handler, which advances the recording
 * clock.
 */
package com.welletix.menling.mian.cloud;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask {
    final CloudPlayer player;

    RecordTimerTask(CloudPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.handler.sendEmptyMessage(1);
    }
}
