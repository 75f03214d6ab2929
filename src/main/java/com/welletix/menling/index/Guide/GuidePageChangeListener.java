/*
 * Keeps the guide's highlight dot and finish button in step with the pager. During a drag, the
 * highlight's left margin follows position plus the drag fraction, multiplied by dotOffset. On
 * selection it snaps to position times dotOffset. The finish button is visible only while the
 * reported page index is 3.
 */
package com.welletix.menling.index.Guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag the reported position is the left page of the pair, so dragging back from
        // page 3 reports 2 and hides the button at once.
        if (position == 3) {
            guideActivity.nextButton.setVisibility(View.VISIBLE);
        }
        if (position != 3 && guideActivity.nextButton.getVisibility() == View.VISIBLE) {
            guideActivity.nextButton.setVisibility(View.GONE);
        }

        // Example: halfway from page 1 to page 2 with dotOffset 100 gives 1.5 × 100 = 150 px; the
        // int cast truncates any fraction.
        float offset = position + positionOffset;
        offset = guideActivity.dotOffset * offset;
        // The cast requires lightDots to sit inside a RelativeLayout; its left margin is what
        // moves it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideActivity.lightDots.getLayoutParams();
        layoutParams.leftMargin = (int) offset;
        guideActivity.lightDots.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        float offset = guideActivity.dotOffset * position;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideActivity.lightDots.getLayoutParams();
        layoutParams.leftMargin = (int) offset;
        guideActivity.lightDots.setLayoutParams(layoutParams);

        if (position == 3) {
            guideActivity.nextButton.setVisibility(View.VISIBLE);
        }
        if (position != 3 && guideActivity.nextButton.getVisibility() == View.VISIBLE) {
            guideActivity.nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    final GuideActivity guideActivity;

    GuidePageChangeListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }
}
