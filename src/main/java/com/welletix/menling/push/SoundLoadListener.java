/*
 * Starts the ringtone when the activity's SoundPool reports that loading has finished, because a
 * sample can only play once it is loaded.
 */
package com.welletix.menling.push;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private final PushMessageActivity activity;

    SoundLoadListener(PushMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.playRingtone();
    }
}
