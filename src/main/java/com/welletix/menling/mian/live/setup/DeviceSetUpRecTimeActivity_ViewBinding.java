/*
 * Connects DeviceSetUpRecTimeActivity to its layout. The constructor looks up the back button,
 * toolbar and list in the source view, stores them in the activity's fields and attaches a click
 * listener to the back button. unbind reverses each step and clears the target, so the activity
 * must not use these fields afterwards.
 */
package com.welletix.menling.mian.live.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class DeviceSetUpRecTimeActivity_ViewBinding<T extends DeviceSetUpRecTimeActivity> implements Unbinder {
    protected T target;

    /**
     * Kept separately so unbind can detach the listener after the activity's own field has been
     * cleared.
     */
    private View returnBackView;

    @UiThread
    public DeviceSetUpRecTimeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method and is used in the error raised when
        // the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'Click'");
        target.mReturnBack = Utils.castView(view, R.id.return_back, "field 'mReturnBack'", ImageView.class);
        returnBackView = view;
        view.setOnClickListener(new RecTimeClickListener(this, target));
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mReturnBack = null;
        target.mToolbar = null;
        target.mRecyclerView = null;

        // Removing the listener drops its reference to this binding and the activity.
        returnBackView.setOnClickListener(null);
        returnBackView = null;

        this.target = null;
    }
}
