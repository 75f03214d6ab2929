/*
 * Click listener that LivePlayerActivity's view binding creates for one of its views. The
 * constructor stores the binding and the activity, and the listener holds no other state.
 */
package com.welletix.menling.mian.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife's debouncing base drops repeat clicks in a burst. Each accepted click is forwarded
 * to activity.click(view).
 */
final class LivePlayerHistoryListener extends DebouncingOnClickListener {
  final LivePlayerActivity_ViewBinding binding; final LivePlayerActivity activity;
  LivePlayerHistoryListener(final LivePlayerActivity_ViewBinding binding, final LivePlayerActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(final View view) {
    activity.click(view);
  }
}
