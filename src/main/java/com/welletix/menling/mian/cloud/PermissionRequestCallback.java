package com.welletix.menling.mian.cloud;

/**
 * Keeps the activity so the permission callback can act on it.
 */
final class PermissionRequestCallback implements com.yanzhenjie.permission.k {
    private final CloudVideoActivity activity;

    @Override
    public final void a(com.yanzhenjie.permission.h permission) {
        com.yanzhenjie.permission.a.a(activity, permission).a();
    }

    PermissionRequestCallback(CloudVideoActivity activity) {
        this.activity = activity;
    }
}
