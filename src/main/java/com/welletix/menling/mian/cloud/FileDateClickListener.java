/*
 * Debounced click listener for the date view. It forwards the clicked view to the activity's
 * shared click method, so that method receives which view was tapped.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class FileDateClickListener extends DebouncingOnClickListener {
  final CloudVideoActivity_ViewBinding binding;

  final CloudVideoActivity activity;

  FileDateClickListener(CloudVideoActivity_ViewBinding binding, CloudVideoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public final void doClick(View p0) {
    activity.click(p0);
  }
}
