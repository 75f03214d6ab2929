/*
 * Binds MainActivity's view fields to their layout ids and attaches click listeners to the six
 * clickable controls, and unbind clears both again. The constructor runs on the UI thread with the
 * inflated view tree as source, and keeps each clickable view so its listener can be removed
 * later. Each listener is built with this binding and the target.
 */
package com.welletix.menling.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View viewToolCancel;

  private View viewToolAdd;

  private View viewToolChoose;

  private View viewToolSelectAll;

  private View viewToolMenu;

  /**
   * tool_delete_btn has no field on the activity; this reference exists only to attach and later
   * clear its listener.
   */
  private View viewToolDeleteBtn;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from source, so
    // every id here must exist in the layout; views that are both fields and click targets are
    // found once, cast to the field type, then given a listener.
    view = Utils.findRequiredView(source, R.id.tool_cancel, "field 'mToolCancel' and method 'onClick'");
    target.mToolCancel = Utils.castView(view, R.id.tool_cancel, "field 'mToolCancel'", TextView.class);
    viewToolCancel = view;
    view.setOnClickListener(new ToolCancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tool_add, "field 'mToolAdd' and method 'onClick'");
    target.mToolAdd = Utils.castView(view, R.id.tool_add, "field 'mToolAdd'", Button.class);
    viewToolAdd = view;
    view.setOnClickListener(new ToolAddClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tool_choose, "field 'mToolChoose' and method 'onClick'");
    target.mToolChoose = Utils.castView(view, R.id.tool_choose, "field 'mToolChoose'", Button.class);
    viewToolChoose = view;
    view.setOnClickListener(new ToolChooseClickListener(this, target));
    // Views without click handling are found and cast in one call.
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.tool_select_all, "field 'mToolSelectAll' and method 'onClick'");
    target.mToolSelectAll = Utils.castView(view, R.id.tool_select_all, "field 'mToolSelectAll'", TextView.class);
    viewToolSelectAll = view;
    view.setOnClickListener(new ToolSelectAllClickListener(this, target));
    target.mToolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'mToolTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tool_menu, "field 'mToolMenu' and method 'onClick'");
    target.mToolMenu = Utils.castView(view, R.id.tool_menu, "field 'mToolMenu'", ImageButton.class);
    viewToolMenu = view;
    view.setOnClickListener(new ToolMenuClickListener(this, target));
    target.mToolRedPoint = Utils.findRequiredViewAsType(source, R.id.tool_red_point, "field 'mToolRedPoint'", ImageView.class);
    target.mToolDeleteText = Utils.findRequiredViewAsType(source, R.id.tool_delete_text, "field 'mToolDeleteText'", TextView.class);
    target.mToolDeletePanel = Utils.findRequiredViewAsType(source, R.id.tool_delete_panel, "field 'mToolDeletePanel'", RelativeLayout.class);
    // Only the click method is named in the description, since this button is not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.tool_delete_btn, "method 'onClick'");
    viewToolDeleteBtn = view;
    view.setOnClickListener(new ToolDeleteClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are nulled so it holds no views after unbinding.
    target.mToolCancel = null;
    target.mToolAdd = null;
    target.mToolChoose = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.mNavView = null;
    target.mDrawerLayout = null;
    target.mToolSelectAll = null;
    target.mToolTitle = null;
    target.mToolMenu = null;
    target.mToolRedPoint = null;
    target.mToolDeleteText = null;
    target.mToolDeletePanel = null;

    // Listeners are detached before the stored views are dropped, so those views no longer refer
    // to listener objects built with this binding and the target.
    viewToolCancel.setOnClickListener(null);
    viewToolCancel = null;
    viewToolAdd.setOnClickListener(null);
    viewToolAdd = null;
    viewToolChoose.setOnClickListener(null);
    viewToolChoose = null;
    viewToolSelectAll.setOnClickListener(null);
    viewToolSelectAll = null;
    viewToolMenu.setOnClickListener(null);
    viewToolMenu = null;
    viewToolDeleteBtn.setOnClickListener(null);
    viewToolDeleteBtn = null;

    this.target = null;
  }
}
