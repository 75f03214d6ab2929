/*
 * Sends taps on the hang-up button to PushMessageActivity.click; the debouncing base class ignores
 * repeated taps that arrive in quick succession.
 */
package com.welletix.menling.push;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class HangUpClickListener extends DebouncingOnClickListener {
    final PushMessageActivity_ViewBinding binding;
    final PushMessageActivity activity;

    HangUpClickListener(PushMessageActivity_ViewBinding binding, PushMessageActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.click(view);
    }
}
