/*
 * Click listener for ConfigActivity_2 that closes the tips. The clicked view is never read, so one
 * instance can serve any view.
 */
package com.welletix.menling.mian.config;

import android.view.View;

/**
 * A plain listener without debounce; every click calls dismissTips.
 */
final class ConfigActivity2DismissTipsClickListener implements View.OnClickListener {

  private final ConfigActivity_2 activity;

  ConfigActivity2DismissTipsClickListener(ConfigActivity_2 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.dismissTips();
  }
}
