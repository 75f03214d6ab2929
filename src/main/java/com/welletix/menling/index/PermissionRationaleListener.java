package com.welletix.menling.index;

import com.yanzhenjie.permission.a;
import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.k;

/**
 * Same body as PermissionDeniedListener; both pass the activity and the incoming h to a.a, then
 * call a().
 */
final class PermissionRationaleListener implements k {
    @Override
    public void a(h request) {
        a.a(activity, request).a();
    }

    private final MainActivity activity;

    PermissionRationaleListener(MainActivity activity) {
        this.activity = activity;
    }
}
