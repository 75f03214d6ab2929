/*
 * Binds FirstUserActivity's toolbar and pager fields from the inflated layout and attaches
 * debounced click listeners to the pager and the back button, each calling the activity's click.
 * unbind nulls the fields and detaches both listeners; it throws if called after an earlier
 * unbind.
 */
package com.welletix.menling.help.first;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class FirstUserActivity_ViewBinding<T extends FirstUserActivity> implements Unbinder {
    protected T target;

    private View viewViewpager;

    private View viewReturnBack;

    @UiThread
    public FirstUserActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The pager is both a field and a click target, so it is looked up once and then cast; the
        // cast fails if the view is not a ViewPager.
        view = Utils.findRequiredView(source, R.id.viewpager, "field 'mViewpager' and method 'click'");
        target.mViewpager = Utils.castView(view, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
        viewViewpager = view;
        view.setOnClickListener(new FirstUserViewClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.return_back, "method 'click'");
        viewReturnBack = view;
        view.setOnClickListener(new FirstUserReturnClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        // Checking target first makes a second unbind fail with a clear message instead of writing
        // through a null reference.
        FirstUserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mViewpager = null;
        viewViewpager.setOnClickListener(null);
        viewViewpager = null;
        viewReturnBack.setOnClickListener(null);
        viewReturnBack = null;

        this.target = null;
    }
}
