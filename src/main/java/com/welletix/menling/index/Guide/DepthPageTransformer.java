/*
 * ViewPager calls transformPage on each scroll step for every attached page, with its offset from
 * the current page: 0 is centred, -1 is one page to the left and 1 one page to the right.
 */
package com.welletix.menling.index.Guide;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page leaving to the left slides out as usual; a page leaving to the right stays in place,
 * fades and shrinks, so the next page seems to come up from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // the page on the left, or the current one while it moves left
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // the page on the right: held in place (against the pager's own offset), fading and
            // shrinking towards MIN_SCALE as it moves away
            page.setAlpha(1f - position);
            // Example for position 0.5 on a 1080 px page: translationX -540 cancels the pager's
            // 540 px shift, alpha is 0.5 and scale is 0.75 + 0.25*0.5 = 0.875.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
