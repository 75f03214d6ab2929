/*
 * Binds the fragment's two view fields: the constructor looks up each required view by id in the
 * inflated layout and casts it, failing if a view is missing or of the wrong type. unbind() nulls
 * both fields and its own target, so a second call throws IllegalStateException.
 */
package com.welletix.menling.mian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class DeviceFragment_ViewBinding<T extends DeviceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mMainNoData = Utils.findRequiredViewAsType(source, R.id.main_no_data, "field 'mMainNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mMainNoData = null;

    this.target = null;
  }
}
