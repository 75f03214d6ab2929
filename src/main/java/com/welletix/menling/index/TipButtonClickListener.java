/*
 * Binds one EasyGuide at construction; every click calls the static MainActivity.dismissPopup with
 * that same guide, so no activity instance is needed.
 */
package com.welletix.menling.index;

import android.view.View;

import com.yuyh.library.EasyGuide;

/**
 * Click handler that passes the captured EasyGuide to MainActivity.dismissPopup, ignoring the clicked
 * view.
 */
final class TipButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        MainActivity.dismissPopup(guide);
    }

    TipButtonClickListener(EasyGuide guide) {
        this.guide = guide;
    }

    private final EasyGuide guide;
}
