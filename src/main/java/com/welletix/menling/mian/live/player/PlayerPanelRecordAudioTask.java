/*
 * Holds one PlayerPanel and calls the static recordAudio with it, so the capture work runs on
 * whichever thread runs this task.
 */
package com.welletix.menling.mian.live.player;

/**
 * Runs the talk capture loop, PlayerPanel.recordAudio(panel), on the panel's executor.
 */
final class PlayerPanelRecordAudioTask implements Runnable {
    final PlayerPanel panel;

    @Override
    public final void run() {
        PlayerPanel.recordAudio(panel);
    }

    PlayerPanelRecordAudioTask(final PlayerPanel panel) {
        this.panel = panel;
    }
}
