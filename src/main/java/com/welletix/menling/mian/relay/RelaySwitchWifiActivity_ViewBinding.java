/*
 * Wires RelaySwitchWifiActivity's view fields and click handlers to an inflated layout and undoes
 * that in unbind. The constructor looks up each required view in source, assigns it to the
 * target's field and, for clickable ones, keeps the view in a private field and attaches a
 * debouncing listener that forwards to target.onClick. unbind nulls the target's fields, detaches
 * those listeners and clears target, so it may run only once after construction.
 */
package com.welletix.menling.mian.relay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class RelaySwitchWifiActivity_ViewBinding<T extends RelaySwitchWifiActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * These view fields are kept so unbind can remove the listeners the constructor attached.
   */
  private View viewRelayTips;

  private View viewRelaySsidReset;

  private View viewRelayBtn;

  private View viewReturnBack;

  private View viewRelayPwdReset;

  @UiThread
  public RelaySwitchWifiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source, so a layout missing any of
    // these views fails here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRelayRecycle = Utils.findRequiredViewAsType(source, R.id.relay_recycle, "field 'mRelayRecycle'", RecyclerView.class);
    target.mRecycleLine1 = Utils.findRequiredView(source, R.id.recycle_line_1, "field 'mRecycleLine1'");
    target.mRecycleLine2 = Utils.findRequiredView(source, R.id.recycle_line_2, "field 'mRecycleLine2'");
    // One lookup serves both the field and the click handler, and the message names both for the
    // error case.
    view = Utils.findRequiredView(source, R.id.relay_tips, "field 'mRelayTips' and method 'onClick'");
    target.mRelayTips = Utils.castView(view, R.id.relay_tips, "field 'mRelayTips'", TextView.class);
    viewRelayTips = view;
    view.setOnClickListener(new RelaySwitchWifiTipsClickListener(this, target));
    target.mWifiSsid = Utils.findRequiredViewAsType(source, R.id.wifi_ssid, "field 'mWifiSsid'", EditText.class);
    view = Utils.findRequiredView(source, R.id.relay_ssid_reset, "field 'mRelaySsidReset' and method 'onClick'");
    target.mRelaySsidReset = Utils.castView(view, R.id.relay_ssid_reset, "field 'mRelaySsidReset'", ImageView.class);
    viewRelaySsidReset = view;
    view.setOnClickListener(new RelaySwitchWifiSsidResetClickListener(this, target));
    target.mWifiSsidLine1 = Utils.findRequiredView(source, R.id.wifi_ssid_line_1, "field 'mWifiSsidLine1'");
    target.mWifiSsidLine2 = Utils.findRequiredView(source, R.id.wifi_ssid_line_2, "field 'mWifiSsidLine2'");
    target.mWifiPassword = Utils.findRequiredViewAsType(source, R.id.wifi_password, "field 'mWifiPassword'", EditText.class);
    target.mRelayPwdEyes = Utils.findRequiredViewAsType(source, R.id.relay_pwd_eyes, "field 'mRelayPwdEyes'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.relay_btn, "field 'mRelayBtn' and method 'onClick'");
    target.mRelayBtn = Utils.castView(view, R.id.relay_btn, "field 'mRelayBtn'", Button.class);
    viewRelayBtn = view;
    view.setOnClickListener(new RelaySwitchWifiConnectClickListener(this, target));
    // return_back and relay_pwd_reset get listeners but no field, so the activity holds no
    // reference to them.
    view = Utils.findRequiredView(source, R.id.return_back, "method 'onClick'");
    viewReturnBack = view;
    view.setOnClickListener(new RelaySwitchWifiReturnClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.relay_pwd_reset, "method 'onClick'");
    viewRelayPwdReset = view;
    // Unlike the other four, this forwarder is an anonymous class, with the same debounced call to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mRelayRecycle = null;
    target.mRecycleLine1 = null;
    target.mRecycleLine2 = null;
    target.mRelayTips = null;
    target.mWifiSsid = null;
    target.mRelaySsidReset = null;
    target.mWifiSsidLine1 = null;
    target.mWifiSsidLine2 = null;
    target.mWifiPassword = null;
    target.mRelayPwdEyes = null;
    target.mRelayBtn = null;

    // Detaching each listener drops the views' references to the forwarders, which hold the
    // activity.
    viewRelayTips.setOnClickListener(null);
    viewRelayTips = null;
    viewRelaySsidReset.setOnClickListener(null);
    viewRelaySsidReset = null;
    viewRelayBtn.setOnClickListener(null);
    viewRelayBtn = null;
    viewReturnBack.setOnClickListener(null);
    viewReturnBack = null;
    viewRelayPwdReset.setOnClickListener(null);
    viewRelayPwdReset = null;

    this.target = null;
  }
}
