/*
 * Binds ConfigActivity_1's annotated fields to views in the inflated layout, wires its two
 * clickable views, and undoes all of it in unbind. The constructor fills the target's fields and
 * keeps the clickable views so unbind can detach their listeners. unbind may run only once: a
 * second call finds target null and throws.
 */
package com.welletix.menling.mian.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class ConfigActivity_1_ViewBinding<T extends ConfigActivity_1> implements Unbinder {
    protected T target;

    private View viewConfig1Btn;

    private View viewReturnBack;

    @UiThread
    public ConfigActivity_1_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is absent or the view has the wrong type, so a
        // layout change shows up here at bind time.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mConfigImg11 = Utils.findRequiredViewAsType(source, R.id.config_img_1_1, "field 'mConfigImg11'", ImageView.class);
        // The next button is both a field and a click source, so it is found once, cast for the
        // field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.config_1_btn, "field 'mConfig1Btn' and method 'onClick'");
        target.mConfig1Btn = Utils.castView(view, R.id.config_1_btn, "field 'mConfig1Btn'", Button.class);
        viewConfig1Btn = view;
        view.setOnClickListener(new ConfigActivity1NextClickListener(this, target));
        target.mConfigTextTop = Utils.findRequiredViewAsType(source, R.id.config_text_top, "field 'mConfigTextTop'", TextView.class);
        // The back view has no field; it is kept only so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.return_back, "method 'onClick'");
        viewReturnBack = view;
        view.setOnClickListener(new ConfigActivity1BackClickListener(this, target));
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mConfigImg11 = null;
        target.mConfig1Btn = null;
        target.mConfigTextTop = null;

        // Listeners are cleared because each was built with the target, which would otherwise stay
        // reachable through the views.
        viewConfig1Btn.setOnClickListener(null);
        viewConfig1Btn = null;
        viewReturnBack.setOnClickListener(null);
        viewReturnBack = null;

        this.target = null;
    }
}
