/*
 * Debounced Butter Knife listener for a ConfigActivity_3 view. Each accepted click goes with its
 * view to the activity's single onClick.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ConfigActivity3NextClickListener extends DebouncingOnClickListener {
  final ConfigActivity_3_ViewBinding binding;

  final ConfigActivity_3 activity;

  ConfigActivity3NextClickListener(ConfigActivity_3_ViewBinding binding,
      ConfigActivity_3 activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
    activity.onClick(view);
  }
}
