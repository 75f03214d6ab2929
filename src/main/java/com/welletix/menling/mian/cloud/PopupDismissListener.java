/*
 * Hides the activity's mask view whenever the popup this is attached to is dismissed, whatever
 * caused the dismissal.
 */
package com.welletix.menling.mian.cloud;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final CloudVideoActivity activity;

    @Override
    public final void onDismiss() {
        activity.mMask.setVisibility(View.GONE);
    }

    PopupDismissListener(CloudVideoActivity activity) {
        this.activity = activity;
    }
}
