/*
 * Forwards clicks on views bound for DeviceSetUpRecTimeActivity to its Click method. ButterKnife's
 * debouncing base class drops a click that arrives before the previous one has finished posting.
 */
package com.welletix.menling.mian.live.setup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RecTimeClickListener extends DebouncingOnClickListener {
    final DeviceSetUpRecTimeActivity_ViewBinding binding;
    final DeviceSetUpRecTimeActivity target;

    RecTimeClickListener(DeviceSetUpRecTimeActivity_ViewBinding deviceSetUpRecTimeActivity_ViewBinding, DeviceSetUpRecTimeActivity deviceSetUpRecTimeActivity) {
        this.binding = deviceSetUpRecTimeActivity_ViewBinding;
        this.target = deviceSetUpRecTimeActivity;
    }

    @Override
    public final void doClick(View view) {
        // The same listener can serve several views, so the clicked view is passed on as is.
        this.target.Click(view);
    }
}
