/*
 * Ties seek-bar drags to the player. While the thumb is held, playback updates and the toggle
 * button are blocked. On release, playback is marked as running and the doorbell seeks to the new
 * position; 500 ms later, message 2 lets playback move the bar again.
 */
package com.welletix.menling.mian.cloud;

import android.widget.SeekBar;

import com.welletix.menling.R;

final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    final CloudPlayer player;

    SeekChangeListener(CloudPlayer player) {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for programmatic changes from setSeekProgress as well as for user drags.
        player.progress = progress;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        player.canUpdateProgress = false;
        player.setPlayEnabled(false);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (player.doorBell != null) {
            player.playing = true;
            player.togglePlayButton.setBackground(player.getResources().getDrawable(R.drawable.rec_stop));
            player.progress = player.seekBar.getProgress();
            player.doorBell.seekRecPlay(player.progress);
        }
        player.handler.sendEmptyMessageDelayed(2, 500);
    }
}
