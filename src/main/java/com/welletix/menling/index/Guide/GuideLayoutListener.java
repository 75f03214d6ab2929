/*
 * After the first global layout, stores the pixel gap between the left edges of indicator dots 0
 * and 1 in dotOffset, then unregisters itself so it runs only once.
 */
package com.welletix.menling.index.Guide;

import android.view.ViewTreeObserver;

final class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
        guideActivity.dotOffset = guideActivity.indicatorLayout.getChildAt(1).getLeft() - guideActivity.indicatorLayout.getChildAt(0).getLeft();
        guideActivity.lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    final GuideActivity guideActivity;

    GuideLayoutListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
