/*
 * Listener made by DeviceSetUpInfoActivity's view binding for one view. It keeps the binding and
 * the activity as target; each click that passes the debounce delivers the pressed view to
 * target.click, which is shared by several views and uses the view to pick its action.
 */
package com.welletix.menling.mian.live.setup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife's base class suppresses rapid repeat clicks before doClick runs; every accepted
 * click goes to the activity's click handler.
 */
final class SetUpInfoReturnBackClickListener extends DebouncingOnClickListener {
    final DeviceSetUpInfoActivity_ViewBinding binding;
    final DeviceSetUpInfoActivity target;

    SetUpInfoReturnBackClickListener(DeviceSetUpInfoActivity_ViewBinding deviceSetUpInfoActivity_ViewBinding, DeviceSetUpInfoActivity deviceSetUpInfoActivity) {
        this.binding = deviceSetUpInfoActivity_ViewBinding;
        this.target = deviceSetUpInfoActivity;
    }

    @Override
    public final void doClick(View view) {
        this.target.click(view);
    }
}
