package com.welletix.menling.mian.scan;

import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.k;

/**
 * Registered by checkStoragePermission for the code-200 storage permission request.
 */
final class PermissionDeniedListener
        implements k {
    private final CaptureActivity activity;

    @Override
    public final void a(h request) {
        com.yanzhenjie.permission.a.a(this.activity, request).a();
    }

    PermissionDeniedListener(CaptureActivity activity) {
        super();
        this.activity = activity;
    }
}
