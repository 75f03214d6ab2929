/*
 * Connects ConfigActivity_3 to its layout. The constructor finds each view by id in source, casts
 * it, and stores it in the activity field marked @BindView. Each click-handled view gets its own
 * listener object holding this binding and the target. These views are also kept in private fields
 * so unbind can detach their listeners, and unbind then nulls every bound field and listener; a
 * second call fails, so unbind may run at most once per binding.
 */
package com.welletix.menling.mian.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class ConfigActivity_3_ViewBinding<T extends ConfigActivity_3> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null here marks a binding already
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View config3BtnView;

  private View ssidResetView;

  private View tipsView;

  private View apView;

  private View returnBackView;

  private View pwdResetView;

  private View apPwdResetView;

  @UiThread
  public ConfigActivity_3_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWifiPassword = Utils.findRequiredViewAsType(source, R.id.wifi_password, "field 'mWifiPassword'", EditText.class);
    target.mWifiSsid = Utils.findRequiredViewAsType(source, R.id.wifi_ssid, "field 'mWifiSsid'", EditText.class);
    // For a view that is both a field and a click target, the view is looked up once and then
    // cast, so the field and the listener refer to the same object.
    view = Utils.findRequiredView(source, R.id.config_3_btn, "field 'mConfig3Btn' and method 'onClick'");
    target.mConfig3Btn = Utils.castView(view, R.id.config_3_btn, "field 'mConfig3Btn'", Button.class);
    config3BtnView = view;
    view.setOnClickListener(new ConfigActivity3NextClickListener(this, target));
    target.mConfig3Recycle = Utils.findRequiredViewAsType(source, R.id.config_3_recycle, "field 'mConfig3Recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.config_ssid_reset_3, "field 'mSsidReset' and method 'onClick'");
    target.mSsidReset = Utils.castView(view, R.id.config_ssid_reset_3, "field 'mSsidReset'", ImageView.class);
    ssidResetView = view;
    view.setOnClickListener(new ConfigActivity3SsidResetClickListener(this, target));
    target.mPwdEyes = Utils.findRequiredViewAsType(source, R.id.config_pwd_eyes_4, "field 'mPwdEyes'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.config_3_tips, "field 'mConfig3Tips' and method 'onClick'");
    target.mConfig3Tips = Utils.castView(view, R.id.config_3_tips, "field 'mConfig3Tips'", TextView.class);
    tipsView = view;
    view.setOnClickListener(new ConfigActivity3TipsClickListener(this, target));
    // Plain View fields need no cast, so they use findRequiredView directly.
    target.mWifiSsidLine1 = Utils.findRequiredView(source, R.id.wifi_ssid_line_1, "field 'mWifiSsidLine1'");
    target.mWifiSsidLine2 = Utils.findRequiredView(source, R.id.wifi_ssid_line_2, "field 'mWifiSsidLine2'");
    target.mRecycleLine1 = Utils.findRequiredView(source, R.id.recycle_line_1, "field 'mRecycleLine1'");
    target.mRecycleLine2 = Utils.findRequiredView(source, R.id.recycle_line_2, "field 'mRecycleLine2'");
    target.mWifiModeContent = Utils.findRequiredViewAsType(source, R.id.wifi_mode_content, "field 'mWifiModeContent'", ConstraintLayout.class);
    target.mApPassword = Utils.findRequiredViewAsType(source, R.id.ap_password, "field 'mApPassword'", EditText.class);
    target.mApModeContent = Utils.findRequiredViewAsType(source, R.id.ap_mode_content, "field 'mApModeContent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.config_3_ap, "field 'mConfig3Ap' and method 'onClick'");
    target.mConfig3Ap = Utils.castView(view, R.id.config_3_ap, "field 'mConfig3Ap'", ImageView.class);
    apView = view;
    view.setOnClickListener(new ConfigActivity3ApModeClickListener(this, target));
    target.mPwdEyeWithAp = Utils.findRequiredViewAsType(source, R.id.config_pwd_eyes_ap, "field 'mPwdEyeWithAp'", CheckBox.class);
    // This id is a click target only; no field in the activity holds it.
    view = Utils.findRequiredView(source, R.id.return_back, "method 'onClick'");
    returnBackView = view;
    view.setOnClickListener(new ConfigActivity3BackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.config_pwd_reset_4, "method 'onClick'");
    pwdResetView = view;
    view.setOnClickListener(new ConfigActivity3PwdResetClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.config_pwd_reset_ap, "method 'onClick'");
    apPwdResetView = view;
    view.setOnClickListener(new ConfigActivity3ApPwdResetClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the null check and the clearing below act on one value.
    T target = this.target;
    // A second unbind throws this clear message instead of a null pointer on the saved views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mWifiPassword = null;
    target.mWifiSsid = null;
    target.mConfig3Btn = null;
    target.mConfig3Recycle = null;
    target.mSsidReset = null;
    target.mPwdEyes = null;
    target.mConfig3Tips = null;
    target.mWifiSsidLine1 = null;
    target.mWifiSsidLine2 = null;
    target.mRecycleLine1 = null;
    target.mRecycleLine2 = null;
    target.mWifiModeContent = null;
    target.mApPassword = null;
    target.mApModeContent = null;
    target.mConfig3Ap = null;
    target.mPwdEyeWithAp = null;

    // Removing each listener drops its reference to the target, so views kept elsewhere no longer
    // hold the activity.
    config3BtnView.setOnClickListener(null);
    config3BtnView = null;
    ssidResetView.setOnClickListener(null);
    ssidResetView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;
    apView.setOnClickListener(null);
    apView = null;
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    pwdResetView.setOnClickListener(null);
    pwdResetView = null;
    apPwdResetView.setOnClickListener(null);
    apPwdResetView = null;

    // Cleared last, after all other state, so a later unbind call hits the check above.
    this.target = null;
  }
}
