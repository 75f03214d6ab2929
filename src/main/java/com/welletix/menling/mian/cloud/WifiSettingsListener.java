/*
 * Opens the system Wi-Fi settings screen. If that launch throws, it tries the PICK_WIFI_NETWORK
 * action instead, and gives up quietly if that also throws.
 */
package com.welletix.menling.mian.cloud;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WifiSettingsListener implements View.OnClickListener {
    private final CloudVideoActivity activity;

    @Override
    public final void onClick(View v) {
        try {
            //打开wifi设置界面
            activity.startActivity(new Intent(
                    Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            // This fallback runs when startActivity throws, for example ActivityNotFoundException
            // when no activity handles the settings action.
            try {
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                activity.startActivity(intent);
            } catch (Exception e1) {
                return;
            }
        }
    }

    WifiSettingsListener(CloudVideoActivity activity) {
        this.activity = activity;
    }
}
