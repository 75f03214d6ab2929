/*
 * Click handler for the first indicator dot: on any click it has GuideActivity move its pager to
 * page index 0.
 */
package com.welletix.menling.index.Guide;

import android.view.View;

final class FirstDotClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        guideActivity.showFirstPage();
    }

    private final GuideActivity guideActivity;

    FirstDotClickListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
