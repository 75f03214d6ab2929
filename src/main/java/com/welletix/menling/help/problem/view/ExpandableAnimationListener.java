/*
 * Reacts to an animation run on an ExpandableTextView. On start it passes mTextView and mAnimStart
 * to ExpandableTextView.applyAlphaAnimation; on end it clears the animation, sets mAnimating back
 * to false and, when mListener is set, passes mTextView and mExpandState to its
 * onExpandStateChanged.
 */
package com.welletix.menling.help.problem.view;

import android.view.animation.Animation;

final class ExpandableAnimationListener implements Animation.AnimationListener {
    final ExpandableTextView view;

    ExpandableAnimationListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.mAnimating = false;

        if (view.mListener != null) {
            view.mListener.onExpandStateChanged(view.mTextView, view.mExpandState);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        ExpandableTextView.applyAlphaAnimation(view.mTextView, view.mAnimStart);
    }
}
