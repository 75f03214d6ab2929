package com.welletix.menling.index;

import android.content.Context;

import com.bumptech.glide.c_2;

final class CacheClearThread extends Thread {
    @Override
    public void run() {
        super.run();
        // The c_2 call runs on this worker thread, off the UI thread.
        c_2.a((Context) activity).g();
    }

    final MainActivity activity;

    CacheClearThread(MainActivity activity) {
        this.activity = activity;
    }
}
