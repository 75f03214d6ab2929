/*
 * Keeps the start and stop calls of the scan lifecycle in place while doing nothing: the
 * constructor ignores the activity, start ignores the camera manager, so any order or repeat of
 * calls has no effect.
 */
package com.welletix.menling.mian.scan.zxing.utils;

import android.app.Activity;

import com.welletix.menling.mian.scan.zxing.camera.CameraManager;

/**
 * Scan feedback hook, started with the camera on resume and stopped on pause. The scan screen
 * gives its feedback by vibrating (CaptureActivity.vibrate), so nothing is played here.
 */
public final class BeepManager {

    public BeepManager(Activity activity) {
    }

    public void start(CameraManager cameraManager) {
    }

    public void stop() {
    }
}
