/*
 * Click handler for the guide's finish button, which is shown only on the last page; it calls
 * finishGuide to move on to MainActivity.
 */
package com.welletix.menling.index.Guide;

import android.view.View;

final class NextButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        guideActivity.finishGuide();
    }

    private final GuideActivity guideActivity;

    NextButtonClickListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
