package com.welletix.menling.mian.live.player;

/**
 * Wraps panel.retry() so it can be posted or scheduled as a Runnable.
 */
final class PlayerPanelRetryTask implements Runnable {
    final PlayerPanel panel;

    @Override
    public final void run() {
        panel.retry();
    }

    PlayerPanelRetryTask(final PlayerPanel panel) {
        this.panel = panel;
    }
}
