/*
 * Debounced click handler attached to config_5_btn; it forwards to ConfigActivity_5.onClick, which
 * saves the device when there is one and returns to MainActivity.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ConfigActivity5ConfirmClickListener extends DebouncingOnClickListener {
  final ConfigActivity_5_ViewBinding binding;

  final ConfigActivity_5 activity;

  ConfigActivity5ConfirmClickListener(ConfigActivity_5_ViewBinding binding,
      ConfigActivity_5 activity) {
    this.binding = binding;
    this.activity = activity;
  }

  /**
   * Repeat taps arriving in quick succession are filtered by the debouncing base class.
   */
  @Override
  public final void doClick(View view) {
    activity.onClick(view);
  }
}
