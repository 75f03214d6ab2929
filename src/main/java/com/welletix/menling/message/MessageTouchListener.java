/*
 * Blocks touches on the message list during a pull-to-refresh by reporting them as consumed while
 * the fragment's refreshing flag is set.
 */
package com.welletix.menling.message;

import android.view.MotionEvent;
import android.view.View;

final class MessageTouchListener implements View.OnTouchListener {
    private final MessageFragment fragment;

    MessageTouchListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.fragment.isRefreshing();
    }
}
