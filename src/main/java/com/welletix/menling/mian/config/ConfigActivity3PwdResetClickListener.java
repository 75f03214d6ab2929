/*
 * Listener built by ConfigActivity_3's view binding for one view. It keeps the binding and the
 * activity, and doClick forwards the pressed view unchanged to the activity's click method.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife debounced click handler: only the first of rapid taps reaches
 * ConfigActivity_3.onClick, which must tell views apart by id.
 */
final class ConfigActivity3PwdResetClickListener extends DebouncingOnClickListener {
    final ConfigActivity_3_ViewBinding binding;
    final ConfigActivity_3 activity;

    ConfigActivity3PwdResetClickListener(ConfigActivity_3_ViewBinding binding, ConfigActivity_3 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClick(view);
    }
}
