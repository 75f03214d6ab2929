/*
 * Butterknife binding for ConfigActivity_5. The constructor looks up each view in the source
 * layout, assigns it to the activity's fields and attaches debounced click listeners that call
 * onClick. The three clickable views are kept so that unbind can detach their listeners. unbind
 * clears every field and listener and nulls target, so a second call throws IllegalStateException.
 */
package com.welletix.menling.mian.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class ConfigActivity_5_ViewBinding<T extends ConfigActivity_5> implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null after unbind, which is what marks the
   * bindings as cleared.
   */
  protected T target;

  private View viewConfirm;

  private View viewPwdReset;

  private View viewReturnBack;

  @UiThread
  public ConfigActivity_5_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mConfigImg51 = Utils.findRequiredViewAsType(source, R.id.config_img_5_1, "field 'mConfigImg51'", ImageView.class);
    // The shared view local is reused for each clickable view, so it can be cast into its field
    // and also stored for unbind.
    view = Utils.findRequiredView(source, R.id.config_pwd_reset_5, "field 'mPwdReset' and method 'onClick'");
    target.mPwdReset = Utils.castView(view, R.id.config_pwd_reset_5, "field 'mPwdReset'", ImageView.class);
    viewPwdReset = view;
    view.setOnClickListener(new ConfigActivity5PwdResetClickListener(this, target));
    target.mDevNickName = Utils.findRequiredViewAsType(source, R.id.dev_nickName, "field 'mDevNickName'", EditText.class);
    target.mDevNickNameTips = Utils.findRequiredViewAsType(source, R.id.dev_nickName_tips, "field 'mDevNickNameTips'", TextView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.config_5_result, "field 'mResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.config_5_btn, "field 'mConfig5Btn' and method 'onClick'");
    target.mConfig5Btn = Utils.castView(view, R.id.config_5_btn, "field 'mConfig5Btn'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new ConfigActivity5ConfirmClickListener(this, target));
    target.mLine1 = Utils.findRequiredView(source, R.id.line_1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line_2, "field 'mLine2'");
    // return_back has no field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.return_back, "method 'onClick'");
    viewReturnBack = view;
    view.setOnClickListener(new ConfigActivity5BackClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind stops here instead of reaching the already-nulled listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mConfigImg51 = null;
    target.mPwdReset = null;
    target.mDevNickName = null;
    target.mDevNickNameTips = null;
    target.mResult = null;
    target.mConfig5Btn = null;
    target.mLine1 = null;
    target.mLine2 = null;

    // Removing the listeners drops their references to this binding and to the activity.
    viewPwdReset.setOnClickListener(null);
    viewPwdReset = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewReturnBack.setOnClickListener(null);
    viewReturnBack = null;

    this.target = null;
  }
}
