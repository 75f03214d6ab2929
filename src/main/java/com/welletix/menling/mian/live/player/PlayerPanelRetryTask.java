package com.welletix.menling.mian.live.player;

/**
 * Runs the talk capture loop, PlayerPanel.recordAudio(panel), on the panel's executor.
 */
final class PlayerPanelRetryTask implements Runnable {
    final PlayerPanel panel;

    @Override
    public final void run() {
        PlayerPanel.recordAudio(panel);
    }

    PlayerPanelRetryTask(final PlayerPanel panel) {
        this.panel = panel;
    }
}
