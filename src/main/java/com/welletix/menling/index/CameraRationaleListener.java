/*
 * Answers the permission library's rationale callback by showing its stock rationale dialog over
 * MainActivity, with the Rationale passed through; the request code is ignored, so one listener
 * serves every request.
 */
package com.welletix.menling.index;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Identical body to PermissionRationaleListener; keep the two in step when changing either.
 */
final class CameraRationaleListener implements RationaleListener {
    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale request) {
        AndPermission.rationaleDialog(activity, request).show();
    }

    private final MainActivity activity;

    CameraRationaleListener(MainActivity activity) {
        this.activity = activity;
    }
}
