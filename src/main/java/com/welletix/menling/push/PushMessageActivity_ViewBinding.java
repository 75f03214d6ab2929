/*
 * Fills PushMessageActivity's timer and device-name fields from a root view and gives the hang-up
 * and answer buttons debouncing listeners that call the activity's click. unbind undoes this by
 * clearing the fields and listeners. It works only once: target is nulled at the end, so a second
 * call throws.
 */
package com.welletix.menling.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class PushMessageActivity_ViewBinding<T extends PushMessageActivity> implements Unbinder {
    protected T target;

    private View hangUpView;
    private View answerView;

    @UiThread
    public PushMessageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description strings name the field or method for the error raised when a required
        // view is missing or has the wrong type.
        target.mTvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'mTvTimer'", TextView.class);
        target.mTvDevName = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'mTvDevName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_hang_up, "method 'click'");
        hangUpView = view;
        view.setOnClickListener(new HangUpClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_answer, "method 'click'");
        answerView = view;
        view.setOnClickListener(new AnswerClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTimer = null;
        target.mTvDevName = null;

        // Clearing the listeners drops the buttons' references to the activity.
        hangUpView.setOnClickListener(null);
        hangUpView = null;
        answerView.setOnClickListener(null);
        answerView = null;

        this.target = null;
    }
}
