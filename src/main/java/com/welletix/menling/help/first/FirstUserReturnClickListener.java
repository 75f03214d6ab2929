/*
 * Passes each click that DebouncingOnClickListener lets through to FirstUserActivity.click;
 * FirstUserActivity_ViewBinding attaches one to the return_back view.
 */
package com.welletix.menling.help.first;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class FirstUserReturnClickListener extends DebouncingOnClickListener {
    final FirstUserActivity_ViewBinding binding;
    final FirstUserActivity activity;

    FirstUserReturnClickListener(FirstUserActivity_ViewBinding binding, FirstUserActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.click(view);
    }
}
