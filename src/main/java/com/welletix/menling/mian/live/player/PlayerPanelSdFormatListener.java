/*
 * Handles the SD-format confirmation dialog for one player. Confirm asks that player's DoorBell to
 * format the card and shows a success or error toast depending on the boolean result. Cancel does
 * nothing.
 */
package com.welletix.menling.mian.live.player;

import com.welletix.menling.R;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class PlayerPanelSdFormatListener implements TextMessageDialog.ActionListener {
    final PlayerPanel panel;
    final LivePlayer player;

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        if (player.getDoorBell().setSDFormat()) {
            ToastUtil.show(panel.activity.getString(R.string.dev_setup_format_sdcard_succ), false);
        } else {
            ToastUtil.show(panel.activity.getString(R.string.dev_setup_format_sdcard_error), false);
        }
    }

    PlayerPanelSdFormatListener(final PlayerPanel panel, final LivePlayer player) {
        this.panel = panel;
        this.player = player;
    }
}
