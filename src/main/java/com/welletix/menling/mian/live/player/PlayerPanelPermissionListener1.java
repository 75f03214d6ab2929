package com.welletix.menling.mian.live.player;

import com.yanzhenjie.permission.a;
import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.k;

/**
 * Needs panel.activity to be set, because the request is passed on together with that activity.
 */
final class PlayerPanelPermissionListener1 implements k {
    final PlayerPanel panel;

    PlayerPanelPermissionListener1(final PlayerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void a(final h request) {
        a.a(panel.activity, request).a();
    }
}
