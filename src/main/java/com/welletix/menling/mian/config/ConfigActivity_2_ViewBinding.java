/*
 * Binds ConfigActivity_2's five view fields, wires its three clickable views, and releases them in
 * unbind. The button and the tips text are each both a field and a click source, so each is found
 * once, cast for its field and kept. The back view is kept only for its listener. unbind clears
 * the fields and listeners and drops the target, so a second call throws.
 */
package com.welletix.menling.mian.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class ConfigActivity_2_ViewBinding<T extends ConfigActivity_2> implements Unbinder {
    protected T target;

    private View viewConfig2Btn;

    private View viewConfig2Tips;

    private View viewReturnBack;

    @UiThread
    public ConfigActivity_2_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type throws here with the field and method named in the
        // message, so layout mismatches fail at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.config_2_btn, "field 'mConfig2Btn' and method 'onClick'");
        target.mConfig2Btn = Utils.castView(view, R.id.config_2_btn, "field 'mConfig2Btn'", Button.class);
        viewConfig2Btn = view;
        // Each click source gets its own listener object, built from this binding and the target.
        view.setOnClickListener(new ConfigActivity2NextClickListener(this, target));
        target.mConfigImg21 = Utils.findRequiredViewAsType(source, R.id.config_img_2_1, "field 'mConfigImg21'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.config_2_tips, "field 'mConfig2Tips' and method 'onClick'");
        target.mConfig2Tips = Utils.castView(view, R.id.config_2_tips, "field 'mConfig2Tips'", TextView.class);
        viewConfig2Tips = view;
        view.setOnClickListener(new ConfigActivity2TipsClickListener(this, target));
        target.mConfig2Status = Utils.findRequiredViewAsType(source, R.id.config_2_status, "field 'mConfig2Status'", TextView.class);
        target.mConfigTextTop = Utils.findRequiredViewAsType(source, R.id.config_text_top, "field 'mConfigTextTop'", TextView.class);
        view = Utils.findRequiredView(source, R.id.return_back, "method 'onClick'");
        viewReturnBack = view;
        view.setOnClickListener(new ConfigActivity2BackClickListener(this, target));
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mConfig2Btn = null;
        target.mConfigImg21 = null;
        target.mConfig2Tips = null;
        target.mConfig2Status = null;
        target.mConfigTextTop = null;

        // Detaching the listeners removes the views' references to the target, so the activity can
        // be freed after unbind.
        viewConfig2Btn.setOnClickListener(null);
        viewConfig2Btn = null;
        viewConfig2Tips.setOnClickListener(null);
        viewConfig2Tips = null;
        viewReturnBack.setOnClickListener(null);
        viewReturnBack = null;

        this.target = null;
    }
}
