/*
 * Sends one-finger touches to the gesture detector and two-finger touches to the scale detector,
 * and ignores touches with more fingers. When the last finger lifts, it resets the current
 * player's viewport to all zeros and schedules the panel's delayed task.
 */
package com.welletix.menling.mian.live.player;

import android.view.MotionEvent;
import android.view.View;

final class PlayerPanelTouchListener implements View.OnTouchListener {
    final PlayerPanel panel;

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getPointerCount() == 1) {
            panel.gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 2) {
            panel.scaleDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                panel.currentPlayer.setViewport(0, 0, 0, 0, 0, 0);
                PlayerPanel.scheduleDelayedTask(panel);
                break;
            }
        }
        // Returns false so the view's own touch handling still runs after the detectors.
        return false;
    }

    PlayerPanelTouchListener(final PlayerPanel panel) {
        this.panel = panel;
    }
}
