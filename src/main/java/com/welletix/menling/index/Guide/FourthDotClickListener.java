/*
 * Click handler for the fourth indicator dot: on any click it moves the pager to index 3, the last
 * page, where the finish button appears.
 */
package com.welletix.menling.index.Guide;

import android.view.View;

final class FourthDotClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        guideActivity.showFourthPage();
    }

    private final GuideActivity guideActivity;

    FourthDotClickListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
