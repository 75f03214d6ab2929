/*
 * Runs on the player's single-thread executor and writes one snapshot bitmap as JPEG at quality 50
 * into an app-private file named after the device's devCode. A later snapshot of the same device
 * replaces the earlier file.
 */
package com.welletix.menling.mian.live.player;

import android.content.Context;
import android.graphics.Bitmap;

import com.welletix.menling.common.App;

import java.io.BufferedOutputStream;
import java.io.IOException;

final class LivePlayerSnapshotSaver implements Runnable {
    private final LivePlayer livePlayer;
    private final Bitmap bitmap;

    @Override
    public final void run() {
        BufferedOutputStream stream = null;
        try {
            // livePlayer.device is read when the task runs, not when it was queued. Errors are only
            // printed, and the stream is closed either way.
            stream = new BufferedOutputStream(App.context.openFileOutput(livePlayer.device.devCode, Context.MODE_PRIVATE));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the player rather than the device itself, so the file name depends on which device the
     * player holds when run executes.
     */
    LivePlayerSnapshotSaver(final LivePlayer livePlayer, final Bitmap bitmap) {
        this.livePlayer = livePlayer;
        this.bitmap = bitmap;
    }
}
