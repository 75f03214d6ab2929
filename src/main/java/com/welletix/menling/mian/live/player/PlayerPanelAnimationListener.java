/*
 * Listens to the scene-list animation and hides panel.sceneList only when it ends. Android also
 * calls onAnimationEnd after a cancel, so the list is hidden in that case too.
 */
package com.welletix.menling.mian.live.player;

import android.animation.Animator;
import android.view.View;

final class PlayerPanelAnimationListener implements Animator.AnimatorListener {
    final PlayerPanel panel;

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        panel.sceneList.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }

    PlayerPanelAnimationListener(final PlayerPanel panel) {
        this.panel = panel;
    }
}
