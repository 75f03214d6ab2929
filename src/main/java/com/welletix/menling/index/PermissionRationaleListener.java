package com.welletix.menling.index;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Same body as CameraRationaleListener; both pass the activity and the incoming Rationale to
 * AndPermission.rationaleDialog, then call show().
 */
final class PermissionRationaleListener implements RationaleListener {
    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale request) {
        AndPermission.rationaleDialog(activity, request).show();
    }

    private final MainActivity activity;

    PermissionRationaleListener(MainActivity activity) {
        this.activity = activity;
    }
}
