/*
 * Passes debounced clicks on the return-back view to the activity's shared click method, which
 * receives every button of the screen.
 */
package com.welletix.menling.mian.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LivePlayerReturnBackListener extends DebouncingOnClickListener {
    final LivePlayerActivity_ViewBinding binding;
    final LivePlayerActivity activity;

    LivePlayerReturnBackListener(LivePlayerActivity_ViewBinding binding, LivePlayerActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * The view argument lets click tell this button from the others.
     */
    @Override
    public final void doClick(View view) {
        this.activity.click(view);
    }
}
