/*
 * Debounced click listener for the back view. It delegates to the activity's shared click method,
 * and the Butter Knife base class drops extra taps that arrive within the same frame.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ReturnBackClickListener extends DebouncingOnClickListener {
  final CloudVideoActivity_ViewBinding binding;

  final CloudVideoActivity activity;

  ReturnBackClickListener(CloudVideoActivity_ViewBinding binding, CloudVideoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View p0) {
    activity.click(p0);
  }
}
