/*
 * Dismiss listener for a popup in ConfigActivity_2 that sets the activity window's alpha back to
 * 1, making the window fully opaque when the popup closes.
 */
package com.welletix.menling.mian.config;

import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

final class WindowDimResetListener implements PopupWindow.OnDismissListener {

  private final ConfigActivity_2 activity;

  WindowDimResetListener(ConfigActivity_2 activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss() {
    Window window = activity.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.alpha = 1f;
    // The changed alpha takes effect only once the attributes are written back with setAttributes.
    window.setAttributes(lp);
  }
}
