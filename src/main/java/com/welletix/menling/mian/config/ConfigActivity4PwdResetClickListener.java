/*
 * Listener created by ConfigActivity_4's view binding for one view. It holds the binding and the
 * activity and forwards each click it accepts, with the clicked view, to onClick.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced, so rapid repeat taps are dropped; the view id picks the action in onClick.
 */
final class ConfigActivity4PwdResetClickListener extends DebouncingOnClickListener {
  final ConfigActivity_4_ViewBinding binding;

  final ConfigActivity_4 activity;

  ConfigActivity4PwdResetClickListener(ConfigActivity_4_ViewBinding binding,
      ConfigActivity_4 activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.onClick(view);
  }
}
