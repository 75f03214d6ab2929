/*
 * Watches the physical device angle after a manual rotation request. Once the device's pose
 * matches the panel's portrait flag, it gives orientation control back to the sensor and stops
 * listening. For example, with portrait true, an angle of 15 unlocks rotation while 90 changes
 * nothing.
 */
package com.welletix.menling.mian.live.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

final class PlayerPanelOrientationListener extends OrientationEventListener {
    final PlayerPanel panel;

    @Override
    public final void onOrientationChanged(final int orientation) {
        // Within 30° of 0 or 180 counts as portrait, and 60–120 or 240–300 as landscape. Angles in
        // the gaps, and -1, are ignored.
        if ((orientation >= 0 && orientation <= 30) || orientation >= 330 || (orientation >= 150 && orientation <= 210)) {
            // Only when the pose agrees with the current layout is the lock released, so the
            // screen does not jump back while the user is still turning the device.
            if (panel.portrait) {
                panel.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // Disabling after the first match means a later rotation needs the listener to be
                // enabled again.
                panel.orientationListener.disable();
            }
        } else if ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
            if (!panel.portrait) {
                panel.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                panel.orientationListener.disable();
            }
        }
    }

    PlayerPanelOrientationListener(final PlayerPanel panel, final Context context) {
        super(context);
        this.panel = panel;
    }
}
