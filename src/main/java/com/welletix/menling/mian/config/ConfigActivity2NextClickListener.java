/*
 * Butter Knife click listener for a ConfigActivity_2 view. The constructor stores the binding and
 * the activity; doClick passes the clicked view on to the activity's single onClick method.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced, so rapid repeat taps are dropped; the view id picks the action in onClick.
 */
final class ConfigActivity2NextClickListener extends DebouncingOnClickListener {
  final ConfigActivity_2_ViewBinding binding;

  final ConfigActivity_2 activity;

  ConfigActivity2NextClickListener(ConfigActivity_2_ViewBinding binding,
      ConfigActivity_2 activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.onClick(view);
  }
}
