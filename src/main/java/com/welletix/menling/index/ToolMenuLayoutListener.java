/*
 * Waits for the next layout pass, unregisters itself so it fires only once, and then calls
 * menuShow with mToolAdd after that view has been laid out.
 */
package com.welletix.menling.index;

import android.view.ViewTreeObserver;

final class ToolMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
        activity.mToolAdd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.menuShow(activity.mToolAdd);
    }

    final MainActivity activity;

    ToolMenuLayoutListener(MainActivity activity) {
        this.activity = activity;
    }
}
