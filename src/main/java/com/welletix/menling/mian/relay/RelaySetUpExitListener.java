/*
 * Handles the relay setup exit dialog: confirming closes the setup activity by calling finish on
 * it, while cancelling leaves the screen as it is.
 */
package com.welletix.menling.mian.relay;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

/**
 * @description 退出中继配置监听器
 */
final class RelaySetUpExitListener implements TextMessageDialog.ActionListener {

    final RelaySetUpActivity activity;

    RelaySetUpExitListener(RelaySetUpActivity activity) {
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
