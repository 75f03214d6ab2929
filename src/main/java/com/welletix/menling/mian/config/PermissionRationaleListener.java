/*
 * Rationale callback for ConfigActivity_2's AndPermission requests. It keeps the activity so the
 * dialog can be built on it, and treats every request code the same way.
 */
package com.welletix.menling.mian.config;

final class PermissionRationaleListener implements com.yanzhenjie.permission.RationaleListener {

  private final ConfigActivity_2 activity;

  PermissionRationaleListener(ConfigActivity_2 activity) {
    this.activity = activity;
  }

  /**
   * Shows the library's rationale dialog for the request.
   */
  @Override
  public final void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale request) {
    com.yanzhenjie.permission.AndPermission.rationaleDialog(activity, request).show();
  }
}
