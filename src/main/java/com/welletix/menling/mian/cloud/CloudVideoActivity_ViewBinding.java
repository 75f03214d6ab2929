/*
 * View binding for CloudVideoActivity in the Butter Knife style. The constructor finds each
 * required view by id inside the source view, stores it in the activity's fields, and attaches
 * debouncing click listeners to the back, date and recorder views; all three call the activity's
 * click method. It keeps those three views so unbind can detach their listeners. Unbind nulls
 * every bound field and marks the binding as cleared.
 */
package com.welletix.menling.mian.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class CloudVideoActivity_ViewBinding<T extends CloudVideoActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind is detected.
   */
  protected T target;

  private View fileDateView;

  private View cloudRecoderView;

  private View returnBackView;

  @UiThread
  public CloudVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws when the id is absent, and uses the description
    // string in that error.
    view = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'click'");
    target.mReturnBack = Utils.castView(view, R.id.return_back, "field 'mReturnBack'", ImageView.class);
    returnBackView = view;
    // Each listener holds both the binding and the activity, so the activity is reachable from
    // these views until unbind.
    view.setOnClickListener(new ReturnBackClickListener(this, target));
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCloudNoData = Utils.findRequiredViewAsType(source, R.id.cloud_no_data, "field 'mCloudNoData'", ImageView.class);
    target.mCloundNoDataText = Utils.findRequiredViewAsType(source, R.id.clound_no_data_text, "field 'mCloundNoDataText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.file_date, "field 'mFileDate' and method 'click'");
    target.mFileDate = Utils.castView(view, R.id.file_date, "field 'mFileDate'", TextView.class);
    fileDateView = view;
    view.setOnClickListener(new FileDateClickListener(this, target));
    target.mBtnDrop = Utils.findRequiredViewAsType(source, R.id.btn_drop, "field 'mBtnDrop'", RelativeLayout.class);
    target.mCloudRecyclerview = Utils.findRequiredViewAsType(source, R.id.cloud_recyclerview, "field 'mCloudRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cloud_recoder, "field 'mCloudRecoder' and method 'click'");
    target.mCloudRecoder = Utils.castView(view, R.id.cloud_recoder, "field 'mCloudRecoder'", TextView.class);
    cloudRecoderView = view;
    view.setOnClickListener(new RecorderClickListener(this, target));
    // The cast to CloudPlayer is checked, so a layout with a different view type at this id fails
    // here.
    target.mCloudPlayer = Utils.findRequiredViewAsType(source, R.id.cloud_player, "field 'mCloudPlayer'", CloudPlayer.class);
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of failing later on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReturnBack = null;
    target.mDeviceName = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.mCloudNoData = null;
    target.mCloundNoDataText = null;
    target.mFileDate = null;
    target.mBtnDrop = null;
    target.mCloudRecyclerview = null;
    target.mCloudRecoder = null;
    target.mCloudPlayer = null;
    target.mMask = null;

    // Detaching the listeners releases their references to the activity before the binding lets go
    // of the views.
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    fileDateView.setOnClickListener(null);
    fileDateView = null;
    cloudRecoderView.setOnClickListener(null);
    cloudRecoderView = null;

    this.target = null;
  }
}
