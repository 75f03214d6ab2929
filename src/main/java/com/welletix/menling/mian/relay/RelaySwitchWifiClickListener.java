/*
 * Forwards debounced clicks to RelaySwitchWifiActivity.onClick. ButterKnife's
 * DebouncingOnClickListener calls doClick, and the listener keeps both the view binding and the
 * activity it was built with.
 */
package com.welletix.menling.mian.relay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RelaySwitchWifiClickListener
        extends DebouncingOnClickListener {
    final RelaySwitchWifiActivity_ViewBinding binding;
    final RelaySwitchWifiActivity activity;

    RelaySwitchWifiClickListener(RelaySwitchWifiActivity_ViewBinding binding, RelaySwitchWifiActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View v) {
        this.activity.onClick(v);
    }
}
