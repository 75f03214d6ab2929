/*
 * Routes clicks on views bound for DeviceSetUpSeekActivity to its Click method. ButterKnife's
 * debouncing base class filters out a click that follows the previous one too quickly.
 */
package com.welletix.menling.mian.live.setup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SeekClickListener extends DebouncingOnClickListener {
    final DeviceSetUpSeekActivity_ViewBinding binding;
    final DeviceSetUpSeekActivity target;

    SeekClickListener(DeviceSetUpSeekActivity_ViewBinding deviceSetUpSeekActivity_ViewBinding, DeviceSetUpSeekActivity deviceSetUpSeekActivity) {
        this.binding = deviceSetUpSeekActivity_ViewBinding;
        this.target = deviceSetUpSeekActivity;
    }

    @Override
    public final void doClick(View view) {
        // The clicked view is handed on so that one listener can cover several views.
        this.target.Click(view);
    }
}
