/*
 * Looks up the fragment's RecyclerView and empty-state TextView in the inflated layout by id and
 * assigns them, failing if either is missing or of the wrong type; unbind nulls both fields and
 * the target.
 */
package com.welletix.menling.file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class FileFragment_ViewBinding<T extends FileFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FileFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'mFileRecyclerView'", RecyclerView.class);
    target.mFileNoData = Utils.findRequiredViewAsType(source, R.id.file_no_data, "field 'mFileNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileRecyclerView = null;
    target.mFileNoData = null;

    this.target = null;
  }
}
