/*
 * Assigns the five annotated views of SetUpFragment from the given root view by id and clears them
 * again on unbind. findRequiredViewAsType throws when a view is missing or has the wrong type, so
 * a layout mismatch fails at bind time rather than on first use.
 */
package com.welletix.menling.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class SetUpFragment_ViewBinding<T extends SetUpFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SetUpFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwitchMoblieRemind = Utils.findRequiredViewAsType(source, R.id.switch_moblie_remind, "field 'mSwitchMoblieRemind'", Switch.class);
    target.mSwitchPushMessage = Utils.findRequiredViewAsType(source, R.id.switch_push_message, "field 'mSwitchPushMessage'", Switch.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTextTestWifi = Utils.findRequiredViewAsType(source, R.id.text_test_wifi, "field 'mTextTestWifi'", TextView.class);
    target.mWifiTestPanel = Utils.findRequiredViewAsType(source, R.id.wifi_test_panel, "field 'mWifiTestPanel'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwitchMoblieRemind = null;
    target.mSwitchPushMessage = null;
    target.mTvVersion = null;
    target.mTextTestWifi = null;
    target.mWifiTestPanel = null;

    this.target = null;
  }
}
