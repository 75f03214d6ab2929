/*
 * A debounced forwarder for one toolbar button: repeated taps within one main-thread pass are
 * dropped by the base class, and the remaining click goes with its view to MainActivity's onClick.
 */
package com.welletix.menling.index;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener that forwards clicks to MainActivity.onClick, which must tell the source
 * views apart itself.
 */
final class ToolChooseClickListener extends DebouncingOnClickListener {
    @Override
    public void doClick(View view) {
        this.target.onClick(view);
    }

    ToolChooseClickListener(MainActivity_ViewBinding binding, MainActivity target) {
        super();
        this.binding = binding;
        this.target = target;
    }

    final MainActivity_ViewBinding binding;

    final MainActivity target;
}
