/*
 * Wires a HelpFragment's two help text views to debounced listeners that call its click method,
 * and undoes that wiring on unbind. The constructor runs on the UI thread with the inflated root
 * view; unbind works once, since a second call finds target cleared and throws.
 */
package com.welletix.menling.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class HelpFragment_ViewBinding<T extends HelpFragment> implements Unbinder {
    protected T target;

    private View viewTextHelpFirst;

    private View viewTextHelpProblem;

    @UiThread
    public HelpFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and the description string names
        // the binding in that error.
        view = Utils.findRequiredView(source, R.id.text_help_first, "method 'click'");
        viewTextHelpFirst = view;
        view.setOnClickListener(new HelpFirstClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.text_help_problem, "method 'click'");
        viewTextHelpProblem = view;
        view.setOnClickListener(new HelpProblemClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

        viewTextHelpFirst.setOnClickListener(null);
        viewTextHelpFirst = null;
        viewTextHelpProblem.setOnClickListener(null);
        viewTextHelpProblem = null;

        this.target = null;
    }
}
