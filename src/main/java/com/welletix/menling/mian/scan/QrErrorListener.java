/*
 * Turns confirmation of the invalid-code dialog into a restart_preview message on the activity's
 * handler, so scanning can resume after a bad result.
 */
package com.welletix.menling.mian.scan;

import android.os.Handler;

import com.welletix.menling.R;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

/**
 * Confirming the "invalid QR code" dialog lets the camera scan again; the decode handler stops
 * after a hit. Without a running camera (album path, camera failed) nothing more happens. The
 * dialog hides its cancel button, so onCancel does nothing.
 */
final class QrErrorListener implements TextMessageDialog.ActionListener {
    private final CaptureActivity activity;

    QrErrorListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        Handler handler = this.activity.getHandler();
        // getHandler can return null when no camera scan is running; the check avoids a
        // NullPointerException in that case.
        if (handler != null) {
            // restart_preview is the message CaptureActivityHandler answers by asking for one more
            // preview frame, and only while it waits after a successful decode.
            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    public final void onCancel() {
    }
}
