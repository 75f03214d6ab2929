/*
 * Binds MessageFragment's three view fields from the inflated layout and clears them on unbind.
 * The constructor looks up each view by id and checks its type, failing if one is missing. unbind
 * sets the fields and the target to null, and a second unbind throws IllegalStateException.
 */
package com.welletix.menling.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MessageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field description is used in the error raised when the id is missing or the
        // view has another type.
        target.mMessageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mMessageList'", RecyclerView.class);
        target.mMessageSwipe = Utils.findRequiredViewAsType(source, R.id.message_swipe, "field 'mMessageSwipe'", SwipeRefreshLayout.class);
        target.mMessageNoData = Utils.findRequiredViewAsType(source, R.id.message_no_data, "field 'mMessageNoData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mMessageList = null;
        target.mMessageSwipe = null;
        target.mMessageNoData = null;

        this.target = null;
    }
}
