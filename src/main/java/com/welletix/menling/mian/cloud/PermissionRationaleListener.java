/*
 * AndPermission rationale callback for CloudVideoActivity: whenever the library asks, it shows the
 * library's own rationale dialog on that activity, whatever the request code.
 */
package com.welletix.menling.mian.cloud;

/**
 * Keeps the activity so the permission callback can act on it.
 */
final class PermissionRationaleListener implements com.yanzhenjie.permission.RationaleListener {
    private final CloudVideoActivity activity;

    @Override
    public final void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale permission) {
        com.yanzhenjie.permission.AndPermission.rationaleDialog(activity, permission).show();
    }

    PermissionRationaleListener(CloudVideoActivity activity) {
        this.activity = activity;
    }
}
