/*
 * Binds ProblemActivity's toolbar and two expandable text fields from the inflated layout and
 * attaches a debounced listener to the back button that calls the activity's click. unbind nulls
 * those fields and detaches the listener; a second unbind throws because target is already
 * cleared.
 */
package com.welletix.menling.help.problem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;
import com.welletix.menling.help.problem.view.ExpandableTextView;

public class ProblemActivity_ViewBinding<T extends ProblemActivity> implements Unbinder {
    protected T target;

    private View viewReturnBack;

    @UiThread
    public ProblemActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Each lookup fails if the id is missing from the layout or its view is not an
        // ExpandableTextView.
        target.mHelpLaunch = Utils.findRequiredViewAsType(source, R.id.help_since_the_launch, "field 'mHelpLaunch'", ExpandableTextView.class);
        target.mHelpSpeak = Utils.findRequiredViewAsType(source, R.id.help_speak, "field 'mHelpSpeak'", ExpandableTextView.class);
        // Only return_back gets a click binding; the text blocks are bound as fields alone.
        view = Utils.findRequiredView(source, R.id.return_back, "method 'click'");
        viewReturnBack = view;
        view.setOnClickListener(new ProblemReturnClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        // Checking target first makes a repeated unbind fail with a clear message instead of
        // writing through a null reference.
        ProblemActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mHelpLaunch = null;
        target.mHelpSpeak = null;
        viewReturnBack.setOnClickListener(null);
        viewReturnBack = null;

        this.target = null;
    }
}
