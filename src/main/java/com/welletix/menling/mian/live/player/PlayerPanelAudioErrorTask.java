/*
 * Wraps one PlayerPanel so its talk action can be given to anything that runs a Runnable and
 * carried out later.
 */
package com.welletix.menling.mian.live.player;

/**
 * Runs panel.onTalkClicked(), the same path the talk button takes outside multi mode.
 */
final class PlayerPanelAudioErrorTask implements Runnable {
    final PlayerPanel panel;

    @Override
    public final void run() {
        panel.onTalkClicked();
    }

    PlayerPanelAudioErrorTask(final PlayerPanel panel) {
        this.panel = panel;
    }
}
