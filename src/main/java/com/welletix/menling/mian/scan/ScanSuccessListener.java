/*
 * Carries a scanned text until the user confirms the success dialog, then passes it to the
 * activity for handling.
 */
package com.welletix.menling.mian.scan;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

/**
 * Confirming the "scan succeeded" dialog hands the scanned text on to handleQrCodeText. The
 * dialog hides its cancel button, so onCancel does nothing.
 */
final class ScanSuccessListener implements TextMessageDialog.ActionListener {
    private final CaptureActivity activity;
    /**
     * Captured when the dialog is built and passed on unchanged, null included.
     */
    private final String result;

    ScanSuccessListener(CaptureActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void onConfirm() {
        this.activity.handleQrCodeText(this.result);
    }

    @Override
    public final void onCancel() {
    }
}
