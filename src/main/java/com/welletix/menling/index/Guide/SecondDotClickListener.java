/*
 * Click handler for the second indicator dot: on any click it moves the guide pager to page index
 * 1.
 */
package com.welletix.menling.index.Guide;

import android.view.View;

final class SecondDotClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        guideActivity.showSecondPage();
    }

    private final GuideActivity guideActivity;

    SecondDotClickListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
