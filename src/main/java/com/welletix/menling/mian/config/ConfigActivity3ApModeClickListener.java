/*
 * Click listener that Butter Knife attaches for ConfigActivity_3. It holds the binding and the
 * activity, and hands every click that survives the debounce, together with the clicked view, to
 * the activity.
 */
package com.welletix.menling.mian.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife debounced click handler: rapid repeat taps are dropped before
 * ConfigActivity_3.onClick, which must tell views apart by id.
 */
final class ConfigActivity3ApModeClickListener extends DebouncingOnClickListener {
    final ConfigActivity_3_ViewBinding binding;
    final ConfigActivity_3 activity;

    ConfigActivity3ApModeClickListener(ConfigActivity_3_ViewBinding binding, ConfigActivity_3 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        this.activity.onClick(view);
    }
}
