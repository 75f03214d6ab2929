/*
 * Connects DeviceSetUpSeekActivity to its layout. The constructor finds nine views in the source
 * view: back button, toolbar, title, subtitle, value text, two icons, description and seek bar.
 * Each lookup fails with a message naming the field when the id is missing or the view has the
 * wrong type. Only the back button gets a click listener, a SeekClickListener built with this
 * binding and the target. unbind nulls each field, detaches that listener and clears the target,
 * so a second unbind throws IllegalStateException.
 */
package com.welletix.menling.mian.live.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class DeviceSetUpSeekActivity_ViewBinding<T extends DeviceSetUpSeekActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back button so unbind can remove its listener after the activity's field is
     * nulled.
     */
    private View returnBackView;

    @UiThread
    public DeviceSetUpSeekActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The back button is looked up as a plain view first because it serves both as the
        // listener's view and as the typed field.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'Click'");
        target.mReturnBack = Utils.castView(view, R.id.return_back, "field 'mReturnBack'", ImageView.class);
        returnBackView = view;
        view.setOnClickListener(new SeekClickListener(this, target));
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
        target.mVaule = Utils.findRequiredViewAsType(source, R.id.vaule, "field 'mVaule'", TextView.class);
        target.mSeekRight = Utils.findRequiredViewAsType(source, R.id.seek_right, "field 'mSeekRight'", ImageView.class);
        target.mSeekLeft = Utils.findRequiredViewAsType(source, R.id.seek_left, "field 'mSeekLeft'", ImageView.class);
        target.mVauleDescription = Utils.findRequiredViewAsType(source, R.id.vaule_description, "field 'mVauleDescription'", TextView.class);
        // The seek bar must be bound here before initData reads it to set the range and progress.
        target.mDevSetupSeek = Utils.findRequiredViewAsType(source, R.id.dev_setup_seek, "field 'mDevSetupSeek'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of unbind, so this check turns a repeated unbind into
        // an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mReturnBack = null;
        target.mToolbarTitle = null;
        target.mToolbar = null;
        target.mTvSubTitle = null;
        target.mVaule = null;
        target.mSeekRight = null;
        target.mSeekLeft = null;
        target.mVauleDescription = null;
        target.mDevSetupSeek = null;

        // Detaching the listener drops the reference it holds to this binding and the activity.
        returnBackView.setOnClickListener(null);
        returnBackView = null;

        this.target = null;
    }
}
