package com.welletix.menling.index;

import com.bumptech.glide.Glide;

final class CacheClearThread extends Thread {
    @Override
    public void run() {
        super.run();
        // The Glide call runs on this worker thread, off the UI thread.
        Glide.get(activity).clearDiskCache();
    }

    final MainActivity activity;

    CacheClearThread(MainActivity activity) {
        this.activity = activity;
    }
}
