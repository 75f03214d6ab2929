package com.welletix.menling.mian.scan.zxing.utils;

import android.app.Activity;

import com.welletix.menling.mian.scan.zxing.camera.CameraManager;

/**
 * Scan feedback hook, started with the camera on resume and stopped on pause. The scan screen
 * gives its feedback by vibrating (CaptureActivity.vibrate2), so nothing is played here.
 */
public final class BeepManager {

    private final Activity activity;
    private CameraManager cameraManager;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void stop() {
        this.cameraManager = null;
    }
}
