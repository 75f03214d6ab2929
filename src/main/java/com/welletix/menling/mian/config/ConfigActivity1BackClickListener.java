/*
 * Butter Knife click listener for a ConfigActivity_1 view. It keeps the binding and the activity,
 * and passes each accepted click, with the clicked view, to the activity's shared onClick.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced, so rapid repeat taps are dropped; the view id picks the action in onClick.
 */
final class ConfigActivity1BackClickListener extends DebouncingOnClickListener {
  final ConfigActivity_1_ViewBinding binding;

  final ConfigActivity_1 activity;

  ConfigActivity1BackClickListener(ConfigActivity_1_ViewBinding binding,
      ConfigActivity_1 activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.onClick(view);
  }
}
