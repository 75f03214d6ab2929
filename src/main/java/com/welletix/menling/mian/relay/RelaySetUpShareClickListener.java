/*
 * Mirrors its sibling listeners exactly; all taps funnel into one click method that branches on
 * the id of the tapped view.
 */
package com.welletix.menling.mian.relay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler. It passes the tapped view on to RelaySetUpActivity.click, so the view's
 * id is available there.
 */
final class RelaySetUpShareClickListener extends DebouncingOnClickListener {
  final RelaySetUpActivity_ViewBinding binding;
  final RelaySetUpActivity activity;

  RelaySetUpShareClickListener(RelaySetUpActivity_ViewBinding binding, RelaySetUpActivity target) {
    this.binding = binding;
    this.activity = target;
  }

  @Override
  public final void doClick(View view) {
    // Reached only for taps the debouncing base class accepts, so repeat taps in a burst are not
    // forwarded.
    activity.click(view);
  }
}
