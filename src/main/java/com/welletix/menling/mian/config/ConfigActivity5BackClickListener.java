/*
 * Debounced click handler that the generated binding attaches to the return_back view; it forwards
 * the click to ConfigActivity_5.onClick, which finishes the screen.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ConfigActivity5BackClickListener extends DebouncingOnClickListener {
  final ConfigActivity_5_ViewBinding binding;

  final ConfigActivity_5 activity;

  ConfigActivity5BackClickListener(ConfigActivity_5_ViewBinding binding,
      ConfigActivity_5 activity) {
    this.binding = binding;
    this.activity = activity;
  }

  /**
   * DebouncingOnClickListener drops rapid repeat clicks before this is called.
   */
  @Override
  public final void doClick(View view) {
    activity.onClick(view);
  }
}
