package com.welletix.menling.mian.config;

final class PermissionRequestListener implements com.yanzhenjie.permission.k {

  private final ConfigActivity_2 activity;

  PermissionRequestListener(ConfigActivity_2 activity) {
    this.activity = activity;
  }

  /**
   * Passes the request, together with the activity, to a.a and calls a() on the result.
   */
  @Override
  public final void a(com.yanzhenjie.permission.h request) {
    com.yanzhenjie.permission.a.a(activity, request).a();
  }
}
