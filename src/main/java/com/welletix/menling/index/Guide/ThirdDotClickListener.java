/*
 * Click handler for the third indicator dot: on any click it moves the guide pager to page index
 * 2.
 */
package com.welletix.menling.index.Guide;

import android.view.View;

final class ThirdDotClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        guideActivity.showThirdPage();
    }

    private final GuideActivity guideActivity;

    ThirdDotClickListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
