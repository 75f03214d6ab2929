/*
 * Opens the system Wi-Fi settings screen when the attached view is clicked, falling back to the
 * Wi-Fi network picker action.
 */
package com.welletix.menling.mian.live;

import android.content.Intent;
import android.view.View;

final class OpenWifiSettingsListener implements View.OnClickListener {
    private final LivePlayerActivity activity;

    @Override
    public final void onClick(View v) {
        try {
            activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (Exception e) {
            // Tried only if the settings screen could not be started; if this also fails, the
            // click is silently ignored and the activity keeps running.
            try {
                activity.startActivity(new Intent().setAction("android.net.wifi.PICK_WIFI_NETWORK"));
            } catch (Exception e2) {
            }
        }
    }

    OpenWifiSettingsListener(LivePlayerActivity activity) {
        this.activity = activity;
    }
}
