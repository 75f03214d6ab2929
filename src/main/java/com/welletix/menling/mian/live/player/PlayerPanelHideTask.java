/*
 * Hides both the volume and the brightness boxes in one run, so neither overlay stays visible
 * alone.
 */
package com.welletix.menling.mian.live.player;

import android.view.View;

final class PlayerPanelHideTask implements Runnable {
    final PlayerPanel panel;

    @Override
    public final void run() {
        panel.volumeBox.setVisibility(View.GONE);
        panel.brightnessBox.setVisibility(View.GONE);
    }

    PlayerPanelHideTask(final PlayerPanel panel) {
        this.panel = panel;
    }
}
