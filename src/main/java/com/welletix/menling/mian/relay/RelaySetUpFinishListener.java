/*
 * Handles the relay setup finish dialog the same way: onConfirm closes the held setup activity
 * with finish, and onCancel has no effect.
 */
package com.welletix.menling.mian.relay;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

/**
 * @description 退出设置监听器
 */
final class RelaySetUpFinishListener implements TextMessageDialog.ActionListener {

    final RelaySetUpActivity activity;

    RelaySetUpFinishListener(RelaySetUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.finish();
    }

    @Override
    public final void onCancel() {

    }
}
