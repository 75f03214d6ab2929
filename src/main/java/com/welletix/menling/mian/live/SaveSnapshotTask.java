/*
 * Takes a snapshot from the player panel's player, hands the bitmap to the activity's
 * SnapPhotoTask through App.handler and saves a PNG copy in a folder named after the app on
 * external storage. Without a player or bitmap it only resets the snap button. A written file is
 * registered through MediaUtil.insertImage; a failed write shows a save-failure toast, and
 * unmounted storage shows a no-card toast without writing.
 */
package com.welletix.menling.mian.live;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.welletix.menling.R;
import com.welletix.menling.util.MediaUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.common.App;
import com.welletix.menling.mian.live.player.LivePlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

final class SaveSnapshotTask implements Runnable {
    final LivePlayerActivity activity;

    SaveSnapshotTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LivePlayer livePlayer = this.activity.mPlayerPanel.getPlayer(5);
        // Both early exits reset the snap button so it is not left in its pressed state.
        if (livePlayer == null) {
            LivePlayerActivity.resetSnapButton(this.activity);
            return;
        }
        Bitmap bitmap = livePlayer.takeSnapshot();
        if (bitmap == null) {
            LivePlayerActivity.resetSnapButton(this.activity);
            return;
        }
        // The SnapPhotoTask is created once and reused; each run replaces its bitmap before
        // posting it.
        if (this.activity.snapTask == null) {
            this.activity.snapTask = this.activity.new SnapPhotoTask();
        }
        this.activity.snapTask.setBitmap(bitmap);
        App.handler.post(this.activity.snapTask);
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state skips writing.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtil.show(this.activity.getString(R.string.mobile_no_sdCard), false);
        } else {
            // The same time value goes into the file name and into the media record.
            long time = System.currentTimeMillis();
            File storeDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + App.context.getString(R.string.app_name));
            Log.i("LivePlayerActivity", "localPath" + storeDir);
            if (!storeDir.exists()) {
                storeDir.mkdirs();
            }
            // nextInt returns a non-negative int that is added to a long, so the sum is long
            // arithmetic and cannot overflow; random 42 with time 1000 gives 1042.png.
            String localPath = storeDir + File.separator + (new Random().nextInt(Integer.MAX_VALUE) + time) + ".png";
            OutputStream outputStream = null;
            boolean saved = false;
            try {
                // The copy, made with an identity Matrix, is what gets compressed, leaving the
                // bitmap given to SnapPhotoTask untouched.
                Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true);
                outputStream = new BufferedOutputStream(new FileOutputStream(localPath));
                // PNG is lossless, so the quality value 100 has no effect on the output.
                saved = copy.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        // A failed close marks the save as failed, because buffered bytes may not
                        // have reached the file.
                        saved = false;
                        e2.printStackTrace();
                    }
                }
            }
            // A file that could not be written is not registered; the user is told instead.
            // 16:9 snapshots are recorded as 1920x1080
            if (!saved) {
                ToastUtil.show(this.activity.getString(R.string.snap_save_fail), false);
            } else if ((double) bitmap.getWidth() / bitmap.getHeight() == 16.0d / 9.0d) {
                MediaUtil.insertImage(localPath, time, 1920, 1080);
            } else {
                MediaUtil.insertImage(localPath, time, bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }
}
