/*
 * Runs on a Timer thread and only sends empty message 0 to panel.handler, so the refresh work runs
 * on that handler's thread.
 */
package com.welletix.menling.mian.live.player;

import java.util.TimerTask;

final class PlayerPanelRefreshTask extends TimerTask {
    final PlayerPanel panel;

    @Override
    public final void run() {
        panel.handler.sendEmptyMessage(0);
    }

    PlayerPanelRefreshTask(final PlayerPanel panel) {
        this.panel = panel;
    }
}
