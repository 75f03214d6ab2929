/*
 * Routes clicks from the player panel's buttons to PlayerPanel methods by view id. Recording and
 * talk are ignored while the panel is in multiMode. A snapshot first goes through the
 * storage-permission request. The finish button only forces portrait orientation. Unknown ids fall
 * through to default and do nothing.
 */
package com.welletix.menling.mian.live.player;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.welletix.menling.R;

final class PlayerPanelClickListener implements View.OnClickListener {
    final PlayerPanel panel;

    PlayerPanelClickListener(final PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.scene_full:
                panel.toggleSceneList();
                break;
            case R.id.video_rec:
                // In multiMode these taps are dropped rather than applied to one of several
                // players.
                if (!panel.multiMode) {
                    panel.onRecordClicked();
                }
                break;
            case R.id.video_land_switch:
                PlayerPanel.doNothing();
                break;
            case R.id.video_snap:
                panel.requestStoragePermission();
                break;
            case R.id.video_voice:
                // Passes the panel's current muted flag unchanged; setMuted decides what to do
                // with it.
                panel.setMuted(panel.muted);
                break;
            case R.id.video_talk:
                if (!panel.multiMode) {
                    panel.onTalkClicked();
                }
                break;
            case R.id.video_finish:
                // Requests portrait without finishing the activity, so the player leaves landscape
                // while the page stays open.
                panel.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.btn_panel_continue:
                // The mobile-data check is turned off so playback really connects, and the
                // controls are hidden afterwards.
                panel.checkNetwork = false;
                panel.startPlayback();
                panel.setControlsVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
