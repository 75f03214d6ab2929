/*
 * When the splash animation ends, opens GuideActivity if the GUIDE flag is set. Otherwise it opens
 * MainActivity with MAIN_SHOW_DIALOG set to true. It then finishes the splash and calls
 * onSplashFinished. Start, cancel and repeat events do nothing.
 */
package com.welletix.menling.index;

import android.animation.Animator;
import android.content.Intent;

import com.welletix.menling.R;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.index.Guide.GuideActivity;

final class SplashAnimationListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        final Intent intent;
        // GuideActivity.finishGuide writes false here, so the guide is shown only until it has
        // been completed once.
        if (ConfigUtil.getBoolean("GUIDE")) {
            intent = new Intent(activity, GuideActivity.class);
        } else {
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("MAIN_SHOW_DIALOG", true);
        }
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        this.activity.finish();
        // finish does not return early from this method, so onSplashFinished still runs after the
        // splash has been asked to close.
        activity.onSplashFinished();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }
}
