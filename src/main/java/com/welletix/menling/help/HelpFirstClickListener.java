/*
 * Passes each click that DebouncingOnClickListener lets through to HelpFragment.click with the
 * clicked view; HelpFragment_ViewBinding attaches one to the first-user help entry.
 */
package com.welletix.menling.help;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class HelpFirstClickListener extends DebouncingOnClickListener {
    final HelpFragment_ViewBinding binding;
    final HelpFragment fragment;

    HelpFirstClickListener(HelpFragment_ViewBinding binding, HelpFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public final void doClick(View view) {
        fragment.click(view);
    }
}
