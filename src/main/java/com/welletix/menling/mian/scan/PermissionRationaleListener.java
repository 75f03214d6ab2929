/*
 * Shows the permission library's standard rationale dialog over the capture activity whenever a
 * permission request needs an explanation for the user.
 */
package com.welletix.menling.mian.scan;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Registered by checkStoragePermission for the code-200 storage permission request.
 */
final class PermissionRationaleListener
        implements RationaleListener {
    private final CaptureActivity activity;

    @Override
    public final void showRequestPermissionRationale(int requestCode, Rationale request) {
        // requestCode is ignored, so the same dialog would appear for any request this listener is
        // registered on; the Rationale is handed to the dialog, whose buttons carry on with the
        // request or cancel it.
        AndPermission.rationaleDialog(this.activity, request).show();
    }

    PermissionRationaleListener(CaptureActivity activity) {
        super();
        this.activity = activity;
    }
}
