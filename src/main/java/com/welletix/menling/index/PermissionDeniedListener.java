package com.welletix.menling.index;

import com.yanzhenjie.permission.a;
import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.k;

/**
 * Identical body to PermissionRationaleListener; keep the two in step when changing either.
 */
final class PermissionDeniedListener implements k {
    @Override
    public void a(h request) {
        a.a(activity, request).a();
    }

    private final MainActivity activity;

    PermissionDeniedListener(MainActivity activity) {
        this.activity = activity;
    }
}
