/*
 * Debounced click listener for the recorder view. Like the back and date listeners, it passes the
 * clicked view to the activity's shared click method.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RecorderClickListener extends DebouncingOnClickListener {
  final CloudVideoActivity_ViewBinding binding;

  final CloudVideoActivity activity;

  RecorderClickListener(CloudVideoActivity_ViewBinding binding, CloudVideoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View p0) {
    activity.click(p0);
  }
}
