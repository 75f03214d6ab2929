/*
 * Butter Knife listener for a DeviceSetUpActivity view. The constructor keeps the view binding and
 * the activity, and doClick passes the clicked view on, so the activity's single click method can
 * tell the views apart.
 */
package com.welletix.menling.mian.live.setup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a debounced click on a bound view to DeviceSetUpActivity.click(View). The base class drops
 * rapid repeat clicks.
 */
final class SetUpProductInfoClickListener extends DebouncingOnClickListener {
    final DeviceSetUpActivity_ViewBinding binding;
    final DeviceSetUpActivity activity;

    SetUpProductInfoClickListener(DeviceSetUpActivity_ViewBinding viewBinding, DeviceSetUpActivity deviceSetUpActivity) {
        binding= viewBinding;
        activity = deviceSetUpActivity;
    }

    @Override
    public final void doClick(View view) {
        activity.click(view);
    }
}
