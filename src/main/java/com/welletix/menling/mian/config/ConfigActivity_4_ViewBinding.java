/*
 * Connects ConfigActivity_4 to its layout. The constructor finds, casts and stores each @BindView
 * field and attaches a listener object to each click target, keeping those views so unbind can
 * detach them; unbind nulls all of it and throws if called again.
 */
package com.welletix.menling.mian.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class ConfigActivity_4_ViewBinding<T extends ConfigActivity_4> implements Unbinder {
  protected T target;

  private View config4BtnView;

  private View returnBackView;

  private View pwdResetView;

  @UiThread
  public ConfigActivity_4_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDevPassword = Utils.findRequiredViewAsType(source, R.id.dev_password, "field 'mDevPassword'", EditText.class);
    // The next button is found once and serves as both field and click target.
    view = Utils.findRequiredView(source, R.id.config_4_btn, "field 'mConfig4Btn' and method 'onClick'");
    target.mConfig4Btn = Utils.castView(view, R.id.config_4_btn, "field 'mConfig4Btn'", Button.class);
    config4BtnView = view;
    view.setOnClickListener(new ConfigActivity4NextClickListener(this, target));
    target.mPwdEyes = Utils.findRequiredViewAsType(source, R.id.config_pwd_eyes_4, "field 'mPwdEyes'", CheckBox.class);
    // The back and clear views are click targets only, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.return_back, "method 'onClick'");
    returnBackView = view;
    view.setOnClickListener(new ConfigActivity4BackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.config_pwd_reset_4, "method 'onClick'");
    pwdResetView = view;
    view.setOnClickListener(new ConfigActivity4PwdResetClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mDevPassword = null;
    target.mConfig4Btn = null;
    target.mPwdEyes = null;

    // Detaching each listener drops its hold on the target, so a view kept elsewhere no longer
    // keeps the activity alive.
    config4BtnView.setOnClickListener(null);
    config4BtnView = null;
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    pwdResetView.setOnClickListener(null);
    pwdResetView = null;

    this.target = null;
  }
}
