/*
 * Forwards debounced clicks on the back control to RelaySwitchWifiActivity.onClick, where the
 * return_back case finishes the screen.
 */
package com.welletix.menling.mian.relay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RelaySwitchWifiReturnClickListener extends DebouncingOnClickListener {
  final RelaySwitchWifiActivity_ViewBinding binding;
  final RelaySwitchWifiActivity activity;

  RelaySwitchWifiReturnClickListener(RelaySwitchWifiActivity_ViewBinding binding, RelaySwitchWifiActivity target) {
    this.binding = binding;
    this.activity = target;
  }

  @Override
  public final void doClick(View view) {
    // Routing through onClick keeps all click actions in one switch on the view id.
    activity.onClick(view);
  }
}
